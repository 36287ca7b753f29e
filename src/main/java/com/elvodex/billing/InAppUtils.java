package com.elvodex.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class InAppUtils {

    @SuppressWarnings("unused")
    private static final String LOGTAG = "InAppUtils";

    /**
     * States other than PURCHASED, REFUNDED and CANCELED leave the preferences untouched, and
     * orderId, purchaseTime and developerPayload are never stored.
     */
    static void updateInAppPrefs(Context context,
                                 Consts.PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload) {
        SharedPreferences prefs = getInAppPrefs(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Check for refund or cancel
        if (purchaseState == Consts.PurchaseState.REFUNDED ||
                purchaseState == Consts.PurchaseState.CANCELED) {
            // Both entries are removed together, so verifyPref falls back to its empty defaults
            // and returns false for this product.
            prefsEditor.remove("key_com.elvodex.livewallpaper.autumnleaves." + productId);
            prefsEditor.remove("check_com.elvodex.livewallpaper.autumnleaves." + productId);
            // commit writes synchronously; its boolean result is ignored here.
            prefsEditor.commit();
        }
        // Check for purchase
        else if (purchaseState == Consts.PurchaseState.PURCHASED) {
            // Update preferences
            AESObfuscator obsfucator = getObfuscator(context);
            final String key;
            // A fresh UUID is made on each PURCHASED update, so a repeated purchase replaces the
            // earlier key and check pair for the product.
            String keyTemp = UUID.randomUUID().toString();
            final String check;
            key = "key_com.elvodex.livewallpaper.autumnleaves." + productId;
            prefsEditor.putString(key, keyTemp);

            // The check value is the obfuscated key, so a stored key can be verified later.
            check = obsfucator.obfuscate(keyTemp);

            prefsEditor.putString("check_com.elvodex.livewallpaper.autumnleaves." + productId, check);
            prefsEditor.commit();
        }
    }

    public static SharedPreferences getInAppPrefs(Context context) {
        return context.getSharedPreferences("in_app_purchases", Context.MODE_PRIVATE);
    }

    public static boolean verifiedAppUpgrade(Context context) {
        return verifyPref(context, "app_upgrade");
    }

    private static boolean verifyPref(Context context, String item) {
        boolean verified = false;

        SharedPreferences prefs = getInAppPrefs(context);
        String key = prefs.getString("key_com.elvodex.livewallpaper.autumnleaves." + item, "");
        String check = prefs.getString("check_com.elvodex.livewallpaper.autumnleaves." + item, "");

        if (!key.equals("") && !check.equals("")) {
            try {
                if (key.equals(getObfuscator(context).unobfuscate(check))) {
                    verified = true;
                }
            } catch (ValidationException e) {
                try {
                    // second attempt
                    if (key.equals(getObfuscator(context).unobfuscate(check))) {
                        verified = true;
                    }
                } catch (Exception e2) {
                }
            } catch (Exception e) {
            }
        }
        return verified;
    }

    private static AESObfuscator getObfuscator(Context context) {
        AESObfuscator obfuscator;
        if (AESObfuscator.isReady()) {
            obfuscator = new AESObfuscator("", "");
        } else {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "nodeviceid758gab70as14h8sd8f9sf";
            String temp;
            if (tManager != null && tManager.getDeviceId() != null) {
                temp = tManager.getDeviceId();
                if (temp != null) {
                    deviceId = temp;
                }
            }
            temp = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String androidId = "noandroidid0239547sbqeif12357a";
            if (temp != null) {
                androidId = temp;
            }

            String temp2 = deviceId + androidId;

            obfuscator = new AESObfuscator(context.getPackageName(), temp2);
        }
        return obfuscator;
    }
}
