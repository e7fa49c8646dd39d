/*
 * Public string fields for one order, a shared static instance, and a map lookup that always
 * returns a string or the fallback.
 */
package com.calvevia.sdk.pay;

import java.util.Map;

/**
 * The last order that the game paid for.
 */
public final class PayInfo {
    public static PayInfo instance;

    public String order;
    public String amount;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String productId;
    public String productName;
    public String level;

    /**
     * A missing key or a null value gives the fallback; anything else goes through String.valueOf,
     * so 6 becomes "6".
     */
    public static String getValue(Map map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : String.valueOf(value);
    }
}
