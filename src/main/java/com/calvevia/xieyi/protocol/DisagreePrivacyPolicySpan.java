package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's second title.
 */
public final class DisagreePrivacyPolicySpan extends PrivacyPolicySpan {
    public DisagreePrivacyPolicySpan(Activity activity, String[] len, String privacyUrl,
                                     String childrenUrl, String channelUrl) {
        super(activity, len, privacyUrl, childrenUrl, channelUrl);
    }
}
