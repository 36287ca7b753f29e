package com.android.vending.billing;

import android.os.Bundle;

/** The Market's billing service: each request and its answer travel in a Bundle. */
interface IMarketBillingService {
    Bundle sendBillingRequest(in Bundle bundle);
}
