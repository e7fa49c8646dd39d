/*
 * Covers the SDK's web pages: the forum, the store-activities page that also serves customer
 * service, chat and account cancellation, and the forum count fetched from the backend.
 * startedPage takes the intent the SDK started from the game activity, checks its target class and
 * builds that page under Robolectric. loaded then reads the URL the page's WebView last loaded.
 * The tests drive the pages' JavaScript bridges, WebViewClient and WebChromeClient by hand and
 * check which intents they start, including the permission request that guards the file chooser.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvevia.sdk.forum.BbsNumListener;
import com.calvevia.sdk.forum.ForumActivity;
import com.calvevia.sdk.forum.ForumManager;
import com.web.StoreActivitiesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WebTest extends SdkTestBase {

    /**
     * Each call consumes the next started intent, so two calls in a row read two successive
     * launches; a different target class fails the test.
     */
    private <T extends Activity> T startedPage(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the URL recorded by Robolectric's WebView shadow for the view with this id.
     */
    private static String loaded(Activity page, int webViewId) {
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Logs in after init and waits for the first listener result, which the tests take as login
     * done.
     */
    private void login() throws Exception {
        initSdk();
        SdkFunction.login(activity);
        await(() -> results.size() == 1);
    }

    @Test
    public void openForumLoadsForumWithUserIds() throws Exception {
        login();
        SdkFunction.openForum(activity);
        ForumActivity forum = startedPage(ForumActivity.class);
        String uid = SdkFunction.getLoginData().get("uid").toString();
        // The query must come in exactly this order: the uid and token from the login data, then
        // channel_id 38, app_id 1001 and sdkchannel mengchong.
        assertTrue(loaded(forum, R.id.forum_view).endsWith("?uid=" + uid + "&token="
                + SdkFunction.getLoginData().get("token") + "&channel_id=38&app_id=1001&sdkchannel=mengchong"));
        WebView view = forum.findViewById(R.id.forum_view);
        ((ForumActivity.JsBridge) shadowOf(view).getJavascriptInterface("faxingWebview")).webfinish();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void bbsNumComesFromBackendForTheUser() throws Exception {
        List<String> answers = new ArrayList<>();
        BbsNumListener listener = new BbsNumListener() {
            @Override
            public void onSuccess(int num) {
                answers.add("num " + num);
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        initSdk();
        SdkFunction.getBBSNum(listener);
        await(() -> answers.size() == 1);
        // Before login no uid is sent, and the backend's bbs route answers 100002 token invalid
        // when the uid is missing or its token doesn't match.
        assertEquals("100002 token invalid", answers.get(0));
        SdkFunction.login(activity);
        await(() -> results.size() == 1);
        // The backend keys forum counts by uid, so the count can be set only after login has
        // handed one out.
        backend.setBbsNum(SdkFunction.getLoginData().get("uid").toString(), 7);
        SdkFunction.getBBSNum(listener);
        await(() -> answers.size() == 2);
        assertEquals("num 7", answers.get(1));
        // Besides reaching the listener, the count is kept in ForumManager's bbsNum field.
        assertEquals(7, ForumManager.getInstance().bbsNum);
    }

    @Test
    public void storeActivitiesLoadsUrlWithParamsOrAlone() throws Exception {
        initSdk();
        StoreActivitiesActivity.openStoreActivities(activity, 1, "g1", "game", "38", "r1", "role", "s1");
        StoreActivitiesActivity page = startedPage(StoreActivitiesActivity.class);
        String url = loaded(page, com.web.R.id.webview);
        // The base URL has a hash route, so the parameters follow #/?, and no & may trail the last
        // pair.
        assertTrue(url.startsWith("http://activity-two.example/index.html#/?"));
        assertTrue(url.contains("game_id=g1") && url.contains("server_id=s1") && !url.endsWith("&"));
        WebView view = page.findViewById(com.web.R.id.webview);
        ((StoreActivitiesActivity.MyCustomWebJsPlugin) shadowOf(view).getJavascriptInterface("webJSBridge"))
                .openUri("http://example.org/x");
        // openUri hands the link to the system as an ACTION_VIEW intent instead of loading it in
        // the WebView.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // links stay in the page's own host; another host opens outside, away from the bridge
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A URL on the page's own host is loaded in the same WebView.
        client.shouldOverrideUrlLoading(view, "http://activity-two.example/next.html");
        assertEquals("http://activity-two.example/next.html", shadowOf(view).getLastLoadedUrl());
        // A URL on another host leaves the last loaded URL unchanged and is started as an intent
        // whose data is that URL.
        client.shouldOverrideUrlLoading(view, "http://other.example/x");
        assertEquals("http://activity-two.example/next.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(Uri.parse("http://other.example/x"), shadowOf(page).getNextStartedActivity().getData());
        // The back key finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // With only a value extra, the page loads that URL as given, with no parameters added.
        Intent alone = new Intent(activity, StoreActivitiesActivity.class).putExtra("value", "http://page.example/a");
        page = Robolectric.buildActivity(StoreActivitiesActivity.class, alone).setup().get();
        assertEquals("http://page.example/a", loaded(page, com.web.R.id.webview));
    }

    @Test
    public void unicornAndChatOpenTheirUrls() throws Exception {
        initSdk();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("k", "v");
        // The extras are appended as query pairs to the given URL: the one pair k=v gives ?k=v.
        SdkFunction.setUnicorn(activity, extras, "http://kefu.example/u");
        assertEquals("http://kefu.example/u?k=v", loaded(startedPage(StoreActivitiesActivity.class), com.web.R.id.webview));
        // startChatting returns the URL it opens, so the test compares it with what the page
        // loaded.
        String chat = SdkFunction.startChatting(activity, "u1", "name", "z1");
        assertTrue(chat.endsWith("?userid=u1&username=name&zone=z1"));
        assertEquals(chat, loaded(startedPage(StoreActivitiesActivity.class), com.web.R.id.webview));
    }

    @Test
    public void cancellationOpensWithQueryOrNotWhenAKeyIsMissing() throws Exception {
        initSdk();
        // With all five keys present, the URL carries them in a fixed order, followed by game_id,
        // channel and an empty extend.
        JSONObject json = new JSONObject().put("uid", "U").put("role_name", "R").put("level", "9")
                .put("server_id", "S").put("server_name", "N");
        SdkFunction.openCancellation(activity, json);
        assertTrue(loaded(startedPage(StoreActivitiesActivity.class), com.web.R.id.webview)
                .endsWith("?uid=U&role_name=R&level=9&server_id=S&server_name=N&game_id=1001&channel=mengchong&extend="));
        // Without level no page is started at all.
        json.remove("level");
        SdkFunction.openCancellation(activity, json);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Answers the pending permission request as the user would: it takes the one request intent,
     * checks that no second one was started, and returns answer for each permission named in it.
     */
    private static void answerPermissionRequest(Activity page, int answer) {
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] answers = new int[names.length];
        Arrays.fill(answers, answer);
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
    }

    @Test
    public void fileChooserOpensOnlyWithStoragePermission() throws Exception {
        StoreActivitiesActivity page = Robolectric.buildActivity(StoreActivitiesActivity.class).setup().get();
        WebView view = page.findViewById(com.web.R.id.webview);
        // A minimal FileChooserParams whose createIntent gives an ACTION_GET_CONTENT intent, which
        // the page is expected to start once allowed.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        List<Uri[]> chosen = new ArrayList<>();
        // a denial answers the page with no file, so that it can ask again
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::add, params);
        answerPermissionRequest(page, PackageManager.PERMISSION_DENIED);
        // A denial calls the callback once with null and starts no chooser.
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // only the permission request opens: the chooser waits for the grant
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::add, params);
        answerPermissionRequest(page, PackageManager.PERMISSION_GRANTED);
        // After a grant the page starts the intent from createIntent.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivityForResult().intent.getAction());

        // a game that declares no storage permission gets the chooser at once
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.INTERNET};
        // With only INTERNET in the package's requested permissions, the chooser starts with no
        // permission request before it.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::add, params);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }
}
