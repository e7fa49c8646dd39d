/*
 * Always links to the channel URL, with no index lookup, unlike the second and third titles.
 */
package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The fourth listed title.
 */
public class ThirdPartyListSpan extends ProtocolSpan {
    public ThirdPartyListSpan(Activity activity, String channelUrl) {
        super(activity, channelUrl);
    }
}
