/*
 * Pairs an OS name with the Android details and prints both as a nested block, which ClientInfo
 * embeds under its devices label.
 */
package com.calvevia.sdk.net.info;

public final class Device {
    /**
     * HeaderManager.init sets this to "Android" and android to its shared AndroidInfo.
     */
    String os = null;
    AndroidInfo android = null;

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class Device {\n");

        stringBuilder.append("    os: ").append(indent(os)).append("\n");
        stringBuilder.append("    android: ").append(indent(android)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    private static String indent(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
