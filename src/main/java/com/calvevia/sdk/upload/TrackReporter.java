/*
 * Fires a best-effort tracking GET that records a URL, a result code and an optional message to a
 * fixed log endpoint, and ignores the response either way. report() lazily creates one shared
 * instance, and both entry points are synchronized, so reports are built one at a time.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public final class TrackReporter {
    private static TrackReporter instance;

    private synchronized void sendReport(final String url, final int code, final String msg) {
        RequestBase request = new RequestBase<>();
        request.setReportFailed(false);
        request.setUrlString("http://logs.example/logstores/http-log/track");
        request.setTimeOut(5000);
        request.setMethod("GET");
        request.setReportFailed(false);
        Map<String, Object> params = new HashMap<>();
        params.put("APIVersion", "0.6.0");
        params.put("url", url);
        params.put("code", code);
        // An empty message leaves out the msg key entirely instead of sending it blank.
        if (!CharUtils.isEmpty(msg)) {
            params.put("msg", msg);
        }
        // The parameters are sorted but not signed, unlike in the signed role uploaders.
        request.setParams(CharUtils.getSortString(params));
        // Both callbacks are empty, so a failed report is neither retried nor surfaced.
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(final int status, final String msg,
                                  final Object data) {
            }

            @Override
            public void onFailure(final int code, final String msg) {
            }
        });
    }

    public synchronized static void report(String url, int code, String msg) {
        if (instance == null) {
            instance = new TrackReporter();
        }
        instance.sendReport(url, code, msg);
    }
}
