// Stand-in for the login sign check of the Huawei Mobile Services (HMS) agent. The real check asks
// Huawei's server, and there is none here: the player's data is signed, and the answer is always
// that the sign could not be checked.
package com.huawei.android.hms.agent.game;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class GameLoginSignUtil {

    public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
                                      GameUserData userData, ICheckLoginSignHandler handler) {
        String sign = PaySignUtil.rsaSign(appId + cpId + userData.getPlayerId(), privateKey);
        String resultDesc = sign == null ? "game private key unreadable"
                : "no Huawei server to check the login sign of app " + appId + ", cp " + cpId;
        new Handler(Looper.getMainLooper()).post(() -> handler.onCheckResult("-1", resultDesc, false));
    }
}
