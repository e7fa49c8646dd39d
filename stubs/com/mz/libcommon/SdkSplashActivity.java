/*
 * Stand-in for the mengchong channel SDK's splash activity, which can't be had here: it shows
 * nothing and ends its splash at once by calling onSplashStop().
 */
package com.mz.libcommon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class SdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        });
    }

    public abstract void onSplashStop();
}
