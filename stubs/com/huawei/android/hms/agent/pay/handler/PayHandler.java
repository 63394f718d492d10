// Stand-in for a callback of the Huawei Mobile Services (HMS) agent.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int retCode, PayResultInfo result);
}
