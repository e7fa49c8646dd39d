/*
 * Reads the SDK's JSON settings from an asset once per process and serves them as strings and
 * flags. Call load before getInstance unless ChannelSdkManager already holds a top context, since
 * getInstance falls back to loading through it. A missing or malformed file throws
 * IllegalStateException. Absent keys read as empty strings or false, except in
 * ChannelConf.getValue, which throws.
 */
package com.calvevia.sdk.config;

import android.content.Context;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.utils.CharUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's configuration, read once from assets/sdk_config.json.
 */
public final class Configurationer {
    private static final String FILE = "sdk_config.json";
    private static Configurationer instance;
    private final JSONObject config;
    private final ChannelConf channelConf;

    private Configurationer(JSONObject config) {
        this.config = config;
        this.channelConf = new ChannelConf(config.optJSONObject("channel"));
    }

    public static synchronized void load(Context context) {
        // Later calls keep the first configuration, even when they pass a different context.
        if (instance != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(FILE)) {
            instance = new Configurationer(new JSONObject(CharUtils.inputStream2String(in)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    public static synchronized Configurationer getInstance() {
        if (instance == null) {
            // With no top context set, load receives null and the asset call throws a
            // NullPointerException.
            load(ChannelSdkManager.getInstance().getTopContext());
        }
        return instance;
    }

    public static ChannelConf getChannelConf() {
        return getInstance().channelConf;
    }

    public String getValue(String key) {
        // optString returns an empty string for a missing key.
        return config.optString(key);
    }

    public String getGame_appid() {
        return getValue("game_appid");
    }

    public String getChannel_id() {
        return getValue("channel_id");
    }

    public String getSdkchannel() {
        return getValue("sdkchannel");
    }

    public String getPackage_id() {
        return getValue("package_id");
    }

    public boolean isDebug() {
        return config.optBoolean("debug");
    }

    public GameType getGameType() {
        // Any value other than exactly "html", including a missing key, selects TYPE_NATIVE.
        return "html".equals(getValue("game_type")) ? GameType.TYPE_HTML : GameType.TYPE_NATIVE;
    }

    /**
     * The channel part of the configuration.
     */
    public static final class ChannelConf {
        private final JSONObject channel;

        ChannelConf(JSONObject channel) {
            // A missing "channel" object becomes an empty one, so the flag getters return false
            // and empty strings instead of failing.
            this.channel = channel == null ? new JSONObject() : channel;
        }

        public boolean isSdkexit() {
            return channel.optBoolean("sdkexit");
        }

        public boolean isAccountswitch() {
            return channel.optBoolean("accountswitch");
        }

        public String getPluginactivity() {
            return channel.optString("pluginactivity");
        }

        /**
         * Unlike the other getters, getString throws JSONException for a missing key;
         * ChannelSdkManager.getPlugin turns that into IllegalStateException.
         */
        public String getValue(String key) throws JSONException {
            return channel.getString(key);
        }
    }
}
