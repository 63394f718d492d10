/*
 * Application that first lets the base class parse sdkinfo.json and call SetConstants.
 * SetConstants parses the same asset again and copies the app id, CP id, secret and the pay and
 * game keys into Constants. HMSAgent.init runs only after super.onCreate has returned, so all of
 * these fields are already set when it runs.
 */
package com.taltavel.huawei;

import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.taltavel.ads.Base.BaseApplication;
import com.taltavel.ads.Base.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HMSAgent.init(this);
    }

    @Override
    protected void SetConstants() {
        // This local sdkJson shadows the base field, so the asset is read a second time and the
        // base field's result is not used here.
        JSONObject sdkJson =parseJSONWithJSONObject("sdkinfo.json");
        try {

            // If sdkJson is null, getString throws a NullPointerException, which is caught and
            // logged here; every Constants field is then left unset.
            SetAdsID(sdkJson);
        } catch (Exception e) {
            Log.w("json", "SetConstants: " + e);
        }
    }

    private void SetAdsID(JSONObject sdkJson) {
        try {
            // Keys are read in order, and the first missing key throws. Fields read before it are
            // already set, while fields after it keep their previous values.
            Constants.APP_SECRET=sdkJson.getString("APP_SECRET");
            Constants.CPID=sdkJson.getString("CPID");
            Constants.APPID=sdkJson.getString("APPID");
            Constants.pay_priv_key=sdkJson.getString("pay_priv_key");
            Constants.pay_pub_key=sdkJson.getString("pay_pub_key");
            Constants.game_priv_key=sdkJson.getString("game_priv_key");
            Constants.game_public_key=sdkJson.getString("game_public_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Json数据解析成相应的映射对象
     */
    private JSONObject parseJSONWithJSONObject(String fileName) {
        // This is the same asset parse as in the base class, with the reader closed in finally.
        // Any failure returns null.
        JSONObject jsonReturnData = null;
        BufferedReader bufReader = null;
        InputStreamReader inputReader = null;
        String Result = "";
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";

            while((line = bufReader.readLine()) != null)
                Result += line;
            jsonReturnData = new JSONObject(Result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonReturnData;


    }
}
