/*
 * Lets a channel attach its own code to a host Activity's lifecycle. The host calls
 * createIPluginActivity with its Activity, then forwards lifecycle, result, intent and
 * configuration events to the returned object. The class to use is named in the channel
 * configuration and built by reflection; an empty name or any failure falls back to
 * DefaultPluginActivity, whose methods do nothing. Subclasses must implement the abstract methods,
 * while the state, permission, focus and input hooks have empty defaults and need overriding only
 * when wanted.
 */
package com.calvevia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

import java.lang.reflect.Constructor;

/**
 * 覆盖activity特有生命周期事件
 */
public abstract class IPluginActivity {
    /**
     * The Activity given at construction; DefaultPluginActivity compares it by identity to decide
     * whether to reuse its cached instance.
     */
    Activity mActivity;

    /**
     * The argument must be an Activity: both fallback paths cast it, and the reflective path
     * passes it to a constructor that takes Activity.
     */
    public static IPluginActivity createIPluginActivity(Context activity) {
        String pluginactivity = Configurationer.getChannelConf().getPluginactivity();
        if (pluginactivity == null || pluginactivity.equals("")) {
            return DefaultPluginActivity.getInstance((Activity) activity);
        } else {
            try {
                // Any failure from here on lands in the catch and yields the default instead, for
                // example an unknown class, no public constructor taking Activity, an exception
                // thrown by that constructor, or a class that is not an IPluginActivity.
                Class<?> clazz = Class.forName(pluginactivity);
                Constructor<?> constructor = clazz.getConstructor(Activity.class);
                IPluginActivity instance = (IPluginActivity) constructor.newInstance(activity);
                if (instance == null) {
                    instance = DefaultPluginActivity.getInstance((Activity) activity);
                }
                return instance;
            } catch (Exception e) {
                Logger.dev().e("IPlugin Activity init failed name:" + pluginactivity);
                e.printStackTrace();

                // The configured class name is logged so that a wrong configuration value can be
                // traced.
                return DefaultPluginActivity.getInstance((Activity) activity);
            }

        }
    }

    public IPluginActivity(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();


    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void finish();

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void startActivity(Intent intent);

    public abstract void startActivity(Intent intent, Bundle options);

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * The hooks from here down are optional and do nothing unless a subclass overrides them.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void attachBaseContext(Context base) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Both dispatch hooks return false by default and have no other effect.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 默认实现类
     */
    static final class DefaultPluginActivity extends IPluginActivity {

        /**
         * A single cached instance shared by all callers; it keeps a reference to the last
         * Activity passed in until another Activity replaces it.
         */
        private static DefaultPluginActivity instance = null;

        /**
         * The instance is kept while the same Activity is passed; another Activity, such as the
         * one recreated on rotation, gets a new instance.
         */
        public static DefaultPluginActivity getInstance(Activity activity) {
            if (instance == null || instance.mActivity != activity) {
                instance = new DefaultPluginActivity(activity);
            }
            return instance;
        }

        private DefaultPluginActivity(Activity activity) {
            super(activity);
        }

        /**
         * Every lifecycle and navigation method here is an empty final override, so events
         * forwarded to the default implementation have no effect.
         */
        @Override
        public final void onCreate() {

        }

        @Override
        public final void onStart() {

        }

        @Override
        public final void onRestart() {

        }

        @Override
        public final void onResume() {

        }

        @Override
        public final void onPause() {

        }

        @Override
        public final void onStop() {

        }

        @Override
        public final void onDestroy() {

        }

        @Override
        public final void finish() {
        }


        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public final void onNewIntent(Intent intent) {

        }

        @Override
        public final void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        }

        @Override
        public final void startActivity(Intent intent) {
        }

        @Override
        public final void startActivity(Intent intent, Bundle options) {
        }

        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
        }

        /**
         * These overrides only call the empty base hooks, and because they are final they cannot
         * be changed further down.
         */
        @Override
        public final void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public final void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }

        @Override
        public final void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }


    }
}
