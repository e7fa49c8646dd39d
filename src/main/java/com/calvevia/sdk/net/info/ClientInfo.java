/*
 * Top of the client description: a device block and a network block, printed as one nested block
 * whose inner lines indent shifts by four spaces.
 */
package com.calvevia.sdk.net.info;

public final class ClientInfo {
    /**
     * Package-private so HeaderManager, in the same package, can fill these in directly.
     */
    Device devices = null;
    NetworkInfo network = null;

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class ClientInfo {\n");

        stringBuilder.append("    devices: ").append(indent(devices)).append("\n");
        stringBuilder.append("    network: ").append(indent(network)).append("\n");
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
