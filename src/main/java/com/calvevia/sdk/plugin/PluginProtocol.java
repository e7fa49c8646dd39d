/*
 * Contract that each channel's game SDK plugin implements: initialisation, login, payment, exit,
 * role upload, splash and account switching, plus getters for login and payment data. Methods
 * without a body must be supplied. The defaults do nothing, report no support, or call back at
 * once, so callers can continue when a channel lacks that feature.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏sdk协议类
 */
public interface PluginProtocol {

    void initActivity(Context activity);

    void login(Context activity);

    /**
     * The default ignores loginType and performs the plain login.
     */
    default void login(Context activity, int loginType) {
        this.login(activity);
    }

    default void logout() {

    }

    default void ownLogined(JSONObject data) {

    }

    void pay(JSONObject data);

    void onDestory(Context context);

    void loginDataCallback(JSONObject data);

    void onExit(ExitListener exitListener);

    JSONObject getLoginData();

    JSONObject getPayData();

    void uploadRole(Map roleInfo);

    void splashAction(Context context);

    void accountSwitch(Context context);

    void initApplication(Context context);

    boolean isLogined();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    HashMap<String, Object> geyPayResult();

    default void splashAction(Context context, OnSplashFinishListener onSplashFinishListener) {
        // The listener is called at once, so the caller continues straight away when the plugin
        // shows no splash.
        onSplashFinishListener.onAction();
    }

    default void initActivity(Context activity, Bundle bundle) {

    }

    default void passPayInfo(Map payParams) {

    }

    /**
     * Callers must handle a null result, which is what this default returns.
     */
    default Map<String, Object> getIdentityInfo() {
        return null;
    }

    default boolean isSupportLogout() {
        return false;
    }

    default boolean isSupportLogoutCallback() {
        return false;
    }

    default void verifyRealName(RealNameCallBack callBack) {
        callBack.onResult(0, "");
    }

    default void jumpLeisureSubject() {

    }

    default boolean isNeedJump() {
        return false;
    }

    default void startCustomService() {

    }

}
