/*
 * Animates one falling leaf: after a random delay it becomes active, and on each frame it spins,
 * swings like a pendulum, flips about its vertical axis and drops by ySpeed, all combined into one
 * matrix for draw. When it passes maxDimension, rescheduleFalling places it at a new random start
 * above baseTop with new speed and color, and arms the timer again.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.animation.Animation;

import com.elvodex.livewallpaper.tools.Utils;

import java.util.Random;

public class Leaf extends Sprite {

	Matrix matrix = new Matrix();
	Paint paint = new Paint();
	Handler handler = new Handler();

	int leafType = 0;
	/**
	 * A value of 3 picks a random color at each reset; other values are passed to Utils.colorToRGB
	 * plus 9.
	 */
	int colorPref = 0;

	float scale = 1f;

	float ySpeed = BASE_SPEED;
	float baseLeft = 0;
	float baseTop = 0;

	float swayAmplitude = 20f;
	/**
	 * With amplitude 1 the flip value ranges from -1 to 1 and is used as the horizontal scale
	 * factor.
	 */
	float flipAmplitude = 1f;

	float rotation = 0;
	float swayRotation;
	float swayMovementAngle;
	float flipRotation;
	float flipMovementAngle;

	boolean active = false;

	private static final int BASE_SPEED = 10;

	public Leaf(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		width = rm.leafBitmaps[0].getWidth();
		height = rm.leafBitmaps[0].getHeight();
		animated = false;

		// This first reset uses scale 1 and colorPref 0, because setScaleRange and
		// onPreferenceChanged have not run yet.
		rescheduleFalling();
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {

		if (active) {
			update(xOffset * scale);
			// skip drawing while the leaf is flipped edge-on
			if (flipRotation != 0) {
				canvas.drawBitmap(rm.leafBitmaps[leafType], matrix, paint);
			}
		}
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
		updateRotation();
		updateSwayRotation(xOffset);
		updateFlipRotation(xOffset);
		updateFalling(xOffset);

		// Order matters: translate, scale and flip about the center, spin about the center, then
		// sway about a pivot three leaf heights above the center so the leaf swings along an arc.
		matrix.setTranslate(left + xOffset, top);
		matrix.postScale(scale, scale, getCenterX(), getCenterY());
		matrix.postScale(flipRotation, 1, getCenterX(), getCenterY());
		matrix.postRotate(rotation, getCenterX(), getCenterY());
		matrix.postRotate(swayRotation, getCenterX(), getCenterY() - (height * 3));
	}

	private void updateRotation() {
		// 7 degrees per frame gives one full turn about every 51 frames.
		rotation += 7f;
		if (rotation >= 360)
			rotation -= 360;
	}

	private void updateSwayRotation(float xOffset) {
		swayMovementAngle += 6f;
		if (swayMovementAngle >= 360)
			swayMovementAngle -= 360;
		// At 6 degrees per frame the sway repeats every 60 frames, swinging between minus and plus
		// swayAmplitude degrees.
		swayRotation = (float) (swayAmplitude * Math.sin(Math.toRadians(swayMovementAngle)));
	}

	private void updateFlipRotation(float xOffset) {
		flipMovementAngle += 10f;
		if (flipMovementAngle >= 360)
			flipMovementAngle -= 360;
		// Stepping past 0 and 180 keeps the flip scale from landing at sin 0, which would squash
		// the leaf to zero width.
		if (flipMovementAngle == 0 || flipMovementAngle == 180) {
			flipMovementAngle += 10f;
		}
		flipRotation = (float) (flipAmplitude * Math.sin(Math.toRadians(flipMovementAngle)));
	}

	private void updateFalling(float xOffset) {
		top += ySpeed;
		// Once top passes maxDimension the leaf restarts from above baseTop.
		if (top > ResourceManager.maxDimension) {
			rescheduleFalling();
		}
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		// Kept so later restarts from rescheduleFalling reuse the same base.
		this.baseLeft = baseLeft;
		this.baseTop = baseTop;

		swayMovementAngle = gen.nextFloat() * 360;
		rotation = gen.nextFloat() * 360;
		flipRotation = gen.nextFloat();
		// When Prefs.isLite is true only the first leaf bitmap is used; otherwise one of the first
		// two at random.
		if (Prefs.isLite(context))
			leafType = 0;
		else
			leafType = gen.nextInt(2);

		// Both values scale with the leaf's own scale; ySpeed is 10 to 15 before scaling, so a
		// random 0.5, scaleDownTo 0.5 and scale 0.8 give 12.5 * 0.5 * 0.8 = 5 per frame.
		swayAmplitude = 20f * ResourceManager.scaleDownTo * scale;
		ySpeed = (BASE_SPEED + 5f * gen.nextFloat()) * ResourceManager.scaleDownTo
				* scale;
		left = gen.nextFloat() * ResourceManager.maxDimension + baseLeft;
		// Starting one leaf height above baseTop makes it enter from outside the top edge.
		top = baseTop - height;

		setColors();
	}

	private void setColors() {
		float[] rgb;
		if (colorPref == 3) {
			rgb = Utils.getRandomLeafColor(gen);
		} else {
			rgb = Utils.colorToRGB(colorPref + 9);
		}

		// Each component is multiplied by 255 for Color.argb and then truncated, so 0.5 becomes
		// 127.
		rgb[0] = rgb[0] * 255f;
		rgb[1] = rgb[1] * 255f;
		rgb[2] = rgb[2] * 255f;

		// SRC_ATOP paints the color only where the leaf bitmap is opaque, keeping its transparent
		// edges.
		ColorFilter colorFilter = new PorterDuffColorFilter(Color.argb(255, (int) rgb[0], (int) rgb[1],
				(int) rgb[2]), PorterDuff.Mode.SRC_ATOP);
		paint.setColorFilter(colorFilter);
	}

	private void rescheduleFalling() {
		// The reset runs before the timer is armed; the delay is 1500 to 6499 ms.
		resetPosition(baseLeft, baseTop);
		handler.removeCallbacks(startFallingRunnable);
		handler.postDelayed(startFallingRunnable, gen.nextInt(5000)
				+ 1500);
	}

	Runnable startFallingRunnable = new Runnable() {
		public void run() {
			active = true;
		}
	};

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
		// The new color only takes effect at this leaf's next reset.
		this.colorPref = Prefs.getLeafColor(context);
	}
}
