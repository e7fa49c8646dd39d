/*
 * Game kinds; Configurationer maps "html" to TYPE_HTML, anything else to native.
 */
package com.calvevia.sdk.config;

public enum GameType {
    TYPE_HTML,
    TYPE_NATIVE
}
