package com.calvevia.sdk.role;

/**
 * The holder that SdkFunction hands to every PointUploadCallback.
 */
public final class PointUploader {
    public static PointUploader instance;
}
