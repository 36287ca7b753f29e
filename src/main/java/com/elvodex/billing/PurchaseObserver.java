package com.elvodex.billing;

import android.app.Activity;
import android.os.Handler;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;

/**
 * Receives the Market's answers for an activity. Purchase state changes are posted on the
 * activity's Handler; the other answers arrive on the thread that received them from the Market.
 */
public abstract class PurchaseObserver {

    private final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String productId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(InAppBillingService.RequestPurchase request,
            ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(InAppBillingService.RestoreTransactions request,
            ResponseCode responseCode);

    void postPurchaseStateChange(final PurchaseState purchaseState, final String productId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mActivity.isFinishing()) {
                    onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
                }
            }
        });
    }
}
