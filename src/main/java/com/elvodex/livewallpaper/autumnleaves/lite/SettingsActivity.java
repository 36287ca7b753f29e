package com.elvodex.livewallpaper.autumnleaves.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elvodex.billing.Consts;
import com.elvodex.billing.InAppBillingService;
import com.elvodex.billing.InAppUtils;
import com.elvodex.billing.PurchaseObserver;
import com.elvodex.billing.ResponseHandler;

public class SettingsActivity extends Activity {

    private static final String LOGTAG = "SettingsActivity";
    
    Activity            thisActivity = this;
    
    private Button     buttonFullVersion;
    private Button     buttonMoreWallpapers;
    private Button	   buttonClose;

    private String 		skuMarketPrefix;
    
    /**
     * A purchase state change is expected within 10 seconds of an accepted purchase request. After
     * that, restoreTransactions is forced.
     */
    private static final int PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS = 10000;
    
    // Billing variable
    private Handler mHandler                                       = null;
    private InAppPurchaseObserver mInAppPurchaseObserver           = null;
    private InAppBillingService mBillingService                    = null;  
    
    /**
     * This flag becomes true only through onBillingSupported. Until then, the full version button
     * goes straight to the market.
     */
    private boolean isBillingSupported							   = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);   
        // Finish if it's not a lite version
        if (!Prefs.isLite(this)) finish();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.settings_activity_layout);        
        
	    final String skuName = getString(R.string.sku_name);
	    
	    skuMarketPrefix = getString(R.string.sku_market_prefix);
	    
	    // Set up in-app purchasing only for market SKUs
	    if (Prefs.isMkSku(this)) {
		    mHandler = new Handler();
		    mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
		    
		    createService();
		    ResponseHandler.register(mInAppPurchaseObserver);
		    
		    // check if billing is supported
		    if (!mBillingService.checkBillingSupported()) {
		        isBillingSupported = false;
		    }
	    }
        buttonFullVersion = (Button) findViewById(R.id.button_full_version);
	    // Hide full version button if it's not in the market
	    if (skuName.equals("ns") || skuMarketPrefix.equals("")) {
	        buttonFullVersion.setVisibility(View.GONE);
	    }
        buttonMoreWallpapers = (Button) findViewById(R.id.button_more_wallpapers);
        buttonClose = (Button) findViewById(R.id.button_close);
        buttonFullVersion.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Try to bring up in-app billing page, otherwise fall back to the market
		        if (Prefs.isMkSku(SettingsActivity.this) && isBillingSupported) {
		        	// Bring up in-app billing page
		            if (!mBillingService.requestPurchase("app_upgrade", null)) {
		            	openSkuMarketToPro();
		            }
		        }
		        else {
		        	openSkuMarketToPro();
		        }
			}            	
        });
        buttonMoreWallpapers.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        String url = getApplicationContext().getResources().getString(R.string.get_more_live_wallpapers_url);
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        thisActivity.startActivity(i);
		        thisActivity.finish();
			}            	
        });
        buttonClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				thisActivity.finish();
			}
        });
    }

    /**
     * The full version's package name is appended to the SKU prefix. The activity finishes once
     * the viewer is launched.
     */
    private void openSkuMarketToPro() {
        final String skuMarketUrl;
        if (Prefs.isVzSku(this)) {
        	skuMarketUrl = "http://dxtop.wallpaperstore.example/tools/vz_id_map.php?rd=true&package_name=com.elvodex.livewallpaper.autumnleaves";
        }
        else {
            skuMarketUrl = skuMarketPrefix + "com.elvodex.livewallpaper.autumnleaves";            	
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(skuMarketUrl));
        thisActivity.startActivity(i);
        thisActivity.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Update our button state for market SKUs
        if (Prefs.isMkSku(this)) {
        	handleFullVersionButtonState();
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override 
    protected void onDestroy() { 
    	super.onDestroy(); 
    	if (Prefs.isMkSku(this)) {
	    	// Release our billing resources for market SKUs
	    	removeService();
	        ResponseHandler.unregister(mInAppPurchaseObserver); 
	        mInAppPurchaseObserver = null;
	        // This pending timeout is removed here because its run method uses mBillingService,
	        // which removeService has just cleared.
	        mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
	        mHandler = null;
    	}
    }

////////////////// Begin In App Billing Methods    
    private static final String SKU_UPGRADE = "app_upgrade";

    /*
    Remember to unregister the PurchaseObserver in your
    Activity’s onDestroy() method by calling ResponseHandler.unregister(PurchaseObserver observer):
     */
    
    private void createService() {
        if(mBillingService == null) {
            mBillingService = new InAppBillingService();
            mBillingService.setContext(this);
        }
    }
    
    private void removeService() {
        if(mBillingService != null) {
            mBillingService.unbind();
            mBillingService = null;
        }
    }
    
    /**
     * Enables or disables the full version button based on the upgrade state
     */
    private void handleFullVersionButtonState() {
        // Disable the button once the upgrade has been verified
        buttonFullVersion.setEnabled(!InAppUtils.verifiedAppUpgrade(this));
    }
    
    /**
     * Restored purchases come back through onPurchaseStateChange, which updates the button.
     */
    private void restoreInAppPrefs() {
        // Ask the billing service to restore any transactions previously
        // associated with this application.
        mBillingService.restoreTransactions();
        Log.i(LOGTAG, "Checking for previously purchased content...");
        Toast.makeText(this, "Checking for previously purchased content...", Toast.LENGTH_LONG).show();
    }
    
    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to your application (such as when a purchase request is complete).
     */
    private class InAppPurchaseObserver extends PurchaseObserver {
    	
        public InAppPurchaseObserver(Handler handler) {
            super(SettingsActivity.this, handler);
        }
        
        @Override
        public void onBillingSupported(boolean supported) {
            if (supported) {
            	// Transactions are restored when support is confirmed, so an earlier purchase on
            	// this account re-enables the upgrade.
            	restoreInAppPrefs(); 
            	isBillingSupported = true;
            } else {
            	isBillingSupported = false;
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
                String productId, int quantity, long orderTime,
                String developerPayload) {
            // Any state change cancels the timeout. Only a PURCHASED app_upgrade opens the
            // upgraded settings.
            mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
            handleFullVersionButtonState();
            // Turn on upgrade features for specific purchases
            if (purchaseState == Consts.PurchaseState.PURCHASED && productId.equals(SKU_UPGRADE)) {
                Toast.makeText(SettingsActivity.this, "App has been upgraded!", Toast.LENGTH_LONG).show();
                if (Prefs.IS_LW) {
	                startActivity(new Intent(SettingsActivity.this, Prefs.class));
	            } else if (Prefs.IS_SS) {
	                // The screensaver settings class is looked up by name within this package. If
	                // it is missing, that is logged and the activity still finishes.
	                try {
	                    startActivity(new Intent(SettingsActivity.this, Class.forName(getPackageName() + ".ProjectPrefs")));
	                } catch (ClassNotFoundException e) {
	                    Log.e(LOGTAG, "error finding upgraded settings for screensaver", e);                }
	            } else {
	                Log.e(LOGTAG, "error finding upgraded settings");
	            }
	            finish();
            }
        }

        @Override
        public void onRequestPurchaseResponse(InAppBillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Existing callbacks are removed before posting, so at most one timeout is
                // pending.
                mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
                mHandler.postDelayed(mPurchaseStateChangedTimeoutRunnable, PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS);
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                // Do nothing - the user canceled the purchase
            } else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
                Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onRestoreTransactionsResponse(InAppBillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // A successful restore cancels any pending timeout.
                mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
            } else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            	Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * If the purchase state doesn't change after a specified length of time, then it may be
     * a bad sign (covers scenarios of unexpectedly aborted network connections,
     * for example). In that case, force a check for previously purchased content.
     */
    private Runnable mPurchaseStateChangedTimeoutRunnable = new Runnable() {
    	@Override
    	public void run() {
    		Log.i(LOGTAG, "timeout waiting for purchase state change");
    		
    		Log.i(LOGTAG, "Forcing a check for purchased content...");
    		
    		mBillingService.restoreTransactions();
    	}
    };
    
    ////////////////// End In App Billing Methods    
}
