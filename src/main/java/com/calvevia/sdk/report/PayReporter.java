package com.calvevia.sdk.report;

import com.calvevia.sdk.SdkFunction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records each order with the backend as an "order" point.
 */
public final class PayReporter {
    private static PayReporter instance;

    public static synchronized PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }

    public void record(Map payParams) {
        JSONObject point = new JSONObject();
        try {
            point.put("type", "order").put("data", new JSONObject(payParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkFunction.uploadPoint(point);
    }
}
