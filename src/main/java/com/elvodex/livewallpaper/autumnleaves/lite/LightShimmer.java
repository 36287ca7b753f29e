/*
 * Draws a light shimmer by cycling through ResourceManager.lightShimmerBitmaps, shifted by half
 * the wallpaper offset, and hides it when the glare preference is off.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Animation;

import java.util.Random;

/**
 * Plays the shimmer frames forward and then backward, advancing at most one frame per
 * frameIntervalMillis.
 */
public class LightShimmer extends Sprite {

	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	float rotation = 0f;
	int indexMovement = INDEX_UP;
	boolean active = true;

	private static final int INDEX_UP = 0;
	private static final int INDEX_DOWN = 1;

	public LightShimmer(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		width = rm.lightShimmerBitmaps[0].getWidth();
		height = rm.lightShimmerBitmaps[0].getHeight();
		numFrames = rm.lightShimmerBitmaps.length;
		// 83 ms between frames gives about 12 frame changes per second.
		frameIntervalMillis = 83;
		scrollFactor = 0.5f;
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {

		if (active) {
			// Kept in a field so update and getCenterX use the same scrolled value.
			offset = xOffset * scrollFactor;
			// Drawing comes before update, so each frame uses the previous frame's matrix; the
			// first draw uses the identity matrix.
			canvas.drawBitmap(rm.lightShimmerBitmaps[index], matrix, null);
			update(offset);
		}
	}

	@Override
	public void update(float xOffset) {
		switch (indexMovement) {
		case INDEX_UP:
			incrementIndex();
			// With 4 frames the index runs 0, 1, 2, 3, then 4 is clamped back to 3 and the
			// direction flips; the same clamp at -1 holds each end frame for two intervals.
			if (index >= rm.lightShimmerBitmaps.length) {
				index = rm.lightShimmerBitmaps.length - 1;
				indexMovement = INDEX_DOWN;
			}
			break;

		case INDEX_DOWN:
			decrementIndex();
			if (index < 0) {
				index = 0;
				indexMovement = INDEX_UP;
			}
			break;
		}

		rotation += 5f;
		if (rotation >= 360)
			rotation -= 360;

		matrix.setTranslate(left + offset, top);
	}

	public void incrementIndex() {
		// savedTime is shared by both directions, so a reversal does not restart the interval.
		long timeNow = System.currentTimeMillis();
		if (timeNow - savedTime >= frameIntervalMillis) {
			index += 1;
			savedTime = timeNow;
		}
	}

	public void decrementIndex() {
		long timeNow = System.currentTimeMillis();
		if (timeNow - savedTime >= frameIntervalMillis) {
			index -= 1;
			savedTime = timeNow;
		}
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		// Placed 90 units right of the base, scaled; a scaleDownTo of 0.5 gives baseLeft + 45.
		left = baseLeft + (90f * ResourceManager.scaleDownTo);
		top = baseTop;
	}

	@Override
	public float getCenterX() {
		// A fixed point 325 by 635 units into the image, scaled by scaleDownTo; the x value
		// includes the current scroll offset.
		return left + offset + (325f * ResourceManager.scaleDownTo);
	}

	@Override
	public float getCenterY() {
		return top + (635f * ResourceManager.scaleDownTo);
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// unused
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
		// Only the glare preference is read; the key is ignored.
		this.active = Prefs.getEnableGlare(context);
	}
}
