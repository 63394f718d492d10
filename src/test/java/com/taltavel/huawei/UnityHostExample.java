/*
 * Plays a short Unity session by hand: two payments, an order query and an exit. It prints every
 * listener call and the contents of checkPay.txt after the payments and again at the end; it
 * asserts nothing.
 */
package com.taltavel.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltavel.ads.Base.Listener.IUnityListener;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's C# scripts against the plug-in, with Android run by Robolectric:
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IUnityListener listener = (type, state, data) -> System.out.println("Unity hears: " + type + " " + state + " " + data);
        activity.CreatePay(listener);
        activity.doPay("6", "60 gems", "Gems");
        activity.doPay("30", "300 gems", "Gems");
        // Both payments are answered only here, when the main looper runs the callbacks the stub
        // posted; with the stub's defaults both come back cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("checkPay.txt after doPay: " + checkPay(activity));
        // With no answer set, the stub reports every order as unpaid.
        activity.GetOrderDetail();
        shadowOf(Looper.getMainLooper()).idle();
        activity.exitGame();
        System.out.println("checkPay.txt after GetOrderDetail and exitGame: " + checkPay(activity));
    }

    private static String checkPay(MainActivity activity) {
        return FileTools.getFileContent(new File(activity.getFilesDir(), "checkPay.txt"));
    }
}
