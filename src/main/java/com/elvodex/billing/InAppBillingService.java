/*
 * Sends billing requests to the Market service as Bundles, one BillingRequest subclass per request
 * type, each adding its own parameters and routing the decoded response code to ResponseHandler.
 * Any purchases listed in a response are forwarded one by one before that code. A request made
 * while no service is connected starts a bind and is queued, and onServiceConnected then runs the
 * queue in order. A RemoteException or a disconnect clears mService, so the next request binds
 * again. setContext must be called before any request.
 */
package com.elvodex.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Sends billing requests to the Market's billing service, which it binds to. A request made before
 * the connection is up waits for it. Each answer, and each purchase state it reports, goes on
 * through ResponseHandler.
 */
public class InAppBillingService implements ServiceConnection {

    private static final String LOGTAG = "InAppBillingService";

    static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    static final String MARKET_PACKAGE_NAME = "com.android.vending";

    private Context mContext;
    private IMarketBillingService mService;
    /**
     * Requests waiting for onServiceConnected, in the order they were made; only
     * onServiceConnected runs them.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    public void setContext(Context context) {
        mContext = context;
    }

    /** One request to the Market, sent now or once the connection is up. */
    abstract class BillingRequest {
        private final String mMethod;

        BillingRequest(String method) {
            mMethod = method;
        }

        /** Returns false when the Market can't be bound. */
        boolean runRequest() {
            // When connected, the request runs synchronously on the caller's thread, so its
            // response code is handed on before runRequest returns.
            if (mService != null) {
                run();
                return true;
            }
            // Each request made while unconnected calls bindService again; all of them wait in the
            // same queue and run once the connection arrives.
            if (bindToMarketBillingService()) {
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        void run() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST, mMethod);
            request.putString(Consts.PACKAGE_NAME, mContext.getPackageName());
            addParams(request);
            ResponseCode responseCode;
            try {
                Bundle response = mService.sendBillingRequest(request);
                // A missing RESPONSE_CODE reads as 0, which is RESULT_OK; a code past the enum,
                // such as 9, becomes RESULT_ERROR.
                responseCode = ResponseCode.valueOf(response.getInt(Consts.RESPONSE_CODE));
                ArrayList<Bundle> purchases = response.getParcelableArrayList(Consts.PURCHASES);
                // Each purchase goes to ResponseHandler, which stores its state, before the
                // response code is handed on, so storage is updated before the request's own
                // callback runs.
                if (purchases != null) {
                    for (Bundle purchase : purchases) {
                        ResponseHandler.purchaseResponse(mContext,
                                PurchaseState.valueOf(purchase.getInt(Consts.PURCHASE_STATE)),
                                purchase.getString(Consts.ITEM_ID), purchase.getString(Consts.ORDER_ID),
                                purchase.getLong(Consts.PURCHASE_TIME), purchase.getString(Consts.DEVELOPER_PAYLOAD));
                    }
                }
            } catch (RemoteException e) {
                Log.w(LOGTAG, "remote billing service crashed", e);
                // Clearing the service makes the next request bind again instead of calling the
                // dead binder.
                mService = null;
                responseCode = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
            }
            responseCodeReceived(responseCode);
        }

        /**
         * Hook for subclasses; the base request carries only the method and the package name.
         */
        void addParams(Bundle request) {
        }

        abstract void responseCodeReceived(ResponseCode responseCode);
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super(Consts.CHECK_BILLING_SUPPORTED);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        private final String mProductId;
        private final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            super(Consts.REQUEST_PURCHASE);
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        void addParams(Bundle request) {
            request.putString(Consts.ITEM_ID, mProductId);
            // With no payload the key is left out instead of being stored as null.
            if (mDeveloperPayload != null) {
                request.putString(Consts.DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super(Consts.RESTORE_TRANSACTIONS);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /** Returns false when the Market can't be bound; the answer reaches onBillingSupported. */
    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    private boolean bindToMarketBillingService() {
        try {
            Intent intent = new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage(MARKET_PACKAGE_NAME);
            // BIND_AUTO_CREATE starts the service if needed; a false return means no service could
            // be bound, and the caller then does not queue the request.
            return mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(LOGTAG, "Security exception: " + e);
            return false;
        }
    }

    public void unbind() {
        try {
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the raw binder in the AIDL interface before the queued requests use it.
        mService = IMarketBillingService.Stub.asInterface(service);
        // Queued requests run here on the main thread, which delivers the connection, oldest
        // first.
        while (!mPendingRequests.isEmpty()) {
            mPendingRequests.removeFirst().run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w(LOGTAG, "Billing service disconnected");
        // Later requests bind again instead of using the lost binder.
        mService = null;
    }
}
