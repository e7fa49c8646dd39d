/*
 * Robolectric tests of the agreement flow in FirstActivityBase, run through a Game subclass that
 * counts its jumpMain calls. Each test sets some *_url config keys, starts the activity and works
 * on the latest AlertDialog: it clicks the ProtocolSpan links in text order and compares the URL
 * each one starts, and it presses buttons with the main looper idled after each press. The tests
 * check that agreeing jumps once and is remembered until cancelPrivacy, that two disagrees finish
 * the activity, that only configured protocols get links, and that no URLs skip the dialog.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.calvevia.xieyi.FirstActivityBase;
import com.calvevia.xieyi.protocol.ProtocolSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AgreementTest extends SdkTestBase {
    /**
     * Ordered user, privacy, children, channel, the same order as the key list that urls()
     * searches.
     */
    private static final String[] URLS = {"http://p.example/user", "http://p.example/privacy",
            "http://p.example/children", "http://p.example/channel"};

    public static class Game extends FirstActivityBase {
        int jumped;

        @Override
        public void jumpMain() {
            jumped++;
        }
    }

    /**
     * Finds each key's URL by its position, so "children" is index 2 and children_url gets
     * URLS[2].
     */
    private void urls(String... keys) throws Exception {
        for (String key : keys) {
            config().put(key + "_url", URLS[Arrays.asList("user", "privacy", "children", "channel").indexOf(key)]);
        }
    }

    private static Game start() {
        return Robolectric.buildActivity(Game.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper runs whatever the click posted before the test checks the result.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks each link of the dialog's text in order; returns "title url" for each. */
    private static List<String> clickLinks(Game game) {
        Spanned text = (Spanned) ((TextView) dialog().findViewById(android.R.id.message)).getText();
        ProtocolSpan[] spans = text.getSpans(0, text.length(), ProtocolSpan.class);
        // Sorting by span start puts the list in reading order, whatever order getSpans returns.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        List<String> opened = new ArrayList<>();
        for (ProtocolSpan span : spans) {
            // A null view is enough because onClick only starts the activity with the span's URL.
            span.onClick(null);
            // Pairs the text the span covers with the "value" extra of the intent it just started.
            opened.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " "
                    + shadowOf(game).getNextStartedActivity().getStringExtra("value"));
        }
        return opened;
    }

    @Test
    public void eachLinkOpensItsOwnUrlAndAgreeIsKept() throws Exception {
        urls("user", "privacy", "children", "channel");
        Game game = start();
        // The dialog is still open, so jumpMain hasn't run yet.
        assertEquals(0, game.jumped);
        assertEquals(List.of("《用户注册协议》 " + URLS[0], "《用户隐私协议》 " + URLS[1],
                "《儿童隐私保护指引》 " + URLS[2], "《第三方信息共享清单》 " + URLS[3]), clickLinks(game));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, game.jumped);
        // A second start after agreeing jumps at once, and the latest dialog is still the earlier
        // one, so no new dialog was shown.
        AlertDialog shown = dialog();
        Game again = start();
        assertEquals(1, again.jumped);
        assertSame("no second dialog", shown, dialog());
        // cancelPrivacy drops the stored agreement, so the next start doesn't jump.
        FirstActivityBase.cancelPrivacy(again);
        assertEquals(0, start().jumped);
    }

    @Test
    public void disagreeTwiceFinishesAndAgreeReturns() throws Exception {
        urls("user", "privacy", "children", "channel");
        Game game = start();
        // The first disagree shows the disagree text, which carries the same four links.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("《用户注册协议》 " + URLS[0], "《用户隐私协议》 " + URLS[1],
                "《儿童隐私保护指引》 " + URLS[2], "《第三方信息共享清单》 " + URLS[3]), clickLinks(game));
        // Agree in the disagree dialog leads back to a dialog whose text starts with "欢迎".
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("欢迎"));
        // Two disagrees in a row finish the activity without ever jumping.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        assertEquals(0, game.jumped);
    }

    @Test
    public void twoUrlsLinkUserAndChildren() throws Exception {
        // With only user and children set, just two links appear, each opening its own URL.
        urls("user", "children");
        Game game = start();
        assertEquals(List.of("《用户注册协议》 " + URLS[0], "《儿童隐私保护指引》 " + URLS[2]), clickLinks(game));
    }

    @Test
    public void noUrlJumpsAtOnce() throws Exception {
        // config() still runs, but no URL is added, so there is no dialog and jumpMain runs at
        // once.
        config();
        assertEquals(1, start().jumped);
    }
}
