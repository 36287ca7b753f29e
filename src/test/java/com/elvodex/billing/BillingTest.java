/*
 * Robolectric tests of billing: purchases and refunds reported by a fake Market must change what
 * InAppUtils verifies, an unbindable Market must report failure, and checks encrypted under
 * another key must be rejected.
 */
package com.elvodex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvodex.billing.Consts.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void purchaseIsStoredAndRefundRemovesIt() {
        PaidMarket.bind(new PaidMarket(PurchaseState.PURCHASED, PurchaseState.REFUNDED));
        InAppBillingService billing = new InAppBillingService();
        billing.setContext(context);

        // Nothing is connected yet, so the purchase is queued while binding; idling the main
        // looper delivers onServiceConnected, which runs it.
        assertTrue(billing.requestPurchase("app_upgrade", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InAppUtils.verifiedAppUpgrade(context));

        // The service is connected now, so the restore runs synchronously and needs no idle before
        // the checks.
        billing.restoreTransactions();
        assertFalse(InAppUtils.verifiedAppUpgrade(context));
        assertEquals(0, InAppUtils.getInAppPrefs(context).getAll().size());
    }

    @Test
    public void marketThatCannotBeBoundSupportsNoBilling() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                InAppBillingService.MARKET_BILLING_SERVICE_ACTION);
        InAppBillingService billing = new InAppBillingService();
        billing.setContext(context);

        assertFalse(billing.checkBillingSupported());
    }

    @Test
    public void textMadeUnderAnotherKeyFailsValidation() throws Exception {
        String check = new AESObfuscator("com.example", "device-1").obfuscate("secret");

        try {
            // Non-empty strings derive a fresh key instead of reusing the static one, so this key
            // differs from the first.
            new AESObfuscator("com.example", "device-2").unobfuscate(check);
            fail("text of another key was read");
        } catch (ValidationException expected) {
        }
    }

    @Test
    public void storedPairWithAForeignCheckIsNotVerified() {
        InAppUtils.updateInAppPrefs(context, PurchaseState.PURCHASED, "app_upgrade", null, 0, null);
        String key = InAppUtils.getInAppPrefs(context).getString("key_com.elvodex.livewallpaper.autumnleaves.app_upgrade", "");
        // Replaces the stored check with the stored key encrypted under another key, and leaves
        // the key entry as written.
        InAppUtils.getInAppPrefs(context).edit()
                .putString("check_com.elvodex.livewallpaper.autumnleaves.app_upgrade",
                        new AESObfuscator("another.package", "another-device").obfuscate(key))
                .commit();

        assertFalse(InAppUtils.verifiedAppUpgrade(context));
    }
}
