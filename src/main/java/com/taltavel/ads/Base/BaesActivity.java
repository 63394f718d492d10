/*
 * Unity player activity that stores the most recently created instance in a static field and
 * declares empty hooks for pay, banner, interstitial, video and exit. A subclass overrides the
 * hooks it needs; a hook that is not overridden does nothing when called.
 */
package com.taltavel.ads.Base;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.taltavel.ads.Base.Listener.IUnityListener;

public class BaesActivity extends UnityPlayerActivity {


    /**
     * This is set in onCreate, so it is null until the first onCreate runs. Other classes reach
     * the current activity through it.
     */
    public static BaesActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public void doPay(String amount, String ProductDesc, String ProducName) {
    }

    public void CreatePay(IUnityListener unityListener) {

    }

    public void CreateBanner(IUnityListener unityListener) {

    }

    public void LoadBanner() {

    }

    public void ShowBanner() {

    }

    public void CloseBanner() {

    }

    public void CreateInterstitial(IUnityListener unityListener) {
    }

    public void LoadInterstitial() {
    }

    public void ShowInterstitial() {
    }

    public void CloseInterstitial() {
    }

    public void CreateVideo(IUnityListener unityListener) {
    }

    public void LoadVideo() {
    }

    public void ShowVideo() {

    }

    public void CloseVideo() {
    }

    public void exitGame() {
    }

}
