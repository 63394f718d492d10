// Stand-in for a callback of the Huawei Mobile Services (HMS) agent.
package com.huawei.android.hms.agent.game.handler;

public interface ICheckLoginSignHandler {
    void onCheckResult(String code, String resultDesc, boolean isCheckSuccess);
}
