// Stand-in for the Huawei Mobile Services (HMS) agent, a billing and sign-in service that can't be had here.
// Every handler is called back on the main thread. Nobody is signed in, payments answer cancelled and
// order queries answer unpaid, unless a test's own call sets the answer; nothing here answers paid by itself.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    public static final int NOT_SIGNED_IN = -1;
    public static final int PAY_CANCELLED = -2;
    public static final int ORDER_NOT_PAID = -3;

    private static Application application;

    /** Starts the agent afresh, as in a new process: the answers that tests set are dropped. */
    public static boolean init(Application app) {
        application = app;
        Game.player = null;
        Game.loginHandler = null;
        Pay.payCode = PAY_CANCELLED;
        Pay.payResult = null;
        Pay.orderResult = null;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        post(() -> handler.onConnect(0));
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        post(() -> handler.onResult(0));
    }

    /** For tests: the application that init was last called with. */
    public static Application getApplication() {
        return application;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Game {

        private static GameUserData player;
        private static LoginHandler loginHandler;
        private static boolean floatWindowShown;

        /** For tests only: the player that login hands back, null for nobody; a logged-in game hears of the change. */
        public static void setPlayer(GameUserData user) {
            player = user;
            LoginHandler handler = loginHandler;
            if (handler != null) {
                post(handler::onChange);
            }
        }

        public static void login(LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            GameUserData user = player;
            post(() -> handler.onResult(user == null ? NOT_SIGNED_IN : 0, user));
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        public static boolean isFloatWindowShown() {
            return floatWindowShown;
        }
    }

    public static final class Pay {

        private static int payCode = PAY_CANCELLED;
        private static PayResultInfo payResult;
        private static OrderResult orderResult;

        /** For tests only: the answer of the next payments. */
        public static void setPayAnswer(int retCode, PayResultInfo result) {
            payCode = retCode;
            payResult = result;
        }

        /** For tests only: the answer of the next order queries; null for unpaid. */
        public static void setOrderAnswer(OrderResult result) {
            orderResult = result;
        }

        public static void pay(PayReq request, PayHandler handler) {
            int retCode = payCode;
            PayResultInfo result = payResult;
            post(() -> handler.onResult(retCode, result));
        }

        public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
            OrderResult result = orderResult != null ? orderResult : new OrderResult(ORDER_NOT_PAID, request.requestId);
            post(() -> handler.onResult(result.getReturnCode(), result));
        }
    }
}
