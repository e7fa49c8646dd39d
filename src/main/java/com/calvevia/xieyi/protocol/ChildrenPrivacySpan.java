package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The third listed title: len[2] is its protocol's number, 3 or 4.
 */
public class ChildrenPrivacySpan extends ProtocolSpan {
    public ChildrenPrivacySpan(Activity activity, String[] len, String childrenUrl, String channelUrl) {
        super(activity, listed(len, 2, 3, childrenUrl, channelUrl));
    }
}
