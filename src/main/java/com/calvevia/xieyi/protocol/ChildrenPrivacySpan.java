package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The third listed title: indexes[2] is its protocol's number, 3 or 4.
 */
public class ChildrenPrivacySpan extends ProtocolSpan {
    public ChildrenPrivacySpan(Activity activity, String[] indexes, String childrenUrl, String channelUrl) {
        super(activity, listed(indexes, 2, 3, childrenUrl, channelUrl));
    }
}
