/*
 * Collects the login's base values from the configuration, the SDK and the channel plug-in when an
 * instance is constructed, so creating one needs a readable configuration and a plug-in. isDebug
 * is 1 or 0. Null login data becomes the text "null".
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;

/**
 * The base params of a login request; data is the channel's login data.
 */
final class LoginParams {
    final String gameAppId = Configurationer.getInstance().getGame_appid();
    final String sdkVersion = ChannelSdk.getInstance().getSdkVersion();
    final String channelId = Configurationer.getInstance().getChannel_id();
    final String sdkChannel = Configurationer.getInstance().getSdkchannel();
    final String packageId = Configurationer.getInstance().getPackage_id();
    final int isDebug = ChannelSdk.getInstance().isDebug() ? 1 : 0;
    final String data = String.valueOf(ChannelSdkManager.getPlugin().getLoginData());
}
