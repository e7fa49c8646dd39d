/*
 * Stand-in for the mengchong channel SDK's Application, which can't be had here: a plain Application.
 */
package com.mz.libcommon.api;

import android.app.Application;

public class MZApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
