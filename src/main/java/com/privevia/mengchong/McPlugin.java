/*
 * A channel plug-in that forwards the SDK's PluginProtocol calls to the MZImp singleton and keeps
 * what comes back. A successful channel login or switch stores the channel's JSON as loginData and
 * then starts the backend login through LoginManager; a failed one reports result 1 to
 * LoginManager. loginData also serves as the logged-in flag and is cleared on logout and before a
 * switch. initActivity has to run first, since pay, exit and real-name verification use the
 * Context it stores.
 */
package com.privevia.mengchong;

import android.content.Context;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.mz.libcommon.api.MZImp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The mengchong channel's plug-in: hands the SDK's calls to the channel SDK (MZImp).
 */
public class McPlugin implements PluginProtocol {
    /**
     * Set only by initActivity and null until then.
     */
    private Context context;
    private JSONObject loginData;
    private JSONObject payData;
    /**
     * Reused for every payment: each channel pay result overwrites code and msg, and geyPayResult
     * returns this same map.
     */
    private final HashMap<String, Object> payResult = new HashMap<>();

    /**
     * Shared by login and accountSwitch, so both paths end in loginDataCallback or a result of 1
     * sent to LoginManager.
     */
    private final MZImp.MZCallback loginCallback = new MZImp.MZCallback() {
        @Override
        public void onResult(int code, String msg, JSONObject data) {
            if (code == 0) {
                loginDataCallback(data);
            } else {
                // Any non-zero channel code becomes result 1 with the channel's message and no
                // data.
                LoginManager.getInstance().onResult(1, msg, null);
            }
        }
    };

    @Override
    public void initActivity(Context activity) {
        context = activity;
        MZImp.getInstance().init(activity);
    }

    @Override
    public void login(Context activity) {
        MZImp.getInstance().login(activity, loginCallback);
    }

    @Override
    public void login(Context activity, int mloginType) {
        // Only the switch action goes through accountSwitch; every other type is a plain channel
        // login.
        if (mloginType == SdkFunction.LOGIN_ACTION_SWITCH) {
            accountSwitch(activity);
        } else {
            login(activity);
        }
    }

    @Override
    public void logout() {
        // Cleared before the channel is called, so isLogined is false from this point on.
        loginData = null;
        MZImp.getInstance().logout();
    }

    /**
     * Does nothing; the channel payment starts in passPayInfo.
     */
    @Override
    public void pay(JSONObject data) {
    }

    @Override
    public void passPayInfo(Map passPayInfo) {
        // Stored as getPayData's value before the channel pay starts, whatever the payment's
        // outcome.
        payData = new JSONObject(passPayInfo);
        MZImp.getInstance().pay(context, passPayInfo, new MZImp.MZCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // The result is only recorded and logged; no listener is told here.
                payResult.put("code", code);
                payResult.put("msg", msg);
                Logger.debug().i("channel pay result code:" + code + " msg:" + msg);
            }
        });
    }

    @Override
    public void onDestory(Context context) {
    }

    /**
     * The channel login succeeded: keep its data and log in with the backend.
     */
    @Override
    public void loginDataCallback(JSONObject data) {
        // Set before LoginManager.login runs, so getLoginData already returns this data during
        // that call.
        loginData = data;
        LoginManager.getInstance().login();
    }

    @Override
    public void onExit(final ExitListener exitListener) {
        MZImp.getInstance().exit(context, new MZImp.MZCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Confirms the exit whatever code the channel returns.
                exitListener.onConfirm();
            }
        });
    }

    @Override
    public JSONObject getLoginData() {
        return loginData;
    }

    @Override
    public JSONObject getPayData() {
        return payData;
    }

    @Override
    public void uploadRole(Map roleInfo) {
        // The role map goes to the channel unchanged.
        MZImp.getInstance().submitRole(roleInfo);
    }

    @Override
    public void splashAction(Context context) {
    }

    @Override
    public void accountSwitch(Context context) {
        // Cleared so isLogined stays false until the switched account's login callback stores new
        // data.
        loginData = null;
        MZImp.getInstance().switchAccount(context, loginCallback);
    }

    @Override
    public void initApplication(Context context) {
    }

    @Override
    public boolean isLogined() {
        // True only after a channel login stored data that no logout or switch has cleared since.
        return loginData != null;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        // Returns null, as getLoginExt and getPayExt also do, so callers have to handle null.
        return null;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        return null;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return payResult;
    }

    @Override
    public Map<String, Object> getIdentityInfo() {
        // Read from the channel SDK on every call; nothing is cached here.
        return MZImp.getInstance().getIdentity();
    }

    @Override
    public void verifyRealName(final RealNameCallBack callBack) {
        MZImp.getInstance().realNameVerify(context, new MZImp.MZCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Passes the channel's code and message through and drops its data.
                callBack.onResult(code, msg);
            }
        });
    }
}
