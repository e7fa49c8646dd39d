/*
 * Passes the channel URL straight to ThirdPartyListSpan and has no behaviour of its own.
 */
package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's fourth title.
 */
public final class DisagreeThirdPartyListSpan extends ThirdPartyListSpan {
    public DisagreeThirdPartyListSpan(Activity activity, String channelUrl) {
        super(activity, channelUrl);
    }
}
