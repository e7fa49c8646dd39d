/*
 * Wraps each SDK event as a {"type","data"} JSON point and hands it to SdkFunction.uploadPoint.
 * The pay report copies its order fields from the shared PayInfo instance, so that instance must
 * be filled before reportPay runs.
 */
package com.calvevia.sdk.manager;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.pay.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's own events (first login, pay, role creation) as points.
 */
public final class SdkEventReporter {
    /**
     * Set by report; nothing here reads or resets it, so it stays true for the rest of the
     * process.
     */
    public static boolean isReported = false;

    public static void report() {
        isReported = true;
        send("login", new JSONObject());
    }

    public static void reportPay() {
        PayInfo pay = PayInfo.instance;
        JSONObject data = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset object fields are left
            // out of the point.
            data.put("order", pay.order).put("amount", pay.amount)
                    .put("server_id", pay.serverId).put("server_name", pay.serverName)
                    .put("role_id", pay.roleId).put("role_name", pay.roleName)
                    .put("product_id", pay.productId).put("product_name", pay.productName)
                    .put("level", pay.level);
        } catch (JSONException e) {
            // A failure only prints its trace, and the point is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        send("pay", data);
    }

    public static void reportCreateRole() {
        send("create_role", new JSONObject());
    }

    public static void send(String type, JSONObject data) {
        JSONObject point = new JSONObject();
        try {
            point.put("type", type).put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkFunction.uploadPoint(point);
    }
}
