/*
 * Draws one glowing spot that fades in and out while drifting. A Handler timer turns it on after a
 * random delay; on each active frame update raises alpha to 255, then lowers it to 0, moves the
 * spot by its random speeds and rebuilds the matrix and paint that draw uses. When alpha reaches 0
 * the spot goes inactive and schedules its next start, which picks a new random position and
 * direction.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.animation.Animation;

import java.util.Random;

public class Glow extends Sprite {

	Matrix matrix = new Matrix();
	Paint paint = new Paint();
	/**
	 * A Handler made with no arguments uses the constructing thread's Looper, so
	 * startGlowingRunnable runs on that thread.
	 */
	Handler handler = new Handler();

	int alpha = 0;
	/**
	 * Set by setScaleRange; it scales both the drawn size and the offset passed to update.
	 */
	float scale = 1f;

	float xSpeed = BASE_SPEED;
	float ySpeed = BASE_SPEED;

	boolean active = false;
	int alphaState = ALPHA_RISING;

	private static final int ALPHA_RISING = 0;
	private static final int ALPHA_FALLING = 1;
	private static final int BASE_SPEED = 15;

	public Glow(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);
		width = rm.glowBitmap.getWidth();
		height = rm.glowBitmap.getHeight();
		animated = false;

		rescheduleGlow();
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {

		if (active) {
			update(xOffset * scale);
			canvas.drawBitmap(rm.glowBitmap, matrix, paint);
		}
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
		updateAlpha(xOffset);
		updateMovement(xOffset);
	}

	/**
	 * Alpha climbs by 15 per frame, reaching 255 at frame 17 and clamping at frame 18 where it
	 * would be 270; falling mirrors this and goes inactive when it would reach -15, about 36
	 * frames per glow.
	 */
	private void updateAlpha(float xOffset) {
		switch (alphaState) {
		case ALPHA_RISING:
			alpha += BASE_SPEED;
			if (alpha > 255) {
				alpha = 255;
				alphaState = ALPHA_FALLING;
			}
			break;
		case ALPHA_FALLING:
			alpha -= BASE_SPEED;
			if (alpha < 0) {
				alpha = 0;
				active = false;
				rescheduleGlow();
			}
			break;
		}

		paint.setAlpha(alpha);
		// The matrix uses the position from before updateMovement runs, so the drawn spot lags its
		// movement by one frame.
		matrix.setTranslate(left + xOffset, top);
		matrix.postScale(scale, scale, getCenterX(), getCenterY());
	}

	private void updateMovement(float xOffset) {
		left += xSpeed;
		top += ySpeed;
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		// Speeds fall in [-4, 4) times scaleDownTo; x lies in [0, maxDimension) and y between 830
		// * scaleDownTo and maxDimension.
		xSpeed = (gen.nextFloat() * 8f - 4f)
				* ResourceManager.scaleDownTo;
		ySpeed = (gen.nextFloat() * 8f - 4f)
				* ResourceManager.scaleDownTo;
		left = gen.nextFloat() * ResourceManager.maxDimension;
		top = (830f * ResourceManager.scaleDownTo)
				+ gen.nextFloat()
				* (ResourceManager.maxDimension - (830f * ResourceManager.scaleDownTo));
	}

	private void rescheduleGlow() {
		// Removing first leaves at most one pending start; the delay is 500 to 1999 ms.
		handler.removeCallbacks(startGlowingRunnable);
		handler.postDelayed(startGlowingRunnable, gen.nextInt(1500)
				+ 500);
	}

	Runnable startGlowingRunnable = new Runnable() {
		public void run() {
			active = true;
			alpha = 0;
			alphaState = ALPHA_RISING;
			resetPosition(0, 0);
		}
	};

	/**
	 * Picks one random scale in [min, max), used from the next draw.
	 */
	public void setScaleRange(float min, float max) {
		this.scale = gen.nextFloat() * (max - min) + min;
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
		// unused
	}
}
