/*
 * Draws the grass strip pinned to the bottom of the background. It scrolls at 0.7 of the wallpaper
 * offset and sways sideways on a sine wave that moves forward once per drawn frame.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class MiddleGround extends Sprite {
		
	float amplitude;
	float swayMovementAngle;
	float swayOffset;
	
	public MiddleGround(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);
		
		width = rm.middleGroundBitmap.getWidth();
		height = rm.middleGroundBitmap.getHeight();
		scrollFactor = .7f;
		animated = false;
		
	}
	
	@Override
	public void draw(Canvas c, float xOffset) {
		
		xOffset *= scrollFactor;
		update(xOffset);
		
		c.drawBitmap(rm.middleGroundBitmap, left + xOffset + swayOffset, top, null);
		
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
		updateSwayOffset();
	}
	
	private void updateSwayOffset() {
		// Six degrees per update gives a full sway cycle every 60 frames, 2.4 seconds at the
		// service's 40 ms frame delay; the wrap keeps the angle between 0 and 360.
		swayMovementAngle = swayMovementAngle + 6;
		if (swayMovementAngle >= 360) {
			swayMovementAngle = swayMovementAngle - 360;
		}
		swayOffset = (float)(amplitude * Math.sin(Math.toRadians(swayMovementAngle)));
	}

	@Override
	public void resetPosition(float backgroundLeft, float backgroundTop) {
		// Peak sway is 10 source pixels scaled, e.g. 5 px when scaleDownTo is 0.5.
		amplitude = 10 * ResourceManager.scaleDownTo;
		if (rm.backgroundBitmap != null) {
			left = backgroundLeft;
			// Lines up the strip's bottom edge with the background's bottom: a background 800 tall
			// and a strip 200 tall give top = backgroundTop + 600.
			top = backgroundTop + rm.backgroundBitmap.getHeight() - height;
		}
	}

	public void onAnimationEnd(Animation animation) {
		index = 0;
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
	public void onPreferenceChanged(String key) {}
}
