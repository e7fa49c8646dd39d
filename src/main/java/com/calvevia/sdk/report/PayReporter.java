/*
 * A lazily created singleton that wraps the pay params in a JSONObject and passes them to
 * SdkEventReporter under the event name "order".
 */
package com.calvevia.sdk.report;

import com.calvevia.sdk.manager.SdkEventReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Records each order with the backend as an "order" point.
 */
public final class PayReporter {
    private static PayReporter instance;

    /**
     * The synchronized lock stops two concurrent first calls from creating two instances.
     */
    public static synchronized PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }

    public void record(Map payParams) {
        SdkEventReporter.send("order", new JSONObject(payParams));
    }
}
