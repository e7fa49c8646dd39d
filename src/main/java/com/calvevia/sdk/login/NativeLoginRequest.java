/*
 * Sends a signed form POST to the login address and turns a successful answer into the current
 * user. upload sorts and signs the params, attaches the client header, shows loading and hands the
 * request to RequestManager. Both answer paths hide loading before calling back on the main
 * thread. setUrl must be called before upload. Subclasses change only how the answer's data
 * becomes a UserInfo.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.info.HeaderManager;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signed login request; on success the answer's uid and token become the user info.
 */
public class NativeLoginRequest implements HttpRequest<Map<String, Object>> {
    private String url;

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final void upload(Map<String, Object> params, final Callback<Map<String, Object>> callback) {
        RequestBase<String> request = new RequestBase<>();
        request.setClientInfo(HeaderManager.getHeader());
        // Signing appends a sign param computed over the whole sorted string plus the configured
        // key, so the signature covers every param.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(url);
        request.setTimeOut(10000);
        LoginManager.showLoading();
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                LoginManager.hideLoading();
                // Expects the answer's data to be a JSON object.
                ChannelSdkManager.UserInfo user = userInfo((JSONObject) data);
                // The stored user is replaced before the callback runs, so the game already sees
                // the new uid through ChannelSdkManager inside its callback.
                ChannelSdkManager.getInstance().setUserInfo(user);
                Map<String, Object> result = new HashMap<>();
                result.put("uid", user.getUid());
                result.put("token", user.getToken());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginManager.hideLoading();
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * A native game keeps the uid and token.
     */
    ChannelSdkManager.UserInfo userInfo(JSONObject data) {
        return new ChannelSdkManager.UserInfo(data.optString("uid"), data.optString("token"), "");
    }
}
