// Stand-in for a host: the Market's billing service, which this machine lacks (see README).
package com.android.vending.billing;

import android.os.Bundle;

import com.elvodex.billing.Consts;
import com.elvodex.billing.Consts.ResponseCode;

/**
 * Stand-in for the Market's billing service, a host that is not rebuilt here. It answers as the
 * Market does for a user who has not paid: billing is supported, a purchase request ends without
 * a purchase (the user cancelled), and a restore finds no purchases.
 */
public class MarketBillingService extends IMarketBillingService.Stub {

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        boolean purchase = Consts.REQUEST_PURCHASE.equals(request.getString(Consts.BILLING_REQUEST));
        Bundle response = new Bundle();
        response.putInt(Consts.RESPONSE_CODE,
                (purchase ? ResponseCode.RESULT_USER_CANCELED : ResponseCode.RESULT_OK).ordinal());
        return response;
    }
}
