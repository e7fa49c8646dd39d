/*
 * Writes info, error and coded warning messages under one tag, and drops all of them until open is
 * called. No method turns a channel off again.
 */
package com.calvevia.sdk.log;

import android.util.Log;

/**
 * One log channel; it writes to android.util.Log once opened.
 */
public class LogBase {
    private static final String TAG = "CalveviaSdk";
    private boolean opened = false;

    public void open() {
        opened = true;
    }

    public void i(String msg) {
        if (opened) {
            Log.i(TAG, msg);
        }
    }

    public void e(String msg) {
        if (opened) {
            Log.e(TAG, msg);
        }
    }

    public void log(int code, String msg) {
        if (opened) {
            Log.w(TAG, code + " " + msg);
        }
    }
}
