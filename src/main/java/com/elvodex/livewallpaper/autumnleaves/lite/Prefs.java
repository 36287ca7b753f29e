/*
 * Settings screen for the full version, plus static helpers through which the wallpaper reads its
 * options. The lite build without a verified upgrade is sent to SettingsActivity instead, and
 * every option getter then returns a fixed value rather than the stored preference. SKU checks
 * compare a string resource against short code constants; here they decide whether the link to
 * more wallpapers is hidden.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.elvodex.billing.InAppUtils;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final boolean MASTER_DEBUG = false;
	
	public static final String PRO_PACKAGE_NAME = "com.elvodex.livewallpaper.autumnleaves";
	public static final String LITE_PACKAGE_NAME = "com.elvodex.livewallpaper.autumnleaves.lite";
	
	/**
	 * With the package name above, IS_LW is true and IS_SS is false.
	 */
	public static final boolean IS_SS = PRO_PACKAGE_NAME.contains(".screensaver.");
	public static final boolean IS_LW = PRO_PACKAGE_NAME.contains(".livewallpaper.");
	
	public static final String SKU_VZ = "vz";
	public static final String SKU_NS = "ns";
	public static final String SKU_AZ = "az";
	public static final String SKU_MK = "mk";
	public static final String SKU_SE = "se";
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // finish only schedules the close, so the setup below still runs after the redirect.
        if (isLite(this)) {
        	startActivity(new Intent(this, SettingsActivity.class));
        	finish();
        }
        
        setTitle(String.format(getString(R.string.settings_title), getString(R.string.app_name)));
        
        addPreferencesFromResource(R.xml.settings);

    	getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        	
        // Trigger an intent if the user wants to go to the market
        // and view other products.
    	final Preference getMoreLiveWallpapers = findPreference("get_more");
    	// Opens the URL from resources with an ACTION_VIEW intent; returning false leaves any
    	// further click handling to the preference.
    	getMoreLiveWallpapers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				String url = getResources().getString(R.string.get_more_live_wallpapers_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return false;
			}
		});
    	
    	// Remove "get more" for the SE SKU.
    	if (isSeSku(this)) {
    		// The root screen is looked up by the key settings, and the link is removed from it so
    		// SE builds do not show it.
    		PreferenceScreen prefScreen = (PreferenceScreen) findPreference("settings");
        	prefScreen.removePreference( getMoreLiveWallpapers );
    	}
    }
	
	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		
	}
	
	static boolean isLitePackagename() {
		// True whenever this class is in a package whose name contains ".lite", as it is here.
		return Prefs.class.getName().indexOf(".lite")>=0;
	}
	
	static String getSkuName(Context context) {
		return context.getString(R.string.sku_name);
	}
	
	static boolean isMkSku(Context context) {
		return getSkuName(context).equals(SKU_MK);
	}
	
	static boolean isVzSku(Context context) {
		return getSkuName(context).equals(SKU_VZ);
	}
	
	static boolean isSeSku(Context context) {
		return getSkuName(context).equals(SKU_SE);
	}
	
	static boolean isLite(Context context) {
		// Lite means the lite package with no upgrade verified by InAppUtils; once an upgrade is
		// verified, the stored preferences take effect.
		return isLitePackagename() && !InAppUtils.verifiedAppUpgrade(context);
	}
	
	public static int getLeafAmount(Context context) {
		// The value is stored as a string and parsed, and the default "3" matches the lite value;
		// a stored string that is not a number throws NumberFormatException.
		return isLite(context)?3:Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("leaf_amount", "3")).intValue();
	}
	
	public static int getGlowAmount(Context context) {
		// Same pattern, with 15 glows as both the lite value and the default.
		return isLite(context)?15:Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("glow_amount", "15")).intValue();
	}
	
	public static int getLeafColor(Context context) {
		return isLite(context)?3:Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("leaf_color", "3")).intValue();
	}
	
	public static boolean getEnableGlare(Context context) {
		// Glare is always on in lite; otherwise the stored flag is used, defaulting to true.
		return isLite(context)?true:PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_glare", true);
	}
}
