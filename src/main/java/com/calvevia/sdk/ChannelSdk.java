/*
 * Serves as the game's entry point to the SDK. init wires the top context, the configuration, the
 * game's listener and the channel plug-in in a fixed order. The other methods open web pages in
 * StoreActivitiesActivity, which receives the address in the "value" extra. Chat addresses are a
 * fixed base plus three encoded query params. The one-argument startChatting takes the uid from
 * the user that ChannelSdkManager holds, so that uid is empty until a login has set it.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.callback.ChannelListener;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.init.SdkInitializer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.web.BundleData;
import com.web.StoreActivitiesActivity;

import java.util.HashMap;

/**
 * The SDK's start and its web pages.
 */
public final class ChannelSdk {
    /**
     * Sent to the backend as the SDK version; LoginParams reads it through getSdkVersion.
     */
    private static final String SDK_VERSION = "1.0.0";
    private static final String CHAT_URL = "http://kefu.calvevia.example/chat/index.html";
    private static ChannelSdk instance;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized ChannelSdk getInstance() {
        if (instance == null) {
            instance = new ChannelSdk();
        }
        return instance;
    }

    /**
     * Loads the configuration, registers the game's listener, starts the channel plug-in and sends
     * the init request.
     */
    public void init(Activity activity, ChannelListener listener) {
        // Set before anything reads the configuration, because Configurationer.getInstance loads
        // through this context when load has not yet run.
        ChannelSdkManager.getInstance().setTopContext(activity);
        Configurationer.load(activity);
        ChannelListenerContainer.getInstance().setListener(listener);
        // getPlugin creates the plug-in from the class name under the configuration's channel
        // "plugin" key, so it must come after load; a missing or wrong name throws
        // IllegalStateException.
        ChannelSdkManager.getPlugin().initActivity(activity);
        SdkInitializer.init(activity);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public boolean isDebug() {
        return Configurationer.getInstance().isDebug();
    }

    /**
     * Opens openurl with extras as its params.
     */
    public void setUnicorn(Activity activity, HashMap<String, String> extras, String openurl) {
        // The extras travel inside a BundleData under the "BundleData" key, next to the address.
        BundleData bundleData = new BundleData();
        bundleData.setNewsItems(extras);
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtra("value", openurl);
        intent.putExtra("BundleData", bundleData);
        activity.startActivity(intent);
    }

    public String startChatting(Activity activity) {
        String uid = ChannelSdkManager.getInstance().getUserInfo().getUid();
        return startChatting(activity, uid, "", "");
    }

    /**
     * Opens the chat page for the given user and returns its URL.
     */
    public String startChatting(Activity activity, String userid, String userName, String zone) {
        // Uri.encode escapes each value, so a user id "a b&c" is sent as a%20b%26c and cannot
        // split the query; empty name and zone give "&username=&zone=".
        String url = CHAT_URL + "?userid=" + Uri.encode(userid) + "&username=" + Uri.encode(userName)
                + "&zone=" + Uri.encode(zone);
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtra("value", url);
        activity.startActivity(intent);
        // Returns the same address the page was opened with.
        return url;
    }

    /**
     * Same as the four-argument startChatting, but drops the returned address.
     */
    public void startChatWeb(Activity activity, String userid, String userName, String zone) {
        startChatting(activity, userid, userName, zone);
    }
}
