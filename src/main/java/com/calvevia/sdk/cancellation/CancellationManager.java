/*
 * Opens a fixed cancellation address with the caller's query appended as given, in
 * StoreActivitiesActivity. init creates the shared activity list only while it is still null, so
 * repeated calls keep its contents. open does not touch the list.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;

import com.web.StoreActivitiesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the account cancellation page and keeps the activities it was opened from.
 */
public final class CancellationManager {
    private static final String URL = "http://account.calvevia.example/cancellation/index.html";
    public static List<Activity> activities;

    public static void init() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
    }

    public static void open(Activity activity, String query) {
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtra("value", URL + query);
        activity.startActivity(intent);
    }
}
