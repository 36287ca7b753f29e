/*
 * Static relay from InAppBillingService's callbacks to a single PurchaseObserver; each callback is
 * dropped when none is registered, but purchase states are written through InAppUtils on every
 * call.
 */
package com.elvodex.billing;

import android.content.Context;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;

/**
 * Hands the Market's answers on to the one registered observer. A purchase state is stored first,
 * so that verifiedAppUpgrade follows purchases and refunds even with no observer registered.
 */
public class ResponseHandler {

    /**
     * Only one observer at a time; register replaces any earlier one.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static void unregister(PurchaseObserver observer) {
        // Compared by identity, so an activity that unregisters late doesn't remove the observer
        // another activity registered after it.
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    static void responseCodeReceived(InAppBillingService.RequestPurchase request,
            ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    static void responseCodeReceived(InAppBillingService.RestoreTransactions request,
            ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }

    static void purchaseResponse(Context context, PurchaseState purchaseState,
            String productId, String orderId, long purchaseTime, String developerPayload) {
        InAppUtils.updateInAppPrefs(context, purchaseState, productId, orderId, purchaseTime, developerPayload);
        if (sPurchaseObserver != null) {
            // Quantity is always 1, and the order id goes only to storage, not to the observer.
            sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
        }
    }
}
