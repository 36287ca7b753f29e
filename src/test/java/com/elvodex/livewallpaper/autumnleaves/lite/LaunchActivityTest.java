/*
 * Checks that launching the activity opens the live wallpaper chooser, and that the activity
 * finishes when the chooser returns and, when no chooser can start, once the error dialog is
 * confirmed.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void opensTheChooserAndFinishesWhenItReturns() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.intent.getAction());
		// Returning a result for the chooser's request must finish the activity.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsAnErrorWhenNoChooserStartsAndOkFinishes() {
		// With activity checking on, starting an intent that nothing resolves throws, which is the
		// no-chooser case.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's click reaches its listener through a posted message, so the looper
		// is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
