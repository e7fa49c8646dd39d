/*
 * Receives the forum's number, or a failure code and message.
 */
package com.calvevia.sdk.forum;

public interface BbsNumListener {
    void onSuccess(int num);

    void onFailure(int code, String msg);
}
