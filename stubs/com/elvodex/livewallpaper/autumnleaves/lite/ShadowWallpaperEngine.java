// Stand-in for a host: what Android's wallpaper system gives an engine (see README).
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for what Android's wallpaper system gives an engine, which this machine lacks: the
 * preview flag, and a surface holder whose lockCanvas() draws into a bitmap of the screen's size.
 * The app's own engine, sprites and ResourceManager do all the drawing. Given to Robolectric with
 * {@code @Config(shadows = ShadowWallpaperEngine.class)}.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	public boolean preview;
	public final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	public static class BitmapSurfaceHolder implements SurfaceHolder {

		/** The last frame drawn, of the screen's size at the time it was drawn. */
		public Bitmap bitmap;

		public Canvas lockCanvas() {
			DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			if (bitmap == null || bitmap.getWidth() != metrics.widthPixels || bitmap.getHeight() != metrics.heightPixels) {
				bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public Surface getSurface() {
			return null;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
