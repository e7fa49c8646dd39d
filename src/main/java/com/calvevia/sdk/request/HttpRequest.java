package com.calvevia.sdk.request;

import java.util.Map;

/**
 * Sends params to a URL and hands the outcome to a callback.
 */
public interface HttpRequest<T> {

    void setUrl(String url);

    void upload(Map<String, Object> params, Callback<T> callback);

    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(int code, String msg);
    }
}
