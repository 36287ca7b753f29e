/*
 * Checks the settings screen against the upgrade state: once a fake Market restores a purchase of
 * app_upgrade, get_more opens its URL and changed preferences reach a running wallpaper; without
 * it, stored values are ignored and Prefs starts SettingsActivity instead.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.InAppBillingService;
import com.elvodex.billing.PaidMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class PrefsTest {

	/** Restores a purchase of app_upgrade from a Market of the tests. */
	private static void upgrade() {
		// No purchase state for purchase requests, since only a restore is sent here.
		PaidMarket.bind(new PaidMarket(null, PurchaseState.PURCHASED));
		InAppBillingService billing = new InAppBillingService();
		billing.setContext(RuntimeEnvironment.getApplication());
		// Nothing is connected, so the restore is queued while binding; the idle below connects
		// the fake Market and runs it, which stores the purchase.
		billing.restoreTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int leafAmount(LiveWallpaperService service) {
		// Reads leafAmount from the private mLeafBg object by reflection.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mLeafBg"), "leafAmount");
	}

	@Test
	public void upgradedGetMoreOpensTheUrl() {
		upgrade();
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();

		Preference getMore = prefs.findPreference("get_more");
		getMore.getOnPreferenceClickListener().onPreferenceClick(getMore);
		Intent view = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(prefs.getString(R.string.get_more_live_wallpapers_url), view.getDataString());
	}

	@Test
	public void upgradedSettingsReachTheRunningWallpaper() {
		upgrade();
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		// Held here, as the wallpaper system holds it: preferences keep their listeners weakly
		WallpaperService.Engine engine = service.onCreateEngine();
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();

		((ListPreference) prefs.findPreference("leaf_amount")).setValue("5");
		((CheckBoxPreference) prefs.findPreference("enable_glare")).setChecked(false);
		// Setting the values through the preferences stored them and notified the service's
		// listeners, which must already have applied them.
		assertEquals(5, leafAmount(service));
		assertFalse(ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mLight"), "active"));
	}

	@Test
	public void liteIgnoresStoredSettings() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("leaf_amount", "5").commit();
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		service.onCreateEngine();

		// Without an upgrade, the stored 5 is ignored and the service keeps 3.
		assertEquals(3, leafAmount(service));
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		// Without the upgrade, opening Prefs starts SettingsActivity at once.
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
	}
}
