package com.calvevia.sdk.shield;

import com.calvevia.sdk.request.HttpRequest;

/**
 * Hands the checked text, or the failure, to the manager's listener.
 */
public final class ShieldCallback implements HttpRequest.Callback<String> {
    final ShieldManager manager;

    public ShieldCallback(ShieldManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String text) {
        manager.shieldListener.onSuccess(text);
    }

    @Override
    public void onFailure(int code, String msg) {
        manager.shieldListener.onFailure(code, msg);
    }
}
