/*
 * Sends role parameters by GET and, if the first attempt fails, resends the same parameters once
 * after two minutes through a main-looper Handler. Each upload() builds two callbacks: the first
 * turns a failure into the delayed retry, and the second passes the retry's outcome to the
 * listener, so the listener gets one result per upload. setUrl() must be called first, because
 * send() reads url when it builds the request.
 */
package com.calvevia.sdk.upload.role;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.info.HeaderManager;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public final class RoleUploader implements HttpRequest<String> {

    private String url;
    Map<String, Object> params;
    private Response callback;
    Response retryCallback;

    @Override
    public final void setUrl(String requestUrl) {
        this.url = requestUrl;
    }

    @Override
    public final void upload(Map<String, Object> params, final Callback<String> listener) {
        this.params = params;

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
                        // Uses the stored params field, so another upload() on this instance
                        // within the two minutes changes what is resent.
                        send(RoleUploader.this.params, retryCallback);
                    }
                }, 2 * 60 * 1000L);
            }
        };
        send(this.params, callback);
    }

    final void send(Map<String, Object> params, Response callback) {
        RequestBase req = new RequestBase<>();
        ChannelSdkManager.getInstance()
                .getTopContext();
        req.setClientInfo(HeaderManager.getHeader());
        // Unlike SignedRoleUploader, this sends the sorted string unsigned; RoleSubmitter signs
        // its message before it arrives here.
        req.setParams(CharUtils.getSortString(params));
        Logger.dev().i(CharUtils.getSortString(params));
        req.setMethod("GET");
        req.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        req.setUrlString(url);
        req.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), req,
                callback);
    }
}
