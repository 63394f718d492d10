/*
 * Activity that adds nothing to the platform Activity; its onCreate only calls the superclass.
 */
package com.taltavel.huawei;

import android.app.Activity;
import android.os.Bundle;

public class FloatWindowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
