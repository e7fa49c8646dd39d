/*
 * Adapts the library splash screen so subclasses react to its end by implementing
 * onJHSplashFinish, which onSplashStop forwards to.
 */
package com.privevia;

import android.os.Bundle;

import com.mz.libcommon.SdkSplashActivity;

public abstract  class JHSplashActivity extends SdkSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop(){
        onJHSplashFinish();
    }

     public abstract void  onJHSplashFinish();
}
