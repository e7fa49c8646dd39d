/*
 * Application class adding nothing to the library application's startup behaviour.
 */
package com.privevia;

import com.mz.libcommon.api.MZApplication;

public class SHSdkApplication extends MZApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }


}
