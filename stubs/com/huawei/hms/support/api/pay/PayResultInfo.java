// Stand-in for Huawei Mobile Services' (HMS) pay result: the signed fields and their sign.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

    public int returnCode;
    public String requestId;
    public String sign;

    public PayResultInfo(int returnCode, String requestId) {
        this.returnCode = returnCode;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
