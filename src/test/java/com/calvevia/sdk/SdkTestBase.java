package com.calvevia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.init.SdkInitializer;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.SdkEventReporter;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.stub.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the backend stand-in behind the JVM's proxy settings and clears the SDK's static state
 * before each test, as a fresh process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static Backend backend;
    protected final List<String> results = new ArrayList<>();
    protected Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void resetSdk() throws Exception {
        setStatic(SdkFunction.class, "lastTime", 0L);
        setStatic(SdkFunction.class, "isLogining", false);
        setStatic(Configurationer.class, "instance", null);
        setStatic(ChannelSdkManager.class, "instance", null);
        setStatic(ChannelSdkManager.class, "plugin", null);
        setStatic(SdkInitializer.class, "instance", null);
        setStatic(LoginManager.class, "loginLoadingDialog", null);
        SdkEventReporter.isReported = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the requests that a test leaves under way be answered in it, not in the next test. */
    @After
    public void finishRequests() throws Exception {
        Field field = RequestManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(RequestManager.getInstance());
        await(() -> executor.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Starts the SDK as a game does; the listener's results are kept in results. */
    protected void initSdk() {
        ChannelSdk.getInstance().init(activity, (code, msg, data) -> results.add(code + " " + msg));
    }

    /** The loaded configuration, for a test to change. */
    protected JSONObject config() throws Exception {
        Configurationer.load(activity);
        Field field = Configurationer.class.getDeclaredField("config");
        field.setAccessible(true);
        return (JSONObject) field.get(Configurationer.getInstance());
    }

    protected JSONObject channelConfig() throws Exception {
        return config().getJSONObject("channel");
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits for every request the SDK has under way to be answered. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
