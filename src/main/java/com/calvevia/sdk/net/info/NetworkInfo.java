package com.calvevia.sdk.net.info;

/**
 * The network part of the client info; the header builder fills it.
 */
public final class NetworkInfo {
    private String operator = null;
}
