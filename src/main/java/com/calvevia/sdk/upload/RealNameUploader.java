package com.calvevia.sdk.upload;

/**
 * The holder that a RealNameCallback is given.
 */
public final class RealNameUploader {
}
