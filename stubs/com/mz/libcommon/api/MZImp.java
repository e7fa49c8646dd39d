/*
 * Stand-in for the mengchong channel SDK's entry point, which can't be had here. Its sign-in and
 * billing are not rebuilt: login answers one channel account, pay answers unpaid, exit confirms.
 * Each call is logged under the tag "MZImp".
 */
package com.mz.libcommon.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created shared instance whose only state is a signed-in flag: login sets it and returns
 * a new random token on each call, logout clears it, switchAccount clears and then sets it again,
 * and getIdentity and realNameVerify read it. Every callback runs at once on the caller's thread,
 * before the method returns.
 */
public final class MZImp {
    /** The one channel account that this stand-in signs in. */
    public static final String ACCOUNT = "mz_10001";
    private static MZImp instance;
    private boolean logined = false;

    public interface MZCallback {
        void onResult(int code, String msg, JSONObject data);
    }

    public static synchronized MZImp getInstance() {
        if (instance == null) {
            instance = new MZImp();
        }
        return instance;
    }

    private static void log(String event) {
        Log.d("MZImp", event);
    }

    public void init(Context context) {
        log("init");
    }

    public void login(Context context, MZCallback callback) {
        log("login");
        logined = true;
        JSONObject account = new JSONObject();
        try {
            account.put("mz_uid", ACCOUNT).put("mz_token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(0, "login success", account);
    }

    public void switchAccount(Context context, MZCallback callback) {
        logout();
        login(context, callback);
    }

    public void logout() {
        log("logout");
        logined = false;
    }

    public void pay(Context context, Map order, MZCallback callback) {
        log("pay");
        callback.onResult(1, "unpaid", new JSONObject(order));
    }

    public void exit(Context context, MZCallback callback) {
        log("exit");
        callback.onResult(0, "exit", null);
    }

    public void submitRole(Map role) {
        log("submitRole " + role.get("role_id"));
    }

    public Map<String, Object> getIdentity() {
        Map<String, Object> identity = new HashMap<>();
        identity.put("mz_uid", logined ? ACCOUNT : "");
        identity.put("verified", logined);
        return identity;
    }

    public void realNameVerify(Context context, MZCallback callback) {
        log("realNameVerify");
        callback.onResult(logined ? 0 : 1, logined ? "verified" : "not logged in", null);
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        log("onActivityResult");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent");
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        log("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        log("onSaveInstanceState");
    }
}
