/*
 * Links to the first non-empty one of the user, privacy, children and channel URLs, exactly as
 * UserAgreementSpan does.
 */
package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's first title.
 */
public final class DisagreeUserAgreementSpan extends UserAgreementSpan {
    public DisagreeUserAgreementSpan(Activity activity, String userUrl, String privacyUrl,
                                     String childrenUrl, String channelUrl) {
        super(activity, userUrl, privacyUrl, childrenUrl, channelUrl);
    }
}
