/*
 * Turns a raw status and body into success or failure. A non-200 status fails with the body as the
 * message, and malformed JSON or a missing code fails with -2. For example, {"code":3,"msg":"x"}
 * gives onFailure(3, "x"). Both callbacks run on whichever thread called onResponse.
 */
package com.calvevia.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's {"code","msg","data"}: code 0 goes to onSuccess, anything else to onFailure.
 */
public abstract class Response implements BaseRequestListener {

    @Override
    public final void onResponse(int status, String body) {
        if (status != 200) {
            onFailure(status, body);
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getInt("code");
            if (code == 0) {
                onSuccess(code, json.optString("msg"), json.opt("data"));
            } else {
                onFailure(code, json.optString("msg"));
            }
        } catch (JSONException e) {
            onFailure(-2, "bad answer: " + body);
        }
    }

    public abstract void onSuccess(int code, String msg, Object data);

    public abstract void onFailure(int code, String msg);
}
