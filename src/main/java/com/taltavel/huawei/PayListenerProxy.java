/*
 * Pay listener that turns HMS pay results into Unity events under the Pay category.
 * MainActivity.doPay passes payHandler to HMSAgent.Pay.pay. A success is reported to Unity with a
 * toast and is verified or rejected by its signature. Some pending-state codes start
 * MainActivity's background order check, and SendUnityMessage delivers the orders that check
 * recovers.
 */
package com.taltavel.huawei;

import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.taltavel.ads.Base.Constants;
import com.taltavel.ads.Base.Listener.BaseListenerProxy;
import com.taltavel.ads.Base.Listener.IUnityListener;

public class PayListenerProxy extends BaseListenerProxy {

    public PayListenerProxy(IUnityListener unityListener) {

        // BaseListenerProxy holds unityListener, and the handler below reads it.
        super(Constants.Pay, unityListener);
    }

    public PayHandler payHandler = new PayHandler() {
        @Override
        public void onResult(final int retCode, final PayResultInfo result) {
            Log.e("ReturnCode", "结果的错误码:" + retCode);
            // Only retCode 0 with a result is signature-checked, and the retCode is sent as the
            // event text. The codes -1005, 30002 and 30005 start RunOrder instead; this casts the
            // activity field, so it must be a MainActivity.
            if (retCode == 0 && result != null) {
                final boolean checkRst = PaySignUtil.checkSign(result, Constants.pay_pub_key);
                Log.d("huawei", "game pay: onResult: pay success and checksign=" + checkRst);
                if (checkRst) {
                    Toast.makeText(MainActivity.activity, "支付成功", Toast.LENGTH_SHORT).show();
                    if (unityListener != null) {
                        unityListener.onListenerEvent(Constants.Pay, Constants.Success, String.format("%s", retCode));
                    }
                } else {
                    Toast.makeText(MainActivity.activity, "支付失败", Toast.LENGTH_SHORT).show();

                    if (unityListener != null) {
                        Log.w("unityListener", "unityListener!=null: ");
                        unityListener.onListenerEvent(Constants.Pay, Constants.Failed, String.format("%s", retCode));
                    }
                }
            } else if (retCode == -1005
                    || retCode == 30002
                    || retCode == 30005) {

                ((MainActivity) MainActivity.activity).RunOrder(result != null ? result.getRequestId() : null);
                Log.v("RetCode", "retCode:" + retCode);
                FileTools.SendMsg("retCode:" + retCode);
            }

            // Whatever the code, the answered id leaves the shared dic, so a later order check
            // will not send it to Unity again. Codes not handled above produce no Unity event.
            if (result != null && result.getRequestId() != null && MainActivity.dic.containsKey(result.getRequestId()))
                MainActivity.dic.remove(result.getRequestId());

        }
    };

    /**
     * unityListener must be non-null here. data is the "amount-desc-name" text saved for the
     * recovered order.
     */
    public void SendUnityMessage(String data) {
        unityListener.onListenerEvent(Constants.Pay, "CheckPay", data);
    }
}
