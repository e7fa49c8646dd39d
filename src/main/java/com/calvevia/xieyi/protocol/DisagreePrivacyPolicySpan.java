/*
 * Picks its link from indexes[1] exactly as PrivacyPolicySpan does; the type only marks the copy
 * of that title in the disagree text.
 */
package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's second title.
 */
public final class DisagreePrivacyPolicySpan extends PrivacyPolicySpan {
    public DisagreePrivacyPolicySpan(Activity activity, String[] indexes, String privacyUrl,
                                     String childrenUrl, String channelUrl) {
        super(activity, indexes, privacyUrl, childrenUrl, channelUrl);
    }
}
