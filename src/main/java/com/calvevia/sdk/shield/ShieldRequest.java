/*
 * Posts the params, form-encoded and signed, to the URL given earlier through setUrl. It returns
 * only the "text" field of the answer, or the failure code and message, to the callback.
 * CharUtils.getSortString and then Utils.sign turn the map into the request body, and
 * RequestManager runs each call on a new HttpClient.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a text to be checked; the answer's text has its shielded words masked.
 */
public final class ShieldRequest implements HttpRequest<String> {
    private String url;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void upload(Map<String, Object> params, final Callback<String> callback) {
        RequestBase<String> request = new RequestBase<>();
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // Uses whatever setUrl last stored, so setUrl has to be called first.
        request.setUrlString(url);
        request.setTimeOut(5000);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // The cast throws ClassCastException unless data is a JSONObject, and optString
                // gives an empty string when "text" is missing.
                callback.onSuccess(((JSONObject) data).optString("text"));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
