/*
 * Process-wide static holders for app and ad identifiers and signing keys, which the application's
 * SetConstants fills at startup. The class also holds fixed tag strings used as event categories
 * and results in listener callbacks.
 */
package com.taltavel.ads.Base;

public class Constants {
    /**
     * 应用ID与广告ID
     */
    public static String APP_SECRET;
    public static String CPID;
    public static String APPID;
    public static String AD_BANNER;
    public static String AD_INTER;
    public static String AD_VIDEO;
    public static String AD_NAITVE;
    public static String AD_SPLASH;

    /**
     * 华为支付与游戏密钥
     */
    public static String pay_priv_key;
    public static String pay_pub_key;
    public static String game_priv_key;
    public static String game_public_key;

    /**
     * 一些标志
     */
    public static final String Pay = "Pay";
    public static final String Banner= "Banner";
    public static final String Interstitial = "Interstitial";
    public static final String Video= "Video";
    public static final String Failed = "Failed";
    /**
     * Receivers must compare against the literal text as written here, not against the field name.
     */
    public static final String Success = "Sucess";

    public static int BackgroundIndex = 1;


}
