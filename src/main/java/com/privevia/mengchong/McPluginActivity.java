/*
 * Relays the host activity's lifecycle and result callbacks to the MZImp singleton, with each
 * handler then writing a debug log entry tagged McPluginActivity. The host framework is expected
 * to call these handlers from the matching callbacks of the activity given to the constructor, so
 * MZImp sees the same activity instance throughout. onCreate only logs, and focus changes go to
 * the superclass rather than to MZImp.
 */
package com.privevia.mengchong;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mz.libcommon.api.MZImp;
import com.calvevia.sdk.plugin.IPluginActivity;

public class McPluginActivity extends IPluginActivity {
    /**
     * Activity given to the constructor; every MZImp call here that takes an activity receives
     * this one.
     */
    private Activity activity;

    public McPluginActivity(Activity act) {
        super(act);

        activity = act;
    }

    @Override
    public void onCreate() {
        Log.d("McPluginActivity", "onCreate");
    }

    @Override
    public void onStart() {
        // The forward runs before the log, so a throw from MZImp skips the log line.
        MZImp.getInstance().onStart(activity);
        Log.d("McPluginActivity", "onStart");
    }

    @Override
    public void onRestart() {
        MZImp.getInstance().onRestart(activity);
        Log.d("McPluginActivity", "onRestart");
    }

    @Override
    public void onResume() {
        MZImp.getInstance().onResume(activity);
        Log.d("McPluginActivity", "onResume");
    }

    @Override
    public void onPause() {
        MZImp.getInstance().onPause(activity);
        Log.d("McPluginActivity", "onPause");
    }

    @Override
    public void onStop() {
        MZImp.getInstance().onStop(activity);
        Log.d("McPluginActivity", "onStop");
    }

    @Override
    public void onDestroy() {
        MZImp.getInstance().onDestroy(activity);
        Log.d("McPluginActivity", "onDestroy");
    }

    @Override
    public void finish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request and result codes and the returned intent, which Android may pass as null, go
        // through unchanged.
        MZImp.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        Log.d("McPluginActivity", "onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        MZImp.getInstance().onNewIntent(activity, intent);
        Log.d("McPluginActivity", "onNewIntent");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        MZImp.getInstance().onConfigurationChanged(activity, configuration);
        Log.d("McPluginActivity", "onConfigurationChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResults) {
        // Unlike the other forwards, permission results reach MZImp without the activity;
        // requestCode and both arrays pass through unchanged.
        MZImp.getInstance().onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        Log.d("McPluginActivity", "onRequestPermissionsResult");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        MZImp.getInstance().onSaveInstanceState(activity, bundle);
        Log.d("McPluginActivity", "onSaveInstanceState");
    }
}
