/*
 * Checked failure while building the header, always carrying its cause.
 */
package com.calvevia.sdk.header;

public class HeaderException extends Exception {
    public HeaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
