package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The second listed title: indexes[1] is its protocol's number, 2, 3 or 4.
 */
public class PrivacyPolicySpan extends ProtocolSpan {
    public PrivacyPolicySpan(Activity activity, String[] indexes, String privacyUrl, String childrenUrl,
                             String channelUrl) {
        super(activity, listed(indexes, 1, 2, privacyUrl, childrenUrl, channelUrl));
    }
}
