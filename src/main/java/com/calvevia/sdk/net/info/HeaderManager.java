/*
 * Builds the client header string from a static ClientInfo tree that links Device, AndroidInfo and
 * NetworkInfo objects. init creates and links that tree, and getHeader calls init on first use.
 * getHeader then refreshes the network part when a top context exists and hands the tree to a
 * HeaderBuilder. Both methods synchronize on the class, so the shared tree is not rebuilt while a
 * header is being built.
 */
package com.calvevia.sdk.net.info;

import com.calvevia.sdk.header.HeaderBuilder;
import com.calvevia.sdk.header.HeaderCallback;
import com.calvevia.sdk.header.HeaderException;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;

public final class HeaderManager {

    private static ClientInfo clientInfo;
    private static Device device;
    private static AndroidInfo androidInfo;

    private static String header = null;

    public static synchronized void init() {
        clientInfo = new ClientInfo();
        device = new Device();
        androidInfo = new AndroidInfo();

        device.os = "Android";
        device.android = androidInfo;
        clientInfo.devices = device;

        clientInfo.network = new NetworkInfo();
    }

    public static synchronized String getHeader() {
        // A non-empty value already in header is returned as it is; otherwise a new header is
        // built, and the built string is returned without being stored in header.
        if (header == null || header.equals("")) {
            HeaderCallback headerCallback = new HeaderCallback();
            HeaderBuilder headerBuilder = new HeaderBuilder.DefaultHeaderBuilder();
            headerBuilder.callback = headerCallback;
            HeaderBuilder.HeaderResult headerResult = null;
            try {
                if (clientInfo == null) {
                    init();
                }
                Object topContext = ChannelSdkManager.getInstance().getTopContext();
                if (topContext != null) {
                    // A fresh NetworkInfo replaces the previous one each time the top context is
                    // available.
                    clientInfo.network = new NetworkInfo();

                }
                headerResult = headerBuilder.build(clientInfo);
            } catch (HeaderException e) {
                e.printStackTrace();
            }
            // A header that could not be built is sent empty.
            String headerString = headerResult == null ? "" : headerResult.toString();

            Logger.dev().i("header" + headerString);

            return headerString;
        } else {
            Logger.dev().i("header" + header);

            return header;
        }

    }
}
