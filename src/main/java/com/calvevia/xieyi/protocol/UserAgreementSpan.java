package com.calvevia.xieyi.protocol;

import android.app.Activity;
import android.text.TextUtils;

/**
 * The first listed title: the first set URL of those given.
 */
public class UserAgreementSpan extends ProtocolSpan {
    public UserAgreementSpan(Activity activity, String userUrl, String privacyUrl, String childrenUrl,
                             String channelUrl) {
        super(activity, !TextUtils.isEmpty(userUrl) ? userUrl : !TextUtils.isEmpty(privacyUrl) ? privacyUrl
                : !TextUtils.isEmpty(childrenUrl) ? childrenUrl : channelUrl);
    }
}
