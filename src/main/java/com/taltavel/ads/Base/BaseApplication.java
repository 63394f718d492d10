/*
 * Application base that reads the sdkinfo.json asset into a JSON object when the app starts, then
 * calls the subclass's SetConstants hook. The parsed object is therefore already in sdkJson when
 * the hook runs.
 */
package com.taltavel.ads.Base;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public abstract  class BaseApplication extends Application {

    protected abstract void SetConstants();

    protected JSONObject sdkJson;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is null if the asset is missing or is not valid JSON, because the parser catches
        // and only prints the error.
        sdkJson =parseJSONWithJSONObject("sdkinfo.json");
        SetConstants();
    }

    /**
     * 将Json数据解析成相应的映射对象
     */
    private JSONObject parseJSONWithJSONObject(String fileName) {
        JSONObject jsonReturnData = null;
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while((line = bufReader.readLine()) != null)
                Result += line;
            jsonReturnData = new JSONObject(Result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonReturnData;


    }
}
