/*
 * Callback that gets a text on success, or a code and message on failure.
 */
package com.calvevia.sdk.callback;

public interface ShieldListener {
    void onSuccess(String text);

    void onFailure(int code, String msg);
}
