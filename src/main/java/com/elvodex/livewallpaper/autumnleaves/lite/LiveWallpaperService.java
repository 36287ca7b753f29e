/*
 * Runs the autumn-leaves live wallpaper: the service loads the shared bitmaps and builds ten
 * sprite layers once, and every engine it creates draws those same layers onto its surface. A
 * surface change resets each layer's position from the background. Home-screen scrolling becomes a
 * pixel offset passed to each draw, and a Handler loop redraws every 40 ms while the wallpaper is
 * visible. The engine constructor forwards preferences to the sprites at once, so they must
 * already exist when an engine is built.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class LiveWallpaperService extends WallpaperService {
	public static final String TAG = "Mermaid LiveWallpaperService";

	/**
	 * Each layer is owned by the service and shared by all engines, so positions and animation
	 * state are common to preview and home-screen instances.
	 */
	private Background mBackground;
	private GlowGroup mGlowBg;
	private GlowGroup mGlowMg;
	private GlowGroup mGlowFg;
	private LeafGroup mLeafBg;
	private LeafGroup mLeafMg;
	private LeafGroup mLeafFg;
	private MiddleGround mMiddleground;
	private Trees mTrees;
	private LightShimmer mLight;
	
	private Random mGenerator;
	private ResourceManager mResManager;
	
	private final Handler mHandler = new Handler();
		
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Create our random number generator. Let's use the current time
		// as the seed, that will provide a reasonable amount of randomness between runs.
		// Using a seed will allow the animation to be replicated if required.
		mGenerator = new Random(System.currentTimeMillis());
		
		// Load the resources.
		mResManager = new ResourceManager(getApplicationContext());
		mResManager.loadResources();
		
		// Create our sprite groups.
		mBackground = new Background(getApplicationContext(), mResManager, mGenerator);
		mMiddleground = new MiddleGround(getApplicationContext(), mResManager, mGenerator);
		mTrees = new Trees(getApplicationContext(), mResManager, mGenerator);
		mLight = new LightShimmer(getApplicationContext(), mResManager, mGenerator);
		
		// Glow and leaf groups come in three depth layers; smaller scale ranges on the back layers
		// make them read as farther away, e.g. background glows at 0.25 to 0.5 against foreground
		// glows at 1.0 to 1.25.
		mGlowBg = new GlowGroup(getApplicationContext(), mResManager, mGenerator);
		mGlowBg.setScaleRange(.25f, .5f);
		mGlowMg = new GlowGroup(getApplicationContext(), mResManager, mGenerator);
		mGlowMg.setScaleRange(.6f, .75f);
		mGlowFg = new GlowGroup(getApplicationContext(), mResManager, mGenerator);
		mGlowFg.setScaleRange(1.0f, 1.25f);
		
		mLeafBg = new LeafGroup(getApplicationContext(), mResManager, mGenerator);
		mLeafBg.setScaleRange(.25f, .45f);
		mLeafMg = new LeafGroup(getApplicationContext(), mResManager, mGenerator);
		mLeafMg.setScaleRange(.5f, .75f);
		mLeafFg = new LeafGroup(getApplicationContext(), mResManager, mGenerator);
		mLeafFg.setScaleRange(.85f, 1.0f);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mResManager.unloadResources();
	}
	
	@Override
	public Engine onCreateEngine() {
		// Create our drawing engine.
		return new LiveWallpaperEngine();

	}

	class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Posted to mHandler to schedule the next frame; drawFrame posts it again, which forms the
		 * animation loop.
		 */
		private final Runnable mDrawEverything = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		/**
		 * Horizontal pixel shift passed to every sprite's draw, set in onOffsetsChanged or, in
		 * preview, in onSurfaceChanged.
		 */
		private float mXOffset;
		/**
		 * Controls rescheduling in drawFrame: when false, the current frame is the last one until
		 * visibility returns.
		 */
		private boolean mVisible;
		
		/**
		 * Registers for preference changes, then sends a null key to every sprite as a full first
		 * load; this depends on the service's onCreate having built the sprites.
		 */
		LiveWallpaperEngine() {
			// Get a handle to the default shared preferences for this application.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Register this class as a listener for changes to preferences.
			sharedPref.registerOnSharedPreferenceChangeListener(LiveWallpaperEngine.this);
			// Load our preferences as a baseline.
			loadPrefs(null);
		}
		
		// Reload the application preferences when they have changed.
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			loadPrefs(key);
		}
		
		
		/**
		 * Passes the changed key, or null for everything, to each of the ten sprite layers in
		 * turn.
		 */
		public void loadPrefs(String key) {
			mBackground.onPreferenceChanged(key);
			mMiddleground.onPreferenceChanged(key);
			mTrees.onPreferenceChanged(key);
			mLight.onPreferenceChanged(key);
			
			mGlowBg.onPreferenceChanged(key);
			mGlowMg.onPreferenceChanged(key);
			mGlowFg.onPreferenceChanged(key);
			
			mLeafBg.onPreferenceChanged(key);
			mLeafMg.onPreferenceChanged(key);
			mLeafFg.onPreferenceChanged(key);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			
			super.onCreate(surfaceHolder);

			setTouchEventsEnabled(true);
		}
				
		@Override
		public void onDestroy() {
			
			super.onDestroy();
			// Drops the pending frame and the listener registered in the constructor, so a
			// destroyed engine neither draws nor reacts to preference edits.
			mHandler.removeCallbacks(mDrawEverything);
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(LiveWallpaperEngine.this);
		}

		// Keep our wallpaper animating as long as it is visible.
		@Override
		public void onVisibilityChanged(boolean visible) {
			
			mVisible = visible;
			if (visible) {
				// Clearing any pending frame before drawing keeps one callback queued, since
				// drawFrame posts the next one itself.
				mHandler.removeCallbacks(mDrawEverything);
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawEverything);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
			super.onSurfaceChanged(holder, format, width, height);

			// Stops the loop while dimensions and positions are recomputed; the drawFrame call at
			// the end restarts it if the wallpaper is visible.
			mHandler.removeCallbacks(mDrawEverything);
			
			mResManager.setDimensions();
			
			// The background is placed first because every other layer is positioned from its left
			// and top.
			mBackground.resetPosition(0, 0);
			mMiddleground.resetPosition(mBackground.left, mBackground.top);
			mTrees.resetPosition(mBackground.left, mBackground.top);
			mLight.resetPosition(mBackground.left, mBackground.top);
			
			mGlowBg.resetPosition(mBackground.left, mBackground.top);
			mGlowMg.resetPosition(mBackground.left, mBackground.top);
			mGlowFg.resetPosition(mBackground.left, mBackground.top);
			
			mLeafBg.resetPosition(mBackground.left, mBackground.top);
			mLeafMg.resetPosition(mBackground.left, mBackground.top);
			mLeafFg.resetPosition(mBackground.left, mBackground.top);
			
			if(isPreview()) {
				// If we are in Preview Mode then position the image
				// according to its orientation.
				if (ResourceManager.isPortrait()) {
					// Preview gets no scroll offsets, so portrait centres the wide image: a 720 by
					// 1280 screen gives -(1280 - 720) * 0.5 = -280.
					mXOffset = -(float)(ResourceManager.screenHeight - ResourceManager.screenWidth) * 0.5f; 
				}
				else {
					mXOffset = 0.0f;
				}
			}
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			
			super.onSurfaceDestroyed(holder);
			// Clearing the flag stops drawFrame from rescheduling against a surface that no longer
			// exists.
			mVisible = false;
			mHandler.removeCallbacks(mDrawEverything);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset	, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Offsets are specified as floats that vary between 0.0 and 1.0.
			// 0.5 is centered, etc.
			
			if (isPreview()) {
				// In Preview Mode we don't scroll, set the offset to 0.5 it will
				// be positioned appropriately for the device orientation.				
				xOffset = 0.5f;
			}
			
			// Maps the 0 to 1 launcher position onto the hidden width: maxDimension 1280,
			// screenWidth 720 and xOffset 0.25 give -(1280 - 720) * 0.25 = -140 pixels.
			mXOffset = -((float)ResourceManager.maxDimension - (float)ResourceManager.screenWidth) * xOffset; 
		}        

		@Override
		public Bundle onCommand(String action, int x, int y, int z,	Bundle extras, boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			}
		}
		
		// Delay between frames in milliseconds.
		private static final int WALLPAPER_UPDATE_INTERVAL_MSEC = 40;
		
		private void drawFrame() {
			
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null when the surface is not ready; then nothing is drawn,
				// but the loop still reschedules below.
				c = holder.lockCanvas();
				if (c != null) {

					c.save();
					
					// background color
					c.drawColor(0xFF000000);
					
					
					// Until the bitmaps are loaded only the black fill shows; after that, layers
					// are painted back to front, each over the last: background, far leaves and
					// glows, grass, middle leaves and glows, light, trees, then the nearest leaves
					// and glows.
					if (mResManager.bitmapsLoaded) {
						// draw our sprite sets
						mBackground.draw(c, mXOffset);
						
						mLeafBg.draw(c, mXOffset);
						
						mGlowBg.draw(c, mXOffset);
						
						mMiddleground.draw(c, mXOffset);
						
						mLeafMg.draw(c, mXOffset);
						
						mGlowMg.draw(c, mXOffset);
						
						mLight.draw(c, mXOffset);
						
						mTrees.draw(c, mXOffset);
						
						mLeafFg.draw(c, mXOffset);
						
						mGlowFg.draw(c, mXOffset);
					}
					
					c.restore();
				}
			} 
			finally {
				// Posting in finally unlocks the surface even if a sprite throws while drawing.
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Removing before posting keeps at most one queued frame, even when drawFrame is
			// called directly from a lifecycle method.
			mHandler.removeCallbacks(mDrawEverything);
			if (mVisible) {			
				mHandler.postDelayed(mDrawEverything, WALLPAPER_UPDATE_INTERVAL_MSEC);
			}
		}
	}
}
