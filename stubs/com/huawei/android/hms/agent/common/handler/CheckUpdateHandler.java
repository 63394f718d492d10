// Stand-in for a callback of the Huawei Mobile Services (HMS) agent.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
