/*
 * Receives the user's agreement choice: true for agree, false for disagree.
 */
package com.calvevia.xieyi;

public interface AgreementCallback {
    void onResult(boolean agree);
}
