/*
 * Callback that receives a result as an integer code and a message.
 */
package com.calvevia.sdk.callback;

public interface RealNameCallBack {
    void onResult(int code, String msg);
}
