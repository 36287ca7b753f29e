// The start: runs the app under Robolectric, which stands in for Android (see README).
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric, which stands in for Android, as a phone does. The
 * launcher opens LaunchActivity; as the chooser does, the wallpaper runs for some seconds and its
 * last frame goes to target/frame.png; as the chooser's Settings button does, Prefs opens, with
 * the Market stand-in bound. Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		System.out.println("Launcher opened LaunchActivity, which started " + shadowOf(launch).getNextStartedActivity().getAction());

		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ShadowWallpaperEngine host = Shadow.extract(engine);
		DisplayMetrics screen = service.getResources().getDisplayMetrics();
		engine.onCreate(host.holder);
		engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		File frame = new File("target/frame.png");
		try (FileOutputStream out = new FileOutputStream(frame)) {
			host.holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("LiveWallpaperService drew " + screen.widthPixels + "x" + screen.heightPixels
				+ " frames for 9 s, scrolled to 0.5; last frame written to " + frame);

		shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService());
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		Intent next = shadowOf(prefs).getNextStartedActivity();
		System.out.println("Settings opened Prefs, which started " + next.getComponent().getShortClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SettingsActivity shows the lite screen; full version enabled: "
				+ settings.findViewById(R.id.button_full_version).isEnabled());
	}
}
