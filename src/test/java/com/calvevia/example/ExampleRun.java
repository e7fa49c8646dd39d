/*
 * Runs ExampleGame end to end under Robolectric, with HTTP sent to a local Backend through the JVM
 * proxy properties. The test fails unless the game's listener gets an answer.
 */
package com.calvevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvevia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs ExampleGame under Robolectric against the backend stand-in (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        Backend backend = new Backend(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // Polls up to 1000 times, each time idling the main looper and then sleeping 10 ms, so it
        // waits about 10 seconds at most.
        for (int i = 0; i < 1000 && !game.answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before the assertion, so the server is closed even when no answer came.
        backend.stop();
        if (!game.answered) {
            throw new AssertionError("the game's listener got no answer");
        }
    }
}
