/*
 * Posts runnables to the main looper so worker threads can reach the UI.
 */
package com.calvevia.sdk;

import android.os.Handler;
import android.os.Looper;

public final class ChannelSdkContext {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
