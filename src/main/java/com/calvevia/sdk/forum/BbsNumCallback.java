package com.calvevia.sdk.forum;

import com.calvevia.sdk.net.Response;

import org.json.JSONObject;

/**
 * Reads the forum's number from the answer, keeps it and hands it to the listener.
 */
public final class BbsNumCallback extends Response {
    private final ForumManager manager;
    private final BbsNumListener listener;

    public BbsNumCallback(ForumManager manager, BbsNumListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        manager.bbsNum = ((JSONObject) data).optInt("num");
        listener.onSuccess(manager.bbsNum);
    }

    @Override
    public void onFailure(int code, String msg) {
        listener.onFailure(code, msg);
    }
}
