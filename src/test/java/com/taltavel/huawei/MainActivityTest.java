/*
 * Drives MainActivity under Robolectric against the HMS stubs. It records each Unity listener
 * call, and reads results from logs, the "pay_request_ids" shared preferences and checkPay.txt.
 * The stub agent posts every callback to the main looper, so a test must call idle() after an
 * action before it checks anything. Tests that need a paid answer or a checkable sign first set
 * the stub's answers. They also swap Constants keys for fresh RSA pairs, signing with one half
 * while the activity checks with the other.
 */
package com.taltavel.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.taltavel.ads.Base.Constants;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each listener call lands here as "type/state/data", so a test compares the list's toString
     * with the expected calls in order.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // dic is a static map on MainActivity, so clearing it keeps an earlier test's entries out
        // of this one.
        MainActivity.dic.clear();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.CreatePay((type, state, data) -> events.add(type + "/" + state + "/" + data));
        // Runs the connect, update-check and login answers that the stub posted during setup.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private SharedPreferences pendingIds() {
        // Mode 0 is MODE_PRIVATE; the file holds one boolean per pending request id.
        return activity.getSharedPreferences("pay_request_ids", 0);
    }

    private String checkPayFile() {
        return FileTools.getFileContent(new File(activity.getFilesDir(), "checkPay.txt"));
    }

    private String payGems() {
        activity.doPay("6", "60 gems", "Gems");
        // Demanding exactly one entry means this must be the test's first payment; the one key
        // left is the request id that doPay stored.
        assertEquals(1, pendingIds().getAll().size());
        return pendingIds().getAll().keySet().iterator().next();
    }

    /**
     * Each call makes a new, unrelated pair, so a sign made with one pair's private half fails
     * against any other pair's public half.
     */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * Keys are stored in Constants as Base64 of their encoded form: PKCS#8 for private and X.509
     * for public, the forms PaySignUtil decodes.
     */
    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void applicationLoadsSdkInfoAndInitsHms() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), HMSAgent.getApplication());
        assertEquals("100000001", Constants.APPID);
        assertEquals("890086000102000001", Constants.CPID);
        assertEquals("sample-app-secret", Constants.APP_SECRET);
        // The stub's rsaSign gives null on a key it cannot decode, so non-null proves that both
        // private keys in Constants are usable.
        assertNotNull(PaySignUtil.rsaSign("x", Constants.pay_priv_key));
        assertNotNull(PaySignUtil.rsaSign("x", Constants.game_priv_key));
        assertNotNull(Constants.pay_pub_key);
        assertNotNull(Constants.game_public_key);
    }

    @Test
    public void startConnectsChecksUpdateAndLogsIn() {
        start();
        assertTrue(logs("HMS").contains("Connect end:0"));
        assertTrue(logs("HMS").contains("check app update rst:0"));
        // The stub has no player until setPlayer, so login answers NOT_SIGNED_IN and no sign check
        // follows.
        assertTrue(logs("huawei").contains("game login: onResult: retCode=" + HMSAgent.NOT_SIGNED_IN));
        assertFalse(logs("huawei").contains("check sign"));
        assertTrue(HMSAgent.Game.isFloatWindowShown());
    }

    @Test
    public void changedToAuthorisedPlayerReachesLoginSignCheck() {
        start();
        // The stub sends the logged-in handler onChange; the activity then logs in again as this
        // authorised player and asks for the sign check.
        HMSAgent.Game.setPlayer(new GameUserData("Ann", "p1", 1, 3));
        idle();
        String log = logs("huawei");
        assertTrue(log.contains("game login: login changed!\ngame login: begin"));
        assertTrue(log.contains("user=Ann|p1|1|3"));
        // The stub's sign check always fails with this description; the two spaces before
        // isCheckSuccess are part of the expected log.
        assertTrue(log, log.contains("resultDesc=no Huawei server to check the login sign of app "
                + Constants.APPID + ", cp " + Constants.CPID + "  isCheckSuccess=false"));
    }

    @Test
    public void floatWindowHiddenOnPauseAndShownOnResume() {
        start();
        controller.pause();
        assertFalse(HMSAgent.Game.isFloatWindowShown());
        controller.resume();
        assertTrue(HMSAgent.Game.isFloatWindowShown());
    }

    @Test
    public void unpaidPayKeepsPendingOrder() {
        start();
        String reqId = payGems();
        // The stub answers payments cancelled by default, so Unity hears nothing and the order
        // stays pending.
        idle();
        assertTrue(events.isEmpty());
        // The default true proves the key exists and was stored as false.
        assertFalse(pendingIds().getBoolean(reqId, true));
        assertTrue(checkPayFile().contains("\"" + reqId + "\":\"6-60 gems-Gems\""));
    }

    @Test
    public void payRequestIsSignedWithMerchantKey() throws Exception {
        start();
        KeyPair merchant = keyPair();
        Constants.pay_priv_key = base64(merchant.getPrivate().getEncoded());
        PayReq request = activity.createPayReq("6", "60 gems", "Gems");
        // An amount of "6" is written with two decimals, and the request is signed with
        // pay_priv_key.
        assertEquals("6.00", request.amount);
        assertEquals(Constants.CPID, request.merchantId);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(merchant.getPublic());
        signature.update(PaySignUtil.getStringForSign(request).getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.getDecoder().decode(request.sign)));
    }

    @Test
    public void paidResultReachesUnityOnlyWithHuaweiSign() throws Exception {
        start();
        KeyPair huawei = keyPair();
        Constants.pay_pub_key = base64(huawei.getPublic().getEncoded());
        // setPayAnswer keeps this very object, so re-signing it below changes the next answer
        // without a second setPayAnswer.
        PayResultInfo result = new PayResultInfo(0, "r1");
        result.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(result), base64(huawei.getPrivate().getEncoded()));
        HMSAgent.Pay.setPayAnswer(0, result);
        activity.doPay("6", "60 gems", "Gems");
        idle();
        assertEquals("[Pay/Sucess/0]", events.toString());

        // The sign now comes from an unrelated key, so the check against pay_pub_key fails and
        // Unity hears "Failed".
        result.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(result), base64(keyPair().getPrivate().getEncoded()));
        activity.doPay("6", "60 gems", "Gems");
        idle();
        assertEquals("[Pay/Sucess/0, Pay/Failed/0]", events.toString());
    }

    @Test
    public void lostPaidOrderIsRecovered() throws Exception {
        start();
        KeyPair huawei = keyPair();
        Constants.pay_pub_key = base64(huawei.getPublic().getEncoded());
        // The pay answer is code 30002 with no result, while the order query is set to a paid,
        // properly signed answer for the same id; the order can only be recovered through the
        // query.
        HMSAgent.Pay.setPayAnswer(30002, null);
        String reqId = payGems();
        OrderResult order = new OrderResult(0, reqId);
        order.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(order), base64(huawei.getPrivate().getEncoded()));
        HMSAgent.Pay.setOrderAnswer(order);
        idle();
        // Polls in 10 ms steps, for at most a minute, until the id leaves the preferences; the
        // last idle runs any callback posted meanwhile.
        long deadline = System.currentTimeMillis() + 60000;
        while (pendingIds().contains(reqId) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        idle();
        // Recovery reports the stored "amount-name-desc" value with state "CheckPay" and drops the
        // id from both stores.
        assertEquals("[Pay/CheckPay/6-60 gems-Gems]", events.toString());
        assertFalse(pendingIds().contains(reqId));
        assertFalse(checkPayFile().contains(reqId));
    }

    @Test
    public void unpaidOrderQueryLeavesNoEvent() {
        start();
        String reqId = payGems();
        idle();
        // The stub's default order answer is unpaid: Unity hears nothing, yet the query still
        // takes the id out of the preferences.
        activity.GetOrderDetail();
        idle();
        assertTrue(events.isEmpty());
        assertFalse(pendingIds().contains(reqId));
    }

    @Test
    public void pendingOrdersOutliveRestart() {
        start();
        String reqId = payGems();
        idle();
        // An entry put straight into dic shows that exitGame saves all of dic to checkPay.txt, not
        // only ids from doPay, and ReadCheckPay loads it back.
        MainActivity.dic.put("r2", "1-a-b");
        activity.exitGame();
        activity.DicRemoveAll();
        assertTrue(MainActivity.dic.isEmpty());
        activity.ReadCheckPay();
        assertEquals("6-60 gems-Gems", MainActivity.dic.get(reqId));
        assertEquals("1-a-b", MainActivity.dic.get("r2"));

        MainActivity.dic.put("r3", "2-c-d");
        // Destroying the activity also saves dic, so the entry added after exitGame survives too.
        controller.pause().stop().destroy();
        activity.DicRemoveAll();
        activity.ReadCheckPay();
        assertEquals("2-c-d", MainActivity.dic.get("r3"));
    }
}
