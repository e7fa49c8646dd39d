/*
 * Holds Android device and game identifiers as private fields, all starting as null, and prints
 * them through toString as an indented block that Device embeds in its own output. Each field goes
 * through indent, so a null prints as the word null and a list prints through its own toString.
 */
package com.calvevia.sdk.net.info;

import java.util.List;

public final class AndroidInfo {

    private List<String> imei = null;
    private String androidId = null;
    private List<String> simSerial = null;
    private String imsi = null;
    private String version = null;
    private String brand = null;
    private String model = null;
    private String buildId = null;
    private String product = null;
    private String serial = null;
    private String gamePackageName = null;
    private String gameVersion = null;

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class Android {\n");

        // The imei field is printed under the label iemi, and buildId further down under id, so
        // some output labels differ from the field names.
        stringBuilder.append("    iemi: ").append(indent(imei)).append("\n");
        stringBuilder.append("    androidId: ").append(indent(androidId)).append("\n");
        stringBuilder.append("    simSerial: ").append(indent(simSerial)).append("\n");
        stringBuilder.append("    imsi: ").append(indent(imsi)).append("\n");
        stringBuilder.append("    version: ").append(indent(version)).append("\n");
        stringBuilder.append("    brand: ").append(indent(brand)).append("\n");
        stringBuilder.append("    model: ").append(indent(model)).append("\n");
        stringBuilder.append("    id: ").append(indent(buildId)).append("\n");
        stringBuilder.append("    product: ").append(indent(product)).append("\n");
        stringBuilder.append("    serial: ").append(indent(serial)).append("\n");
        stringBuilder.append("    gamePackageName: ").append(indent(gamePackageName)).append("\n");
        stringBuilder.append("    gameVersion: ").append(indent(gameVersion)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Each line break in obj's text gets four spaces after it, so a nested multi-line block stays
     * indented under its label; the text "a\nb" becomes "a\n    b".
     */
    private static String indent(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
