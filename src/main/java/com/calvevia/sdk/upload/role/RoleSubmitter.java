/*
 * Turns a role JSON object into an RSA-signed, URL-encoded message and hands it to a new
 * RoleUploader whose callback only logs the outcome. The type argument picks the endpoint: 0 uses
 * ROLE_URL, and any other value uses ROLE_URL_ALT.
 */
package com.calvevia.sdk.upload.role;

import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RoleSubmitter {

    private static RoleSubmitter instance;

    public static RoleSubmitter getInstance() {
        if (instance == null) {
            instance = new RoleSubmitter();
        }
        return instance;
    }

    public final void submit(final JSONObject object, int type) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("APIVersion", "0.6.0");
            params.put("message", URLEncoder.encode(Utils.rsaSign(object.toString()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        upload(params, type);
    }

    private void upload(Map<String, Object> params, int type) {
        // A new uploader is created for each submission, so each one keeps its own params and
        // retry state.
        HttpRequest<String> uploader = new RoleUploader();
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(Object status) {
                Logger.debug().i("role update success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.debug().i("role update failed code:" + code
                        + "msg" + msg);
            }
        };
        if (type == 0) {
            uploader.setUrl(ApiUrls.ROLE_URL);
        } else {
            uploader.setUrl(ApiUrls.ROLE_URL_ALT);
        }
        uploader.upload(params, callback);
    }
}
