/*
 * Adds nothing to ChildrenPrivacySpan: the same indexes and URLs pick the same link, under a
 * separate type for the disagree text.
 */
package com.calvevia.xieyi.protocol;

import android.app.Activity;

/**
 * The disagree text's third title.
 */
public final class DisagreeChildrenPrivacySpan extends ChildrenPrivacySpan {
    public DisagreeChildrenPrivacySpan(Activity activity, String[] indexes, String childrenUrl,
                                       String channelUrl) {
        super(activity, indexes, childrenUrl, channelUrl);
    }
}
