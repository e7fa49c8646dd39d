/*
 * Sends signed role data by GET and retries a failed first attempt exactly once, after two
 * minutes. upload() stores the params and listener, builds two callbacks and sends with the first
 * one; that callback's failure path posts a delayed resend with retryCallback on the main looper.
 * retryCallback passes failures straight to the listener, so the listener never hears about the
 * first failure and receives one result per upload.
 */
package com.calvevia.sdk.upload;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.info.HeaderManager;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public final class SignedRoleUploader implements HttpRequest<String> {

    private String url;
    private Callback<String> listener;
    Map<String, Object> params;
    private Response callback;
    Response retryCallback;

    @Override
    public final void setUrl(String requestUrl) {
        this.url = requestUrl;
    }

    @Override
    public final void upload(final Map<String, Object> params, final Callback<String> listener) {
        // Kept on the instance because the delayed retry runs long after this call returns.
        this.params = params;
        this.listener = listener;
        retryCallback = new Response() {

            @Override
            public void onSuccess(int status, String msg, Object response) {
                listener.onSuccess("upload role success");
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        };

        callback = new Response() {

            @Override
            public void onSuccess(int status, String msg, Object response) {
                listener.onSuccess("upload role success");
            }

            @Override
            public void onFailure(int code, String msg) {
                // retry once after two minutes
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field, not the argument, so another upload() on this instance
                        // before the delay ends changes what the retry sends.
                        send(SignedRoleUploader.this.params, retryCallback);
                    }
                }, 2 * 60 * 1000L);
            }
        };
        send(this.params, callback);
    }

    /**
     * Builds a fresh request on every call, with the signed sorted-parameter string, a 10-second
     * timeout and the url set by setUrl().
     */
    final void send(Map<String, Object> params, Response callback) {
        RequestBase req = new RequestBase<>();
        ChannelSdkManager.getInstance()
                .getTopContext();
        req.setClientInfo(HeaderManager.getHeader());
        req.setParams(Utils.sign(CharUtils.getSortString(params)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
        req.setMethod("GET");
        req.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        req.setUrlString(url);
        req.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), req,
                callback);
    }
}
