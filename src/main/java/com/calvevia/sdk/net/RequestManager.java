package com.calvevia.sdk.net;

import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.upload.TrackReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and hands their answers to the listener on the main thread.
 */
public final class RequestManager {
    private static RequestManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void excute(final HttpClient client, final RequestBase request,
                       final BaseRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String body = client.execute(request);
                final int status = client.getStatus();
                // A request that got no good HTTP answer is reported unless it was set not to be.
                if (status != 200 && request.isReportFailed()) {
                    TrackReporter.report(request.getUrlString(), status, body);
                }
                ChannelSdkContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(status, body);
                    }
                });
            }
        });
    }
}
