/*
 * Robolectric tests of SettingsActivity's buttons. Each test binds a billing market with
 * PaidMarket.bind, opens the activity, clicks one button, then checks the intent it started,
 * whether it finishes, the preference state and, where recorded, the order of billing requests the
 * market received.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.elvodex.billing.Consts;
import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.InAppUtils;
import com.elvodex.billing.PaidMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** The Market stand-in, recording the requests it answers. */
	static class RecordingMarket extends MarketBillingService {
		/**
		 * Holds the request type of each call in order of arrival, one entry per call.
		 */
		final List<String> requests = new ArrayList<>();

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			// Records the request first, then lets the parent answer, so replies stay those of a
			// user who has not paid: cancelled for a purchase, OK otherwise.
			requests.add(request.getString(Consts.BILLING_REQUEST));
			return super.sendBillingRequest(request);
		}
	}

	/**
	 * setup() drives the activity through create, start and resume. Idling the main looper then
	 * runs any posted work, such as billing replies, before the test asserts.
	 */
	private static SettingsActivity open() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Idles after the click so handlers posted by it complete before the caller checks results.
	 */
	private static void click(SettingsActivity activity, int button) {
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moreWallpapersOpensTheUrlAndFinishes() {
		// The market is bound before open() so the activity can reach it as it starts.
		PaidMarket.bind(new MarketBillingService());
		SettingsActivity activity = open();

		click(activity, R.id.button_more_wallpapers);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.getString(R.string.get_more_live_wallpapers_url), view.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeFinishes() {
		PaidMarket.bind(new MarketBillingService());
		SettingsActivity activity = open();

		click(activity, R.id.button_close);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullVersionAsksTheMarketWhichLeavesTheAppLite() {
		RecordingMarket market = new RecordingMarket();
		PaidMarket.bind(market);
		SettingsActivity activity = open();

		click(activity, R.id.button_full_version);
		assertEquals(List.of(Consts.CHECK_BILLING_SUPPORTED, Consts.RESTORE_TRANSACTIONS, Consts.REQUEST_PURCHASE),
				market.requests);
		assertTrue(Prefs.isLite(activity));
		assertTrue(activity.findViewById(R.id.button_full_version).isEnabled());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fullVersionOpensTheMarketPageWhenTheMarketCannotBeBound() {
		// Marking the bind action unbindable makes binding fail, so the click falls back to the
		// store page instead of in-app billing.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
				"com.android.vending.billing.MarketBillingService.BIND");
		SettingsActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_full_version).getVisibility());

		click(activity, R.id.button_full_version);
		assertEquals("market://details?id=com.elvodex.livewallpaper.autumnleaves",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void verifiedPurchaseUnlocksTheSettings() {
		// A market that reports the purchase as PURCHASED, so the click should upgrade the app.
		PaidMarket.bind(new PaidMarket(PurchaseState.PURCHASED, null));
		SettingsActivity activity = open();

		click(activity, R.id.button_full_version);
		assertTrue(InAppUtils.verifiedAppUpgrade(activity));
		assertFalse(activity.findViewById(R.id.button_full_version).isEnabled());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Prefs.class.getName(), next.getComponent().getClassName());

		// Prefs built from the started intent starts nothing further and shows the full settings,
		// such as leaf_amount.
		Prefs prefs = Robolectric.buildActivity(Prefs.class, next).setup().get();
		assertNull(shadowOf(prefs).getNextStartedActivity());
		assertNotNull(prefs.findPreference("leaf_amount"));
	}

	@Test
	public void purchaseLeftUnansweredForcesARestoreAfterTenSeconds() {
		// Built with no purchase state; the test checks what the activity does when the purchase
		// gets no reply.
		PaidMarket market = new PaidMarket(null, null);
		PaidMarket.bind(market);
		SettingsActivity activity = open();
		click(activity, R.id.button_full_version);

		// Timing trace: after 9900 ms only the three first requests exist; 100 ms more reaches 10
		// s, when a second restore is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertEquals(3, market.requests.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(List.of(Consts.CHECK_BILLING_SUPPORTED, Consts.RESTORE_TRANSACTIONS, Consts.REQUEST_PURCHASE,
				Consts.RESTORE_TRANSACTIONS), market.requests);
	}
}
