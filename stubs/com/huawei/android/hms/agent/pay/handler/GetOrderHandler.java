// Stand-in for a callback of the Huawei Mobile Services (HMS) agent.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

public interface GetOrderHandler {
    void onResult(int retCode, OrderResult checkPayResult);
}
