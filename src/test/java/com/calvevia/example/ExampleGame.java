package com.calvevia.example;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.xieyi.FirstActivityBase;

/**
 * A game's first activity: once the agreement is settled it starts the SDK and logs in.
 */
public class ExampleGame extends FirstActivityBase {
    volatile boolean answered;

    @Override
    public void jumpMain() {
        ChannelSdk.getInstance().init(this, (code, msg, data) -> {
            System.out.println("game listener: code=" + code + " msg=" + msg);
            System.out.println("login data: " + SdkFunction.getLoginData());
            answered = true;
        });
        SdkFunction.login(this);
    }
}
