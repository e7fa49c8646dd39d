package com.calvevia.xieyi.protocol;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.text.style.ClickableSpan;

import com.web.StoreActivitiesActivity;

/**
 * A link in the agreement text that opens one protocol's page.
 */
public class ProtocolSpan extends ClickableSpan {
    private final Activity activity;
    private final String url;

    ProtocolSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * The URL of the protocol whose number stands at indexes[index]; urls start at number first.
     */
    static String listed(String[] indexes, int index, int first, String... urls) {
        return urls[Integer.parseInt(indexes[index]) - first];
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtra("value", url);
        activity.startActivity(intent);
    }
}
