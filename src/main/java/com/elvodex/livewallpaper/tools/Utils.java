package com.elvodex.livewallpaper.tools;

import android.graphics.Color;

import java.util.Random;

/**
 * The palette's leaf colours as RGB components from 0 to 1.
 */
public class Utils {

	/** Palette index of the first leaf colour; leaf_color 0, 1 and 2 are 9, 10 and 11. */
	private static final int FIRST_LEAF_COLOR = 9;
	private static final int[] LEAF_COLORS = {
		0xFFE0701C, // orange
		0xFFB8241C, // red
		0xFFE8B820, // yellow
	};

	/** Returns a new float[3] that the caller may scale in place. */
	public static float[] colorToRGB(int color) {
		int argb = LEAF_COLORS[color - FIRST_LEAF_COLOR];
		return new float[] { Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f };
	}

	public static float[] getRandomLeafColor(Random gen) {
		return colorToRGB(FIRST_LEAF_COLOR + gen.nextInt(LEAF_COLORS.length));
	}
}
