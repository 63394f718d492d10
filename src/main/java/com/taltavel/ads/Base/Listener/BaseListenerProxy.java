/*
 * Keeps an event type and the Unity listener in protected fields for subclasses to report through.
 */
package com.taltavel.ads.Base.Listener;

public class BaseListenerProxy {

    protected String type;
    protected IUnityListener unityListener;

    public BaseListenerProxy(String type, IUnityListener unityListener) {
        this.type = type;
        this.unityListener = unityListener;
    }
}
