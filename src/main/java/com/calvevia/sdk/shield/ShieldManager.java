/*
 * A shared static instance holding the listener that ShieldCallback reads.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;

public final class ShieldManager {
    public static ShieldManager instance;
    public ShieldListener shieldListener;
}
