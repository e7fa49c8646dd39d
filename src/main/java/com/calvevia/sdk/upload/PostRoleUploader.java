/*
 * Posts role data as a signed form body and adapts the network Response callback to the caller's
 * HttpRequest.Callback. setUrl() must run before upload(), because the url field is read while the
 * request is built. A success always reports the fixed text "upload role success" rather than the
 * server payload, while a failure passes its code and message through unchanged.
 */
package com.calvevia.sdk.upload;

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

public final class PostRoleUploader implements
        HttpRequest<String> {

    private String url;
    private Response callback;

    @Override
    public final void setUrl(String requestUrl) {
        this.url = requestUrl;
    }

    @Override
    public final void upload(Map<String, Object> params,
                       final HttpRequest.Callback<String> listener) {
        callback = new Response() {

            @Override
            public void onSuccess(int status, String msg, Object response) {
                listener.onSuccess("upload role success");
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        };
        RequestBase req = new RequestBase<>();
        ChannelSdkManager.getInstance()
                .getTopContext();
        req.setClientInfo(HeaderManager.getHeader());
        // The parameters become one sorted string that is then signed; the same work is repeated
        // for the dev log, so the logged text matches what is sent.
        req.setParams(Utils.sign(CharUtils.getSortString(params)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
        req.setMethod("POST");
        req.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        req.setUrlString(url);
        req.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), req,
                callback);
    }
}
