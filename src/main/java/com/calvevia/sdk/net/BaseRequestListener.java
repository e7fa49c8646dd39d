package com.calvevia.sdk.net;

/**
 * Receives one request's HTTP status and body on the main thread; status -1 means no answer.
 */
public interface BaseRequestListener {
    void onResponse(int status, String body);
}
