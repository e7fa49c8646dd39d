/*
 * A lazily created singleton that keeps one game listener and forwards each result to it. A later
 * setListener replaces the earlier listener, and results that arrive while no listener is set are
 * dropped.
 */
package com.calvevia.sdk.wrapper;

import com.calvevia.sdk.callback.ChannelListener;

import java.util.HashMap;

/**
 * Holds the game's listener and hands it every result.
 */
public final class ChannelListenerContainer {
    private static ChannelListenerContainer instance;
    private ChannelListener listener;

    public static synchronized ChannelListenerContainer getInstance() {
        if (instance == null) {
            instance = new ChannelListenerContainer();
        }
        return instance;
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is queued, so a result delivered before setListener is lost for good.
     */
    public void onResult(int code, String msg, HashMap<String, Object> data) {
        if (listener != null) {
            listener.onResult(code, msg, data);
        }
    }
}
