/*
 * Single-method callback that receives a confirmation with no data.
 */
package com.calvevia.sdk.callback;

public interface ExitListener {
    void onConfirm();
}
