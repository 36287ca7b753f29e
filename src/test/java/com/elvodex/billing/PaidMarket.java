package com.elvodex.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Market for the tests alone: it answers every request RESULT_OK, reports the given state of
 * app_upgrade (none for null) to a purchase request and to a restore, and records the requests.
 */
public class PaidMarket extends IMarketBillingService.Stub {

    public final List<String> requests = new ArrayList<>();
    private final PurchaseState onPurchase;
    private final PurchaseState onRestore;

    public PaidMarket(PurchaseState onPurchase, PurchaseState onRestore) {
        this.onPurchase = onPurchase;
        this.onRestore = onRestore;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString(Consts.BILLING_REQUEST);
        requests.add(method);
        Bundle response = new Bundle();
        response.putInt(Consts.RESPONSE_CODE, ResponseCode.RESULT_OK.ordinal());
        PurchaseState state = method.equals(Consts.REQUEST_PURCHASE) ? onPurchase
                : method.equals(Consts.RESTORE_TRANSACTIONS) ? onRestore : null;
        if (state != null) {
            Bundle purchase = new Bundle();
            purchase.putInt(Consts.PURCHASE_STATE, state.ordinal());
            purchase.putString(Consts.ITEM_ID, "app_upgrade");
            response.putParcelableArrayList(Consts.PURCHASES, new ArrayList<>(List.of(purchase)));
        }
        return response;
    }

    /** Makes the given Market the one that bindService reaches. */
    public static void bind(IBinder market) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }
}
