package com.taltavel.ads.Base.Listener;

/**
 * Unity's scripts implement it (AndroidJavaProxy) and hear back through it.
 */
public interface IUnityListener {
    void onListenerEvent(String type, String state, String data);
}
