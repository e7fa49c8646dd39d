/*
 * Single-method callback for a splash action, carrying no data.
 */
package com.calvevia.sdk.callback;

public interface OnSplashFinishListener {
    void onAction();
}
