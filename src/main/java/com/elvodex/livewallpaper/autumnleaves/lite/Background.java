/*
 * Draws the background bitmap with no animation, moving it by half the wallpaper's horizontal
 * offset.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class Background extends Sprite {

	public Background(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		width = rm.backgroundBitmap.getWidth();
		height = rm.backgroundBitmap.getHeight();
		animated = false;
		scrollFactor = 0.5f;
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {

		// With scrollFactor 0.5, an xOffset of -200 moves the bitmap by -100.
		float scrolledOffset = xOffset * scrollFactor;
		update(scrolledOffset);
		canvas.drawBitmap(rm.backgroundBitmap, left + scrolledOffset, top, null);
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		left = 0;
		// Raises the top edge by half the gap between maxDimension and screenHeight, less one; for
		// example 1280 and 800 give top = -239.
		top = -(ResourceManager.maxDimension - ResourceManager.screenHeight) / 2 + 1;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		index = 0;
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
		// unused
	}

	@Override
	public void onAnimationStart(Animation anim) {
		// unused

	}

	public void onPreferenceChanged(String key) {
		// unused
	}
}
