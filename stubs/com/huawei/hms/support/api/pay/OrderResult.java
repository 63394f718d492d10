// Stand-in for Huawei Mobile Services' (HMS) order query result: the signed fields and their sign.
package com.huawei.hms.support.api.pay;

public class OrderResult {

    public int returnCode;
    public String requestId;
    public String sign;

    public OrderResult(int returnCode, String requestId) {
        this.returnCode = returnCode;
        this.requestId = requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
