package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's third title.
 */
public final class DisagreeChildrenPrivacySpan extends ChildrenPrivacySpan {
    public DisagreeChildrenPrivacySpan(Activity activity, String[] len, String childrenUrl,
                                       String channelUrl) {
        super(activity, len, childrenUrl, channelUrl);
    }
}
