package com.calvevia.sdk.callback;

import java.util.HashMap;

/**
 * The game's listener: login results (0 success, 1 failure, 998, 999) arrive here.
 */
public interface ChannelListener {
    void onResult(int code, String msg, HashMap<String, Object> data);
}
