/*
 * Game activity that connects to HMS, logs the player in, starts payments and recovers payments
 * whose result never arrived. doPay builds a signed PayReq, stores its request id as false in the
 * pay_request_ids preferences, and saves the id-to-product map dic to checkPay.txt. GetOrderDetail
 * later reloads that file, queries each cached id with a signed order request, and sends verified
 * successes to Unity through PayListenerProxy. CreatePay must run before doPay or any query
 * callback, because both use payListenerProxy. dic is static and shared with PayListenerProxy,
 * which removes ids as pay results arrive.
 */
package com.taltavel.huawei;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.taltavel.ads.Base.BaesActivity;
import com.taltavel.ads.Base.Constants;
import com.taltavel.ads.Base.Listener.IUnityListener;

import java.io.File;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaesActivity {


    /**
     * Maps a pay request id to "amount-desc-name". createPayReq and ReadCheckPay fill it,
     * SaveCheckPay persists it, and it is cleared once every queried order has answered.
     */
    public static Map<String, String> dic = new HashMap<>();
    /**
     * MaxCount is the number of cached ids at the start of the last GetOrderDetail pass. count is
     * the number of query callbacks received since then that passed the return-code check; when
     * the two are equal, dic is cleared and saved.
     */
    private int MaxCount = 0;
    private int count = 0;
    /**
     * The file path is this directory with checkFileName appended directly, so the directory
     * string has to end with a separator.
     */
    private String checkPayPath;
    private String checkFileName = "checkPay.txt";
    private PayListenerProxy payListenerProxy;
    public String TAG = "PayHuaWei";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before ReadCheckPay or SaveCheckPay runs; createPayReq, exitGame and
        // onDestroy all reach those methods.
        checkPayPath = FileTools.getFilesDir(this);
        /**
         * 华为初始化
         */
        HuaWeiInit();
    }

    @Override
    public void CreatePay(IUnityListener unityListener) {
        // doPay reads payListenerProxy.payHandler, so this must be called first. Each call
        // replaces the previous proxy.
        payListenerProxy = new PayListenerProxy(unityListener);
    }


    /**
     * Merges the saved checkPay.txt JSON into dic key by key: an id already in dic is overwritten
     * and all other entries are kept. If the file cannot be parsed, js stays null and dic is left
     * unchanged.
     */
    public void ReadCheckPay() {
        String data = FileTools.getFileContent(new File(checkPayPath + checkFileName));
        JSONObject js = null;
        try {
            js = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (js != null && data != "") {
            Iterator<String> iterator = js.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    String value = js.getString(key);
                    dic.put(key, value);
                    FileTools.SendMsg(key + "---" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empties dic entry by entry through its iterator, which gives the same result as dic.clear().
     */
    public void DicRemoveAll() {
        Iterator<Map.Entry<String, String>> it = dic.entrySet().iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    /**
     * commit writes synchronously, so the id is gone from the cache before this method returns.
     */
    private void removeCacheRequestId(String reqId) {
        SharedPreferences sp = getSharedPreferences("pay_request_ids", MODE_PRIVATE);
        sp.edit().remove(reqId).commit();
    }

    /**
     * Polls every 3 seconds on a background thread until the network is up, then runs one
     * GetOrderDetail pass over all cached ids; reqId itself is not used. An interrupt is printed
     * and the loop keeps polling.
     */
    public void RunOrder(final String reqId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true)
                    try {
                        if (FileTools.isNetworkConnected(activity)) {
                            GetOrderDetail();
                            break;
                        } else
                            Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        });
        thread.start();
    }

    /**
     * The connect and update results are only logged. Login starts straight away without waiting
     * for either callback.
     */
    private void HuaWeiInit() {
        /**
         * 联接华为移动服务
         */
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.i("HMS", " Connect end:" + rst);
            }
        });
        HMSAgent.checkUpdate(this, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
                Log.i("HMS", "check app update rst:" + rst);
            }
        });
        /**
         * 登录
         */
        login();
    }

    public void GetOrderDetail() {
        //拿到json数据 转化成字典
        ReadCheckPay();
        // ReadCheckPay has already run, so dic is refreshed from disk either way. When offline,
        // only a toast is shown and nothing is queried.
        if (!FileTools.isNetworkConnected(this)) {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            /**
             * 开始检测没有收到结果的缓存订单
             * 获取所有缓存订单
             */
            SharedPreferences sp = getSharedPreferences("pay_request_ids", MODE_PRIVATE);
            Map<String, ?> allUnCheckedPays = sp.getAll();
            Set<? extends Map.Entry<String, ?>> setAllUnChecked = allUnCheckedPays.entrySet();
            // addRequestIdToCache stores every id with false, and the loop below sends a query
            // only for ids whose value is Boolean false.
            MaxCount = setAllUnChecked.size();

            for (Map.Entry<String, ?> ele : setAllUnChecked) {
                if (ele == null) {
                    continue;
                }
                Object valueObj = ele.getValue();
                if (valueObj == null || !(valueObj instanceof Boolean)) {
                    continue;
                }
                Boolean valueBoolean = (Boolean) valueObj;
                if (valueBoolean) {
                    continue;
                }
                String reqId = ele.getKey();
                // Each query is asynchronous, and getPayDetail also removes the id from the cache
                // as soon as the request is sent.
                getPayDetail(reqId);
            }
        }
    }

    /**
     * Writes dic through FileTools.writeTxtToFile as a flat JSON object of id to product text; an
     * empty dic produces "{}".
     */
    private void SaveCheckPay() throws JSONException {
        JSONObject js = new JSONObject();
        for (String key : dic.keySet()) {
            js.put(key, dic.get(key));
        }
        FileTools.writeTxtToFile(js.toString(), checkPayPath, checkFileName);
    }

    /**
     * Builds an OrderRequest for reqId with the current time in milliseconds and the merchant id,
     * signs it with the pay private key, and asks HMS for the order's status.
     */
    private void getPayDetail(String reqId) {
        OrderRequest or = new OrderRequest();

        Log.e("ReturnCode", "00000000000000000000000");

        //set request id
        or.setRequestId(reqId);
        //set request time
        or.setTime(String.valueOf(System.currentTimeMillis()));

        or.setKeyType("1");
        // set merchant id
        or.setMerchantId(Constants.CPID);

        // sign

        or.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(or), Constants.pay_priv_key);

        HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {
            @Override
            public void onResult(int retCode, OrderResult checkPayResult) {
                if (checkPayResult != null) {
                    // A result whose own return code differs from retCode is ignored entirely;
                    // dic, the cache and the counter are left untouched.
                    if (checkPayResult.getReturnCode() != retCode) {
                        return;
                    }
                    if (retCode == 0) {
                        // The signature is verified with the pay public key. Only a verified
                        // success whose id is still in dic reaches Unity, and it is sent as the
                        // saved product text.
                        boolean checkRst = PaySignUtil.checkSign(checkPayResult, Constants.pay_pub_key);
                        if (checkRst) {
                            Log.v("DICSIZE", dic.size() + "------2");
                            Log.v("ccccccccccccc", dic.get(checkPayResult.getRequestId()) + "    " + checkPayResult.getRequestId() + "  " + dic.get(0));
                            if (dic.containsKey(reqId)) {
                                Log.v("SendUnityMessage", checkPayResult.getRequestId());
                                payListenerProxy.SendUnityMessage(dic.get(checkPayResult.getRequestId()));
                            }
                            Log.v("--"+TAG, checkPayResult.getRequestId());

                        }

                        // Any result with retCode 0 is removed from the cache, whether or not its
                        // signature checks out.
                        removeCacheRequestId(checkPayResult.getRequestId());
                    } else if (retCode == 30012
                            || retCode == 30013
                            || retCode == 30002
                            || retCode == 30005
                            ) {

                        /**
                         * 订单状态未知需要继续查询
                         */

                    } else {
                        removeCacheRequestId(checkPayResult.getRequestId());
                    }
                    // Every answered query that passed the code check drops its id from dic and
                    // counts toward MaxCount, whatever its code.
                    dic.remove(checkPayResult.getRequestId());
                    count++;
                    // For example, with 3 cached ids the third such callback clears dic, writes
                    // the empty map to checkPay.txt and resets both counters to 0.
                    if (MaxCount == count) {
                        dic.clear();
                        try {
                            SaveCheckPay();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        count = 0;
                        MaxCount = 0;
                    }
                }
            }
        });
        // This runs as soon as the query is dispatched, before its callback arrives, so the id
        // leaves the cache whatever the answer turns out to be.
        removeCacheRequestId(reqId);

    }

    /**
     * Logs in through HMS. For an authenticated player, the login signature is checked with the
     * app id, CP id and game keys, and the outcome is only logged. A login change starts a fresh
     * login.
     */
    private void login() {
        Log.w("huawei", "game login: begin");
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData userData) {
                if (retCode == 0 && userData != null) {
                    Log.w("huawei", "game login: onResult: retCode=" + retCode
                            + "  user=" + userData.getDisplayName()
                            + "|" + userData.getPlayerId() + "|" + userData.getIsAuth()
                            + "|" + userData.getPlayerLevel());

                    if (userData.getIsAuth() == 1) {
                        GameLoginSignUtil.checkLoginSign(Constants.APPID, Constants.CPID, Constants.game_priv_key, Constants.game_public_key,
                                userData, new ICheckLoginSignHandler() {
                                    @Override
                                    public void onCheckResult(String code, String resultDesc, boolean isCheckSuccess) {
                                        Log.w("huawei", "game login check sign: onResult: retCode=" + code
                                                + "  resultDesc=" + resultDesc + "  isCheckSuccess=" + isCheckSuccess);
                                    }
                                });
                    }
                } else {
                    Log.w("huawei", "game login: onResult: retCode=" + retCode);
                }
            }

            @Override
            public void onChange() {
                Log.w("huawei", "game login: login changed!");
                login();
            }
        }, 1);
    }

    @Override
    public void exitGame() {
        try {
            // Saves dic so that pending product texts survive the game exiting.
            SaveCheckPay();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        Log.v("OnDestroy", "Save");
        try {
            // Saves dic before the activity is torn down.
            SaveCheckPay();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The HMS float window is shown while the activity is resumed and hidden in onPause.
        showfloat();
    }

    @Override
    public void onPause() {
        super.onPause();
        hidefloat();
    }

    private void showfloat() {
        HMSAgent.Game.showFloatWindow(this);
    }

    private void hidefloat() {
         HMSAgent.Game.hideFloatWindow(this);
    }

    /**
     * CreatePay must be called first. The request id is cached as false after the pay call is
     * issued, so GetOrderDetail can later query an order whose result callback never arrives.
     */
    @Override
    public void doPay(String amount, String ProductDesc, String ProducName) {
        // create pay request
        PayReq payReq = createPayReq(amount, ProductDesc, ProducName);
        // start pay
        HMSAgent.Pay.pay(payReq, payListenerProxy.payHandler);
        /**
         * 缓存一下requestId, 防止丢单掉单, 缓存在SharedPreference中
         */
        addRequestIdToCache(payReq.getRequestId());
    }

    private void addRequestIdToCache(String requestId) {
        SharedPreferences sp = getSharedPreferences("pay_request_ids", MODE_PRIVATE);
        sp.edit().putBoolean(requestId, false).commit();
    }

    /**
     * Builds and signs a request and records id to "amount-desc-name" in dic. That map is saved to
     * checkPay.txt before the method returns.
     */
    public PayReq createPayReq(String totalAmount, String ProductDesc, String ProducName) {
        PayReq payReq = new PayReq();
        DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");

        // The remainder lies in -99999..99999 and is made non-negative, and %05d then pads it (for
        // example, 42 becomes 00042). Appended to the 17-digit timestamp, this gives a 22-digit
        // id.
        int random = new SecureRandom().nextInt() % 100000;
        if (random < 0) {
            random = -random;
        }
        String requestId = format.format(new Date());
        requestId = String.format("%s%05d", requestId, random);
        // Saved entries are reloaded first so that SaveCheckPay below keeps entries written
        // earlier that are not in memory.
        ReadCheckPay();
        dic.put(requestId, totalAmount + "-" + ProductDesc + "-" + ProducName);
        // Float.parseFloat throws for non-numeric input, and nothing here catches it. A valid
        // input such as "6" becomes "6.00".
        String amount = String.format("%.2f", Float.parseFloat(totalAmount));
        // As assigned here, productName receives ProductDesc and productDesc receives ProducName.
        payReq.productName = ProductDesc;
        payReq.productDesc = ProducName;
        payReq.merchantId = Constants.CPID;
        payReq.applicationID = Constants.APPID;
        payReq.amount = amount;
        payReq.requestId = requestId;
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 3;
        payReq.urlVer = "2";
        payReq.merchantName = "示例商户";
        payReq.serviceCatalog = "X6";
        payReq.extReserved = "游戏支付";

        // 获取签名
        payReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(payReq), Constants.pay_priv_key);

        try {
            SaveCheckPay();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileTools.SendMsg(requestId);
        return payReq;
    }
}
