/*
 * Holds a fixed pool of 25 Glow spots and draws only the first glowAmount of them, 15 until a
 * preference change reads Prefs.getGlowAmount. Resets, scale ranges and preference changes go to
 * every spot, so spots hidden by a lower count keep their settings and their own timers.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class GlowGroup extends Sprite {

	Glow[] glowSpots = new Glow[25];

	private int glowAmount = 15;

	public GlowGroup(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		// make all the glows and add them to the group
		for (int i = 0; i < glowSpots.length; i++) {
			glowSpots[i] = new Glow(context, rm, gen);
		}
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {
		// A glowAmount above 25 would throw ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < glowAmount; i++) {
			glowSpots[i].draw(canvas, xOffset);
		}
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		for (int i = 0; i < glowSpots.length; i++) {
			// The base coordinates are ignored, since each Glow picks its own random position.
			glowSpots[i].resetPosition(0, 0);
		}
	}

	public void onPreferenceChanged(String key) {
		glowAmount = Prefs.getGlowAmount(context);

		for (int i = 0; i < glowSpots.length; i++) {
			glowSpots[i].onPreferenceChanged(key);
		}
	}

	public void setScaleRange(float min, float max) {
		for (int i = 0; i < glowSpots.length; i++) {
			glowSpots[i].setScaleRange(min, max);
		}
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
}
