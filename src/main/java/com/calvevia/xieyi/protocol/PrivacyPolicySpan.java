package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The second listed title: len[1] is its protocol's number, 2, 3 or 4.
 */
public class PrivacyPolicySpan extends ProtocolSpan {
    public PrivacyPolicySpan(Activity activity, String[] len, String privacyUrl, String childrenUrl,
                             String channelUrl) {
        super(activity, listed(len, 1, 2, privacyUrl, childrenUrl, channelUrl));
    }
}
