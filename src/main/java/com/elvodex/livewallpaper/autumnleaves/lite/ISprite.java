/*
 * Contract for each drawable layer: update advances state for an offset, draw renders with it,
 * resetPosition places the sprite.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.graphics.Canvas;
import android.view.animation.Animation;

public interface ISprite extends Animation.AnimationListener {

	public void update(float xOffset);

	public void draw(Canvas canvas, float xOffset);

	public void resetPosition(float baseLeft, float baseTop);
}
