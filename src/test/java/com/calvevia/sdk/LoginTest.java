/*
 * Robolectric tests of login and related SdkFunction calls through the channel plug-in, against a
 * local Backend. Channel calls are counted from the lines MZImp logs under its tag, and results
 * collects each result the game listener gets as "code msg". The tests cover a successful login
 * and its data, the html game URL, the gap and in-flight lock between logins, the backend's banned
 * and cancellation codes, switching and logout, channel exit, the plug-in activity fallback and
 * the end of the splash screen.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.IPluginActivity;
import com.calvevia.stub.Backend;
import com.mz.libcommon.api.MZImp;
import com.privevia.JHSplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    /**
     * Counts the MZImp log lines whose message equals event exactly, such as "login".
     */
    private static int channelCalls(String event) {
        return (int) ShadowLog.getLogsForTag("MZImp").stream().filter(l -> l.msg.equals(event)).count();
    }

    @Test
    public void loginDeliversBackendUser() throws Exception {
        initSdk();
        SdkFunction.login(activity);
        await(() -> results.size() == 1);
        assertEquals("0 login success", results.get(0));
        Map<String, Object> data = SdkFunction.getLoginData();
        assertEquals(32, data.get("token").toString().length());
        // A game that is not html gets an empty url, and the loading dialog is closed by the time
        // the result arrives.
        assertEquals("", data.get("url"));
        assertFalse("the loading dialog is hidden by the result", ShadowDialog.getLatestDialog().isShowing());
        // Takes the latest /sdk/login request and checks that its data param carries the channel
        // account.
        Backend.Received login = backend.requests("/sdk/login").get(backend.requests("/sdk/login").size() - 1);
        assertTrue(login.params.get("data").contains(MZImp.ACCOUNT));
        // the first login is reported once, as a point of the new user
        await(() -> backend.requests("/sdk/point").stream()
                .anyMatch(p -> "login".equals(p.params.get("type")) && data.get("uid").equals(p.params.get("user_id"))));
    }

    @Test
    public void htmlGameKeepsTheUrl() throws Exception {
        initSdk();
        // game_type is set after init but before login, and the html URL shows that the value is
        // read at login time.
        config().put("game_type", "html");
        SdkFunction.login();
        await(() -> results.size() == 1);
        assertTrue(SdkFunction.getLoginData().get("url").toString().startsWith("http://game.calvevia.example/play?uid="));
    }

    @Test
    public void loginIntervalAndLock() throws Exception {
        initSdk();
        SdkFunction.login(activity);
        // Two logins back to back reach the channel only once.
        SdkFunction.login(activity);
        assertEquals(1, channelCalls("login"));
        // Sleeping past the gap means the refusal that follows can only come from the in-flight
        // lock.
        Thread.sleep(1001);
        SdkFunction.login(activity);
        assertEquals("the lock holds until the result", 1, channelCalls("login"));
        await(() -> results.size() == 1);
        // isLogining is cleared when the result arrives, so a login after the next gap reaches the
        // channel again.
        assertFalse(SdkFunction.isLogining);
        Thread.sleep(1001);
        SdkFunction.login(1);
        assertEquals(2, channelCalls("login"));
    }

    @Test
    public void backendCodesMapToResults() throws Exception {
        initSdk();
        // Backend state 142003 maps to result 999, and 142004 maps to 998 with a toast, as the
        // asserts below check.
        backend.setAccountState(MZImp.ACCOUNT, 142003);
        SdkFunction.login(activity);
        await(() -> results.size() == 1);
        backend.setAccountState(MZImp.ACCOUNT, 142004);
        // The sleep keeps the second login out of the gap that follows the first.
        Thread.sleep(1001);
        SdkFunction.login(activity);
        await(() -> results.size() == 2);
        // Reset before asserting, so a failed assert still leaves the account in its normal state.
        backend.setAccountState(MZImp.ACCOUNT, 0);
        assertEquals("999 account banned", results.get(0));
        assertEquals("998 account in its cancellation period", results.get(1));
        assertEquals("未满15天登录，本次注销取消！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchLogoutAndChannelExtras() throws Exception {
        initSdk();
        SdkFunction.login(activity);
        await(() -> results.size() == 1);
        Thread.sleep(1001);
        // After this switch and the LOGIN_ACTION_SWITCH login, the channel log shows two logouts
        // and three logins, and the final token differs from the one before.
        SdkFunction.accountSwitch(activity);
        await(() -> results.size() == 2);
        assertEquals("0 login success", results.get(1));
        Object token = SdkFunction.getLoginData().get("token");
        Thread.sleep(1001);
        SdkFunction.login(activity, SdkFunction.LOGIN_ACTION_SWITCH);
        await(() -> results.size() == 3);
        assertEquals("0 login success", results.get(2));
        assertEquals(2, channelCalls("logout"));
        assertEquals(3, channelCalls("login"));
        assertFalse(token.equals(SdkFunction.getLoginData().get("token")));
        // Identity, real-name verification and logout are answered by the channel, and after
        // logout the plug-in reports that it is not logged in.
        assertEquals(MZImp.ACCOUNT, SdkFunction.getIdentity().get("mz_uid"));
        List<String> realName = new ArrayList<>();
        SdkFunction.realNameVerify((code, msg) -> realName.add(code + " " + msg));
        assertEquals("0 verified", realName.get(0));
        SdkFunction.logout();
        assertFalse(ChannelSdkManager.getPlugin().isLogined());
        assertFalse(SdkFunction.isNeedJump());
        assertEquals("mengchong", SdkFunction.getChannelName());
        assertTrue(SdkFunction.isSupportAccountSwitch());
    }

    @Test
    public void exitByChannelOnlyWhenConfigured() throws Exception {
        initSdk();
        List<String> confirmed = new ArrayList<>();
        // Without sdkexit, the listener confirms and no MZImp exit is logged.
        SdkFunction.exit(() -> confirmed.add("direct"));
        assertEquals(0, channelCalls("exit"));
        // Setting sdkexit after init is enough to switch isChannelExit and make exit go through
        // the channel.
        channelConfig().put("sdkexit", true);
        assertTrue(SdkFunction.isChannelExit());
        SdkFunction.exit(() -> confirmed.add("channel"));
        assertEquals(1, channelCalls("exit"));
        assertEquals(List.of("direct", "channel"), confirmed);
    }

    @Test
    public void pluginActivityForwardsToChannel() throws Exception {
        initSdk();
        IPluginActivity plugin = IPluginActivity.createIPluginActivity(activity);
        plugin.onResume();
        assertEquals(1, channelCalls("onResume"));
        // A pluginactivity class name that can't be loaded makes the factory fall back to
        // DefaultPluginActivity.
        channelConfig().put("pluginactivity", "com.privevia.mengchong.Missing");
        IPluginActivity fallback = IPluginActivity.createIPluginActivity(activity);
        assertEquals("DefaultPluginActivity", fallback.getClass().getSimpleName());
    }

    /**
     * Records the end of the splash screen so the test can wait for it.
     */
    public static class Splash extends JHSplashActivity {
        boolean finished;

        @Override
        public void onJHSplashFinish() {
            finished = true;
        }
    }

    @Test
    public void splashEndsInOnJHSplashFinish() throws Exception {
        // Started without initSdk, and waits until the splash calls onJHSplashFinish.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(() -> splash.finished);
    }
}
