package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.request.HttpRequest;

/**
 * Hands the checked text, or the failure, to the listener that the manager held when this call
 * was made.
 */
public final class ShieldCallback implements HttpRequest.Callback<String> {
    private final ShieldListener listener;

    public ShieldCallback(ShieldManager manager) {
        this.listener = manager.shieldListener;
    }

    @Override
    public void onSuccess(String text) {
        listener.onSuccess(text);
    }

    @Override
    public void onFailure(int code, String msg) {
        listener.onFailure(code, msg);
    }
}
