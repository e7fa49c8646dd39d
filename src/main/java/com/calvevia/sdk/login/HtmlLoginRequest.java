package com.calvevia.sdk.login;

import com.calvevia.sdk.manager.ChannelSdkManager;

import org.json.JSONObject;

/**
 * An html game also keeps the game page's url from the login answer.
 */
public final class HtmlLoginRequest extends NativeLoginRequest {
    @Override
    ChannelSdkManager.UserInfo userInfo(JSONObject data) {
        return new ChannelSdkManager.UserInfo(data.optString("uid"), data.optString("token"),
                data.optString("url"));
    }
}
