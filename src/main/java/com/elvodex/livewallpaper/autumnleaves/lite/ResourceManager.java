/*
 * Reads the display metrics into static fields that every instance shares, and that Trees reads
 * through ResourceManager.scaleDownTo, then decodes the wallpaper's bitmaps into public fields for
 * the sprites to draw. The constructor calls setDimensions, so the scale factors are set before
 * any load. loadResources or loadBackground fill the asset fields, and unloadResources clears
 * them. While a load runs, bitmapsLoaded is false. It becomes true only after every asset has been
 * assigned.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ResourceManager {

    /**
     * Divisor for trueScale: a 720x1280 screen gives 720 / 320 = 2.25.
     */
    public final static float MDPI_WIDTH = 320;
	/**
	 * ARGB_4444 keeps alpha in 2 bytes per pixel, ARGB_8888 uses 4 bytes, and RGB_565 uses 2 bytes
	 * with no alpha channel.
	 */
	public final static Bitmap.Config BITMAP_CONFIG_LOW = Bitmap.Config.ARGB_4444;
	public final static Bitmap.Config BITMAP_CONFIG_DEFAULT = Bitmap.Config.ARGB_8888;
	public final static Bitmap.Config FAST_BITMAP_CONFIG = Bitmap.Config.RGB_565;
	
	/**
	 * These are static, so each construction or setDimensions call overwrites them for every
	 * instance and every sprite that reads them.
	 */
	public static int screenWidth;
	public static int screenHeight;	
	public static int maxDimension;
    public static float scale;
    public static float scaleDownTo;
    public static float trueScale;	
    public static int orientation;
	
	private Context context;
	private static Resources resources;
	public boolean bitmapsLoaded;
	
	static BitmapFactory.Options options = new BitmapFactory.Options();
	
//	Background Assets
	public Bitmap backgroundBitmap;
    public Bitmap middleGroundBitmap;   
    public Bitmap glowBitmap;
    /**
     * Indexed [tree][part]: tree 0 is the left resource and tree 1 the right; part 0 is the upper
     * piece and part 1 the lower.
     */
    public Bitmap[][] foregroundTreeBitmaps = new Bitmap[2][2];
    public Bitmap[] lightShimmerBitmaps = new Bitmap[4];
		
//	Leaf Assets
    public Bitmap[] leafBitmaps = new Bitmap[2];

    public ResourceManager(Context context)
	{
		this.context = context;
				
		// Static, so the most recently constructed instance's Resources serves every load.
		resources = this.context.getResources();			
		bitmapsLoaded = false;
		
		setDimensions();
	}
		
	/**
	 * Example: a 480x800 screen gives maxDimension 800, trueScale 480 / 320 = 1.5 and scaleDownTo
	 * 800 / 1280 = 0.625; isXoom is false, so the density is kept as scale.
	 */
	public void setDimensions() {
		screenWidth = resources.getDisplayMetrics().widthPixels;
		screenHeight = resources.getDisplayMetrics().heightPixels;
		maxDimension = Math.max(screenWidth, screenHeight);
		scale = resources.getDisplayMetrics().density;
		trueScale = Math.min(screenWidth, screenHeight) / MDPI_WIDTH;
	    orientation = resources.getConfiguration().orientation;
	    if (isTablet())
	    {
	    }
	    // Must follow the width and height assignments, since isXoom reads those static fields.
	    if (isXoom()) {
	    	scale = 1.5f;
	    }
	    scaleDownTo = Math.max(screenWidth, screenHeight) / 1280f;
	}
	
	public static boolean isPortrait() {
		// Any value other than landscape or square counts as portrait, including an undefined
		// orientation.
		return !((orientation == Configuration.ORIENTATION_LANDSCAPE) || (orientation == Configuration.ORIENTATION_SQUARE));
	}
	
	public static boolean isTablet() {
		// Compares scale with 1.5f exactly, so it depends on when setDimensions last ran.
		return (screenWidth >= 600 && screenHeight >= 600 && scale == 1.5f);
	}
	
	public static boolean isXoom() {
		// True only when both sides are at least 800 pixels: 800x1280 qualifies, 720x1280 does
		// not.
		return (screenWidth >= 800 && screenHeight >= 800);
	}
	
	public void loadResources() {
		// Load background	
		bitmapsLoaded = false;		
		loadBackground();
		bitmapsLoaded = true;
	}
	
	/**
	 * Every asset goes through the scaling path. If a decode throws, the flag stays false and
	 * later fields keep their old values.
	 */
	public void loadBackground() {
		bitmapsLoaded = false;
		backgroundBitmap = loadBitmap(R.drawable.bg, FAST_BITMAP_CONFIG, true);
		middleGroundBitmap = loadBitmap(R.drawable.middleground_grass, BITMAP_CONFIG_LOW, true);
		glowBitmap = loadBitmap(R.drawable.glow, BITMAP_CONFIG_DEFAULT, true);
		
		foregroundTreeBitmaps[0][0] = loadBitmap(R.drawable.foregroundtree_left_upper, BITMAP_CONFIG_LOW, true);
		foregroundTreeBitmaps[0][1] = loadBitmap(R.drawable.foregroundtree_left_lower, BITMAP_CONFIG_LOW, true);
		foregroundTreeBitmaps[1][0] = loadBitmap(R.drawable.foregroundtree_right_upper, BITMAP_CONFIG_LOW, true);
		foregroundTreeBitmaps[1][1] = loadBitmap(R.drawable.foregroundtree_right_lower, BITMAP_CONFIG_LOW, true);

		lightShimmerBitmaps[0] = loadBitmap(R.drawable.lightshimmer_01, BITMAP_CONFIG_DEFAULT, true);
		lightShimmerBitmaps[1] = loadBitmap(R.drawable.lightshimmer_02, BITMAP_CONFIG_DEFAULT, true);
		lightShimmerBitmaps[2] = loadBitmap(R.drawable.lightshimmer_03, BITMAP_CONFIG_DEFAULT, true);
		lightShimmerBitmaps[3] = loadBitmap(R.drawable.lightshimmer_04, BITMAP_CONFIG_DEFAULT, true);
		
		leafBitmaps[0] = loadBitmap(R.drawable.whiteleaf_type_1, BITMAP_CONFIG_LOW, true);
		leafBitmaps[1] = loadBitmap(R.drawable.whiteleaf_type_2, BITMAP_CONFIG_LOW, true);

		bitmapsLoaded = true;		
	}
	
	/**
	 * Decodes at the file's own pixel size, then either resizes by scaleDownTo or copies into the
	 * requested config. Example: a 1280x720 image with scaleDownTo 0.625 becomes 800x450, using
	 * nearest-neighbour sampling because filtering is off.
	 */
	private Bitmap loadBitmap(int resId, Bitmap.Config bitmapConfig, boolean scaleDown) {
		Bitmap retBitmap;
		if (!scaleDown) {		
			retBitmap = loadBitmap(resId, bitmapConfig);
		}
		else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			options.inPreferredConfig = bitmapConfig;
			// Turning off density scaling keeps the decoded size equal to what getBitmapSize
			// reports, since that method uses the same setting.
			options.inScaled = false;			
			
			Bitmap bitmap = BitmapFactory
					.decodeResource(resources, resId, options);
			if (!isXoom()) {
				int[] size = getBitmapSize(resId);
				// The cast truncates: 1001 * 0.625 = 625.625 becomes 625.
				final int newWidth = (int) (size[0] * scaleDownTo);
				final int newHeight = (int) (size[1] * scaleDownTo);
				retBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
			}
			else {
				// Produces a new immutable bitmap in the requested config, so the decoded source
				// can be recycled below.
				retBitmap = bitmap.copy(bitmapConfig, false);
			}
				
			// At a scale of exactly 1 createScaledBitmap returns the source itself.
			if (retBitmap != bitmap) {
				// Frees the source's pixels. Recycling the returned bitmap instead would hand the
				// caller a bitmap it cannot draw.
				bitmap.recycle();
			}
			
			System.gc();
		}
		
		return retBitmap;
	}

	private Bitmap loadBitmapBackground(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = FAST_BITMAP_CONFIG;
		Bitmap bitmap = BitmapFactory
				.decodeResource(resources, resId, options);
		
		return bitmap;
	}

	public Bitmap loadBitmap(int resId) {
		return loadBitmap(resId, BITMAP_CONFIG_DEFAULT);
	}
	
	/**
	 * If isXoom is true, decodes at native pixel size. Otherwise it renders the resource Drawable
	 * at its intrinsic size, which includes the resource-density scaling, into a fresh bitmap of
	 * the given config.
	 */
	public Bitmap loadBitmap(int resId, Bitmap.Config bitmapConfig) {
		Bitmap bitmap;
		if (isXoom()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			options.inPreferredConfig = bitmapConfig;
			options.inScaled = false;			
			
			bitmap = BitmapFactory
					.decodeResource(resources, resId, options);
		}
		else {
			Drawable sprite = resources.getDrawable(resId);
			int width = sprite.getIntrinsicWidth();
			int height = sprite.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
			Canvas canvas = new Canvas(bitmap);
			sprite.setBounds(0, 0, width, height);
			sprite.draw(canvas);
		}
		
		return bitmap;
	}
	
	/**
	 * Only drops references and sets the flag false first; the bitmaps are not recycled here.
	 */
	public void unloadResources() {
		// Release the bitmap references
		bitmapsLoaded = false;
		
		backgroundBitmap = null;
		middleGroundBitmap = null;
		glowBitmap = null;
		
		foregroundTreeBitmaps[0][0] = null;
		foregroundTreeBitmaps[0][1] = null;
		foregroundTreeBitmaps[1][0] = null;
		foregroundTreeBitmaps[1][1] = null;
		
		lightShimmerBitmaps[0] = null;
		lightShimmerBitmaps[1] = null;
		lightShimmerBitmaps[2] = null;
		lightShimmerBitmaps[3] = null;
		
		leafBitmaps[0] = null;
		leafBitmaps[1] = null;
		
		System.gc();
	}
	
	/**
	 * Bounds-only decode, so no pixel memory is allocated. Returns {width, height} in the file's
	 * own pixels.
	 */
	public int[] getBitmapSize(int resId) {
		int size[] = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(resources, resId, options);
	    
	    size[0] = options.outWidth;
	    size[1] = options.outHeight;
	    
	    return size;
	}

}
