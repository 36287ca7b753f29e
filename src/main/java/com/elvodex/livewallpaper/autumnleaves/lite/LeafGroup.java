/*
 * Holds a fixed pool of five Leaf objects and draws only the first leafAmount, three until a
 * preference change reads Prefs.getLeafAmount. Resets, scale ranges and preference changes reach
 * all five, so leaves hidden by a lower count still hold their settings when the count is raised.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class LeafGroup extends Sprite {

	Leaf[] leaves = new Leaf[5];

	private int leafAmount = 3;

	public LeafGroup(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		// make all the leaves and add them to the group
		for (int i = 0; i < leaves.length; i++) {
			leaves[i] = new Leaf(context, rm, gen);
		}
	}

	@Override
	public void draw(Canvas canvas, float xOffset) {

		// A leafAmount above 5 would throw ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < leafAmount; i++) {
			leaves[i].draw(canvas, xOffset);
		}
	}

	@Override
	public void resetPosition(float baseLeft, float baseTop) {
		for (int i = 0; i < leaves.length; i++) {
			// Each leaf restarts from base (0, 0), ignoring the values passed in.
			leaves[i].resetPosition(0, 0);
		}
	}

	public void onPreferenceChanged(String key) {
		this.leafAmount = Prefs.getLeafAmount(context);

		for (int i = 0; i < leaves.length; i++) {
			leaves[i].onPreferenceChanged(key);
		}
	}

	public void setScaleRange(float min, float max) {
		for (int i = 0; i < leaves.length; i++) {
			leaves[i].setScaleRange(min, max);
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
