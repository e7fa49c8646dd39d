/*
 * Process-wide holder shared across the SDK. It keeps the top context set in ChannelSdk.init, the
 * logged-in user that the login request replaces, and the channel plug-in created on first use
 * from the configuration's class name. The user starts as empty strings, so reads before login
 * return "" rather than null.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.plugin.PluginProtocol;

/**
 * Holds the top context, the channel plug-in and the logged-in user.
 */
public final class ChannelSdkManager {
    private static ChannelSdkManager instance;
    /**
     * Static and assigned only while null, so once created it is kept for the process.
     */
    private static PluginProtocol plugin;
    private Context topContext;
    private UserInfo userInfo = new UserInfo("", "", "");

    public static synchronized ChannelSdkManager getInstance() {
        if (instance == null) {
            instance = new ChannelSdkManager();
        }
        return instance;
    }

    /**
     * Creates the plug-in class that the channel configuration names, once.
     */
    public static synchronized PluginProtocol getPlugin() {
        if (plugin == null) {
            try {
                // getValue throws when "plugin" is missing, and Class.forName, the cast or the
                // no-argument constructor can fail as well. Each failure ends in
                // IllegalStateException with plugin still null, so the next call tries again.
                String name = Configurationer.getChannelConf().getValue("plugin");
                plugin = (PluginProtocol) Class.forName(name).getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("channel plugin cannot be created", e);
            }
        }
        return plugin;
    }

    public Context getTopContext() {
        return topContext;
    }

    /**
     * ChannelSdk.init passes its Activity here, and this field keeps a reference to it.
     */
    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The user that the backend's login answered; empty before login.
     */
    public static final class UserInfo {
        private final String uid;
        private final String token;
        private final String url;

        public UserInfo(String uid, String token, String url) {
            this.uid = uid;
            this.token = token;
            this.url = url;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }
    }
}
