/*
 * Runs the SDK login request, turns its outcome into a result code for the game's listener, and
 * manages a shared loading dialog. login() picks an HTML or native request by the configured game
 * type, fills the fixed login fields, merges any plugin extras and uploads them with the callback
 * from getListener(). That callback maps server codes onto result codes, and each of its paths
 * ends in onResult(). onResult() releases the SDK login lock and then notifies
 * ChannelListenerContainer. showLoading() and hideLoading() share the static dialog field and
 * touch it only on the main thread.
 */
package com.calvevia.sdk.login;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.R;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.config.GameType;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.SdkEventReporter;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    private static Dialog loginLoadingDialog;

    public static boolean isInit = false;

    private static final int interval = 5;
    private static int waittingTime = 0;

    private static LoginManager sLoginManager;

    private int num = 0;

    public static synchronized LoginManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    private HttpRequest<Map<String, Object>> mProvider;

    /**
     * Chosen anew on every login(); for any other game type mProvider keeps its previous value,
     * which is null if no earlier call set it.
     */
    private void createRequest() {
        GameType gameType = Configurationer.getInstance().getGameType();
        if (gameType == GameType.TYPE_HTML) {
            mProvider = new HtmlLoginRequest();
        } else if (gameType == GameType.TYPE_NATIVE) {
            mProvider = new NativeLoginRequest();
        }
    }

    public HttpRequest.Callback getListener() {
        return new HttpRequest.Callback() {
            @Override
            public void onSuccess(Object status) {
                // The status argument is ignored, so every success yields code 0; the SDK event
                // report is sent only while SdkEventReporter.isReported is false.
                onResult(0, "login success", null);
                if (!SdkEventReporter.isReported) {
                    SdkEventReporter.report();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Two server codes get their own results: 142003 becomes 999, and 142004 becomes
                // 998 plus a toast posted to the main thread; any other code is logged and
                // reported as 1.
                if (code == 142003) {
                    onResult(999, msg, null);
                } else if (code == 142004) {
                    onResult(998, msg, null);
                    ChannelSdkContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    ChannelSdkManager.getInstance().getTopContext(),
                                    "未满15天登录，本次注销取消！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Logger.debug().log(9012, "login request faild code:" + code + "msg:" + msg);
                    onResult(1, msg, null);
                }
            }
        };
    }

    /**
     * 获得登录参数
     *
     * @return 登录参数
     */
    public Map<String, Object> getLoginData() {
        // uid and token are read outside the try, so an exception there propagates to the caller;
        // only the url lookup is caught, and if it throws the url key is simply absent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", ChannelSdkManager.getInstance()
                .getUserInfo().getUid());
        params.put("token", ChannelSdkManager.getInstance()
                .getUserInfo().getToken());
        try {
            params.put("url", ChannelSdkManager.getInstance()
                    .getUserInfo().getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public void login() {
        createRequest();
        // Each fixed value comes from a fresh LoginParams built on every login() call.
        LoginParams info = new LoginParams();
        mProvider.setUrl(ApiUrls.LOGIN_URL);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_appid", info.gameAppId);
        params.put("sdk_version", info.sdkVersion);
        params.put("channel_id", info.channelId);
        params.put("sdk_channel", info.sdkChannel);
        params.put("package_id", info.packageId);
        params.put("isdebug", info.isDebug);
        params.put("data", info.data);
        // putAll runs after the fixed fields, so a plugin extra with the same key replaces them;
        // for example, an extra channel_id overrides info.channelId.
        Map ext = ChannelSdkManager.getPlugin().getLoginExt();
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }
        mProvider.upload(params, getListener());
    }

    /**
     * 登录结果返回
     */
    public void onResult(int code, String msg, HashMap<String, Object> data) {
        // The lock is released before listeners are told, on every result path including failures.
        SdkFunction.releaseLoginLock();
        ChannelListenerContainer.getInstance().onResult(code, msg, data);
    }

    /**
     * Returns null when inflating or building the dialog throws, for example with no usable top
     * context, so callers must check for null; touching outside does not dismiss it.
     */
    public static Dialog createLoadingDialog() {
        Dialog dialog = null;
        try {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(ChannelSdkManager
                    .getInstance()
                    .getTopContext()).inflate(R.layout.jiuwan_progressbar,
                    null);
            dialog = new Dialog(ChannelSdkManager.getInstance()
                    .getTopContext(), R.style.SHSDKDialogTheme);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    public static void hideLoading() {
        ChannelSdkContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loginLoadingDialog != null) {
                    // Cleared after cancel so the next showLoading() builds a new dialog instead
                    // of reusing the cancelled one.
                    loginLoadingDialog.cancel();
                    loginLoadingDialog = null;
                }
            }
        });
    }

    public static void showLoading() {
        ChannelSdkContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created lazily and then reused; if creation fails, the field stays
                // null, nothing is shown, and the next call tries again.
                if (loginLoadingDialog == null) {
                    loginLoadingDialog = createLoadingDialog();
                }
                if (loginLoadingDialog != null) {
                    loginLoadingDialog.show();
                }
            }
        });
    }

    /**
     * Each call adds interval (5) while the value is below 30, so successive calls return 5, 10,
     * 15, 20, 25, 30 and then 30 forever; nothing here resets it.
     */
    public static int getWaittingTime() {
        if (waittingTime < 30) {
            waittingTime += interval;
        }
        return waittingTime;
    }
}
