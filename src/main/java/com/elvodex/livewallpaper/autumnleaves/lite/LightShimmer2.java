/*
 * Draws four light-shimmer bitmaps at the same spot, each turned by its own random angle around
 * one shared pivot, and scrolls them at half the wallpaper offset. resetPosition anchors the
 * sprite to the background and picks new angles, so the shimmer pattern changes only when the
 * surface is laid out again. draw rebuilds a translate-then-rotate matrix for each layer on every
 * frame.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Animation;

import java.util.Random;

public class LightShimmer2 extends Sprite {
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	/**
	 * One angle in degrees per shimmer layer, each from 0 up to but not including 360, filled by
	 * randomizeRotations.
	 */
	float[] rotations = new float[4];

	public LightShimmer2(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);
		
		width = rm.lightShimmerBitmaps[0].getWidth();
		height = rm.lightShimmerBitmaps[0].getHeight();
		numFrames = rm.lightShimmerBitmaps.length;
		frameIntervalMillis = 83;
		
		scrollFactor = .5f;
		
	}
	
	@Override
	public void draw(Canvas c, float xOffset) {
		update(xOffset * scrollFactor);
 		
		// setTranslate replaces the whole matrix, which clears the previous layer's rotation
		// before this layer's rotation is added.
		matrix.setTranslate(left + offset, top);
		// postRotate applies after the translation, so the pivot is in canvas coordinates: with
		// scaleDownTo 0.5 it sits 162.5 px right of the drawn left edge and 317.5 px below top.
		matrix.postRotate(rotations[0], getCenterX(), getCenterY());
		c.drawBitmap(rm.lightShimmerBitmaps[0], matrix, null);
		
		matrix.setTranslate(left + offset, top);
		matrix.postRotate(rotations[1], getCenterX(), getCenterY());
		c.drawBitmap(rm.lightShimmerBitmaps[1], matrix, null);
		
		matrix.setTranslate(left + offset, top);
		matrix.postRotate(rotations[2], getCenterX(), getCenterY());
		c.drawBitmap(rm.lightShimmerBitmaps[2], matrix, null);
		
		matrix.setTranslate(left + offset, top);
		matrix.postRotate(rotations[3], getCenterX(), getCenterY());
		c.drawBitmap(rm.lightShimmerBitmaps[3], matrix, null);
	}
	
	@Override
	public void update(float xOffset) {
		super.update(xOffset);
	}

	private void randomizeRotations() {
		for (int i = 0; i < rotations.length; i++) {
			rotations[i] = gen.nextFloat() * 360;
		}
	}

	@Override
	public void resetPosition(float backgroundLeft, float backgroundTop) {
		// The shimmer starts 210 source pixels right of the background's left edge, scaled the
		// same way as the pivot offsets.
		left = backgroundLeft + (210 * ResourceManager.scaleDownTo);
		top = backgroundTop;
		randomizeRotations();
	}

	public void onPreferenceChanged(String key) {}
	public void onAnimationEnd(Animation animation) {}
	public float getCenterX() {return left + offset + (325 * ResourceManager.scaleDownTo);}
	public float getCenterY() {return top + (635 * ResourceManager.scaleDownTo);}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
}
