/*
 * Static entry points a game calls. Most forward to the channel plugin from ChannelSdkManager, and
 * the rest build parameter maps and send them through the SDK's own request classes. Both login
 * overloads and accountSwitch(Context) share one click timestamp pair and the isLogining flag. The
 * flag is set just before the plugin call and, within this class, cleared only by
 * releaseLoginLock. Role and point uploads start from the same fixed identity and configuration
 * fields, add caller data, and send the map with a callback bound to a shared uploader created on
 * first use.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.CancellationManager;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.forum.BbsNumCallback;
import com.calvevia.sdk.forum.BbsNumListener;
import com.calvevia.sdk.forum.ForumActivity;
import com.calvevia.sdk.forum.ForumManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.SdkEventReporter;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.pay.PayInfo;
import com.calvevia.sdk.point.PointRequest;
import com.calvevia.sdk.point.PointUploadCallback;
import com.calvevia.sdk.role.PointUploader;
import com.calvevia.sdk.report.PayReporter;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.role.RoleUploadCallback;
import com.calvevia.sdk.role.RoleUploader;
import com.calvevia.sdk.upload.SignedRoleUploader;
import com.calvevia.sdk.shield.ShieldCallback;
import com.calvevia.sdk.shield.ShieldManager;
import com.calvevia.sdk.shield.ShieldRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (developer can call it)
 * 此类中定义了外部可以调用的接口
 */
public class SdkFunction {

	/**
	 * Compared against a difference of System.currentTimeMillis values, so two accepted login-type
	 * calls must be more than 1000 ms apart.
	 */
	private static final int INTERVAL = 1000;// time limited function out
	/**
	 * Holds the time of the latest call, whether or not it was accepted; it is only compared
	 * against lastTime.
	 */
	private static long currentTime = 0; // current click login OrReLogin ButtonTime
	/**
	 * Moves forward only when a call passes the interval check, so rejected clicks do not extend
	 * the wait. With lastTime 10,000, a call at 10,800 is rejected (800 ≤ 1000) and a call at
	 * 11,001 passes.
	 */
	private static long lastTime = 0; // last click login OrReLogin ButtonTime

	/**
	 * Public and static, so any caller can read or reset it; releaseLoginLock is the method here
	 * that clears it.
	 */
	public static boolean isLogining = false; // action lock
	/**
	 * the login action 登录后切换渠道账号
	 */
	public final static int LOGIN_ACTION_SWITCH = 1;
	
	/**
	 * 拉起SDK登陆界面
	 */
	public static void login(Context context) {
		// With the shared timestamps, a login and an accountSwitch(Context) less than a second
		// apart block each other, not only two logins.
		currentTime = System.currentTimeMillis();
		if (currentTime - lastTime <= INTERVAL) {
			Logger.debug().i("fast click click login reject");
			return;
		}
		// Recorded before the lock check, so a call rejected by the lock still restarts the
		// one-second window.
		lastTime = currentTime;
		if (isLogining) {
			Logger.debug().i("is relogin reject");
			return;
		}
		// Set before handing off to the plugin; until releaseLoginLock runs, every later login or
		// accountSwitch(Context) returns early.
		isLogining = true;
		ChannelSdkManager.getPlugin().login(context);
	}

	public static void login() {
		// Goes through the Context overload, so the debounce and the lock apply with the top
		// context from ChannelSdkManager.
		login(ChannelSdkManager.getInstance().getTopContext());
	}
	// 拉起SDK登陆界面 扩展参数
	public static void login(Context context, int action) {
		// Same gate as login(Context), sharing the same timestamps and lock; only the plugin call
		// also passes the action code.
		currentTime = System.currentTimeMillis();
		if (currentTime - lastTime <= INTERVAL) {
			Logger.debug().i("fast click login reject");
			return;
		}
		lastTime = currentTime;
		if (isLogining) {
			Logger.debug().i("is relogin reject");
			return;
		}
		isLogining = true;
		ChannelSdkManager.getPlugin().login(context, action);
	}

	public static void login(int action) {
		// Uses the top context from ChannelSdkManager and then applies the same gate as the
		// two-argument overload.
		login(ChannelSdkManager.getInstance().getTopContext(), action);
	}

	/**
	 * 获取登录后的数据
	 */
	public static Map<String, Object> getLoginData() {
		return LoginManager.getInstance().getLoginData();
	}
	
	/**
	 * 透传支付参数给渠道并且上送商运数据
	 * @param payParams
	 */
	public static void pay(Map payParams) {
		// The raw map goes to the plugin first and is recorded by PayReporter before any field is
		// copied into PayInfo.
		ChannelSdkManager.getPlugin().passPayInfo(payParams);
		PayReporter.getInstance().record(payParams);
		// PayInfo.instance is created on first pay and reused after that, so each call overwrites
		// the previous order's fields.
		if (PayInfo.instance == null) {
			PayInfo.instance = new PayInfo();
		}
		PayInfo pay = PayInfo.instance;
		// Each field is read with PayInfo.getValue, passing the map key and "0"; keys differ from
		// field names, e.g. "server_id" fills serverId.
		pay.order = PayInfo.getValue(payParams, "order", "0");
		pay.amount = PayInfo.getValue(payParams, "amount", "0");
		pay.serverId = PayInfo.getValue(payParams, "server_id", "0");
		pay.serverName = PayInfo.getValue(payParams, "server_name", "0");
		pay.roleId = PayInfo.getValue(payParams, "role_id", "0");
		pay.roleName = PayInfo.getValue(payParams, "role_name", "0");
		pay.productId = PayInfo.getValue(payParams, "product_id", "0");
		pay.productName = PayInfo.getValue(payParams, "product_name", "0");
		pay.level = PayInfo.getValue(payParams, "level", "0");

		// Runs only after every PayInfo field has been set for this order.
		SdkEventReporter.reportPay();
	}
	
	/**
	 * 退出游戏<br>
	 * 若由渠道处理退出则交给渠道,否则直接回调onConfirm接口
	 */
	public static void exit(ExitListener callback) {
		// The channel configuration decides the route: the plugin receives the listener, or
		// onConfirm runs at once on the calling thread.
		if (isChannelExit()) {
			ChannelSdkManager.getPlugin().onExit(callback);
		} else {
			callback.onConfirm();
		}
	}

	/**
	 * 退出登录状态,重新登录
	 */
	public static void accountSwitch(Context context) {
		// Same debounce and lock as login, so a switch inside the one-second window of a login is
		// rejected.
		currentTime = System.currentTimeMillis();
		if (currentTime - lastTime <= INTERVAL) {
			Logger.debug().i("fast click login reject");
			return;
		}
		lastTime = currentTime;
		if (isLogining) {
			Logger.debug().i("is relogin reject");
			return;
		}
		isLogining = true;
		ChannelSdkManager.getPlugin().accountSwitch(context);
	}

	public static void accountSwitch() {
		// Goes straight to the plugin with the top context, so it neither checks nor sets the
		// timestamps or the login lock.
		ChannelSdkManager.getPlugin().accountSwitch(ChannelSdkManager.getInstance().getTopContext());
	}

	/**
	 * 判定是否显示渠道退出对话框
	 */
	public static boolean isChannelExit() {
		return Configurationer.getChannelConf().isSdkexit();
	}
	
	/**
	 * 判定是否支持渠道的切换账号功能
	 */
	public static boolean isSupportAccountSwitch() {
		return Configurationer.getChannelConf().isAccountswitch();
	}

	/**
	 * 角色数据上报
	 */
	 public static void uploadRole(final Map loadParams) {
		// The shared RoleUploader is made on first use and handed to every RoleUploadCallback.
		if (RoleUploader.instance == null) {
			RoleUploader.instance = new RoleUploader();
		}
		RoleUploader uploader = RoleUploader.instance;
		// A fresh map per call; the fixed fields are written first, then the caller's values are
		// added.
		Map<String, Object> finalParams = new HashMap<String, Object>();
        finalParams.put("APIVersion", "0.6.0");
        finalParams.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        finalParams.put("game_appid", Configurationer.getInstance().getGame_appid());
        finalParams.put("channel_id", Configurationer.getInstance().getChannel_id());
        finalParams.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        finalParams.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        finalParams.put("package_id", Configurationer.getInstance().getPackage_id());
        // The debug flag is sent as the number 1 or 0, not as a boolean.
        finalParams.put("isdebug", ChannelSdk.getInstance().isDebug()?1:0);
        finalParams.put("device", "android");
        try {
			// If the channel configuration throws JSONException here, the stack trace is printed
			// and System.exit(0) ends the process before anything is sent.
			finalParams.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
		} catch (JSONException e1) {
		    // 异常退出
			e1.printStackTrace();
			System.exit(0);
		}
        // Only the keys listed below are taken from loadParams, each passed with loadParams and
        // finalParams to CharUtils.safelyPut; other caller keys are not read.
        CharUtils.safelyPut(loadParams, "server_id", finalParams);
        CharUtils.safelyPut(loadParams, "server_name", finalParams);
        CharUtils.safelyPut(loadParams, "role_id", finalParams);
        CharUtils.safelyPut(loadParams, "role_name", finalParams);
        CharUtils.safelyPut(loadParams, "level", finalParams);
        CharUtils.safelyPut(loadParams, "balanceid", finalParams);
        CharUtils.safelyPut(loadParams, "balancename", finalParams);
        CharUtils.safelyPut(loadParams, "balancenum", finalParams);
        CharUtils.safelyPut(loadParams, "vip", finalParams);
        CharUtils.safelyPut(loadParams, "power", finalParams);
        CharUtils.safelyPut(loadParams, "gender", finalParams);
        CharUtils.safelyPut(loadParams, "professionid", finalParams);
        CharUtils.safelyPut(loadParams, "profession", finalParams);
        CharUtils.safelyPut(loadParams, "turn_level", finalParams);
        CharUtils.safelyPut(loadParams, "type", finalParams);
        CharUtils.safelyPut(loadParams, "partyid", finalParams);
        CharUtils.safelyPut(loadParams, "partyname", finalParams);
        CharUtils.safelyPut(loadParams, "create_time", finalParams);
        
        // 发送角色数据到渠道
        ChannelSdkManager.getPlugin().uploadRole(finalParams);
        // The same map goes to the channel plugin on the line above and then to this HTTP upload.
        HttpRequest<String> request = new SignedRoleUploader();
        RoleUploadCallback callback = new RoleUploadCallback(uploader);
        request.setUrl(ApiUrls.ROLE_UPLOAD_URL);
        request.upload(finalParams, callback);
        // String.valueOf turns a missing "type" into "null", so no exception is thrown; only the
        // exact value "create" reports role creation.
        if(String.valueOf(finalParams.get("type")).equals("create")) {
			SdkEventReporter.reportCreateRole();
		}
	}
	
	/**
	 * 用户注销
	 */
	public static void logout() {
		ChannelSdkManager.getPlugin().logout();
	}
	
	/**
	 * 获取渠道的用户相关信息
	 */
	public static Map<String, Object> getIdentity() {
		return ChannelSdkManager.getPlugin().getIdentityInfo();
	}
	
	public static String getChannelName() {
		return Configurationer.getInstance().getSdkchannel();
	}
	
	public static void releaseLoginLock() {
	    // Lets the login and accountSwitch(Context) gates accept calls again; the plugin side is
	    // expected to call it once a login attempt ends.
	    isLogining = false;
	}
	
	/** points upload */
	
	public static void uploadPoint(JSONObject pointData) {
	    // The shared PointUploader is made on first use and passed to each PointUploadCallback.
	    if (PointUploader.instance == null) {
	        PointUploader.instance = new PointUploader();
	    }
	    PointUploader uploader = PointUploader.instance;
        // The fixed fields match uploadRole except that "device" is not added here.
        Map<String, Object> finalParams = new HashMap<String, Object>();
        finalParams.put("APIVersion", "0.6.0");
        finalParams.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        finalParams.put("game_appid", Configurationer.getInstance().getGame_appid());
        finalParams.put("channel_id", Configurationer.getInstance().getChannel_id());
        finalParams.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        finalParams.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        finalParams.put("package_id", Configurationer.getInstance().getPackage_id());
        finalParams.put("isdebug", ChannelSdk.getInstance().isDebug()?1:0);
        try {
            finalParams.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
        } catch (JSONException e1) {
            // 异常退出
            e1.printStackTrace();
            // A JSONException from the channel configuration ends the process, as in uploadRole.
            System.exit(0);
        }
        // optString gives "" for a missing type and optJSONObject gives null for missing or
        // non-object data; a null pointData throws NullPointerException.
        finalParams.put("type", pointData.optString("type"));
        finalParams.put("data", pointData.optJSONObject("data"));
        
        HttpRequest<String> request = new PointRequest();
        PointUploadCallback callback = new PointUploadCallback(uploader);
        request.setUrl(ApiUrls.POINT_UPLOAD_URL);
        request.upload(finalParams, callback);
	}
	
    public static void realNameVerify(RealNameCallBack callBack) {
        ChannelSdkManager.getPlugin().verifyRealName(callBack);
    }
    
    public static void jumpLeisureSubject() {
        ChannelSdkManager.getPlugin().jumpLeisureSubject();
    }

    public static boolean isNeedJump() {
        
        return ChannelSdkManager.getPlugin().isNeedJump();
    }

    public static void startCustomService() {
        ChannelSdkManager.getPlugin().startCustomService();
    }

    /**
     * 打开论坛
     * @param context
     */
    
    @Deprecated
    public static void openForum(Activity context) {
        // Only the call to ForumManager.getInstance is kept here; its result is not used before
        // the forum activity starts.
        ForumManager.getInstance();
        Intent intent = new Intent();
        // The activity is started from the given Activity with an intent that names ForumActivity
        // and carries no extras.
        intent.setClass(context.getApplicationContext(), ForumActivity.class);
        context.startActivity(intent);
    }
    
    public static void getBBSNum(BbsNumListener listener) {
        ForumManager fManager = ForumManager.getInstance();
        // Sends a form-encoded POST to the forum count endpoint with the user's uid and token plus
        // channel and app ids.
        RequestBase requestBase = new RequestBase<>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        params.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("appid", Configurationer.getInstance().getGame_appid());
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(ApiUrls.BBS_NUM_URL);
        requestBase.setTimeOut(5000);// 默认5超时
        // The parameters are turned into one string by CharUtils.getSortString, then passed
        // through Utils.signForum, and that result becomes the request body.
        String p = CharUtils.getSortString(params);
        p = Utils.signForum(p);
        requestBase.setParams(p);
        // The callback holds both the forum manager and the caller's listener, so results reach
        // the listener through it.
        BbsNumCallback callback = new BbsNumCallback(fManager, listener);
        RequestManager.getInstance().excute(new HttpClient(), requestBase, callback);
    }

    /**
     * 调起云信客服网页接口，openurl为云信url
     * @param activity
     * @param extras
     */
    public static void setUnicorn(Activity activity, HashMap<String, String> extras, String openurl){
        ChannelSdk.getInstance().setUnicorn(activity, extras, openurl);
    }


    /**
     * 打开注销页面
     * @param context activity
     * @param jsonObject 要上送给注销接口的参数
     */
    public static void openCancellation(Activity context, JSONObject jsonObject) {

        // init runs before the activity is added to the shared list, so the list exists when add
        // is called.
        CancellationManager.init();
        // The activity is added before the JSON is read, so it stays in the list even when a
        // missing key stops the page from opening.
        CancellationManager.activities.add(context);
        // The query starts with "?"; for uid "a b" the text begins "?uid=a%20b&role_name=".
        // game_id and channel are appended without Uri.encode.
        StringBuilder sb = new StringBuilder();
        sb.append("?uid=");
        try {
            // getString throws when uid, role_name, level, server_id or server_name is absent, and
            // no page is opened then. A missing extend only yields an empty value.
            sb.append(Uri.encode(jsonObject.getString("uid")))
                    .append("&role_name=")
                    .append(Uri.encode(jsonObject.getString("role_name")))
                    .append("&level=")
                    .append(Uri.encode(jsonObject.getString("level")))
                    .append("&server_id=")
                    .append(Uri.encode(jsonObject.getString("server_id")))
                    .append("&server_name=")
                    .append(Uri.encode(jsonObject.getString("server_name")))
                    .append("&game_id=")
                    .append(Configurationer.getInstance().getGame_appid())
                    .append("&channel=")
                    .append(Configurationer.getInstance().getSdkchannel())
                    .append("&extend=")
                    .append(Uri.encode(jsonObject.optString("extend")));

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Reached only when every required key was read, with the full query string.
        CancellationManager.open(context, sb.toString());
    }

    /**
     * 开启渠道的聊天功能
     * @param context
     */
    @Deprecated
    public static String startChatting(Activity context){
        // The single-argument form forwards only the activity to ChannelSdk and returns its
        // string.
        return ChannelSdk.getInstance().startChatting(context);
    }
    
    public static String startChatting(Activity context, String userid, String userName, String zone) {
        return ChannelSdk.getInstance().startChatting(context, userid, userName, zone);
    }

    public static void startChatWeb(Activity context, String userid, String userName, String zone) {
        ChannelSdk.getInstance().startChatWeb(context, userid, userName, zone);
    }
    
    /**
     * 校验屏蔽词
     * 
     * @param data
     *        需要校验的字符串
     * @param listener
     *        回调
     */
    public static void checkShield(String data, ShieldListener listener) {
        // The shared ShieldManager is made on first use and given to each ShieldCallback.
        if (ShieldManager.instance == null) {
            ShieldManager.instance = new ShieldManager();
        }
        ShieldManager sManager = ShieldManager.instance;
        // The shared manager keeps a single listener, so each call replaces the listener set by
        // the previous one; the callback keeps the listener of its own call.
        sManager.shieldListener = listener;
        Map<String, Object> finalParams = new HashMap<String, Object>();
        // Only the text is sent, under the key "text", to the shield URL.
        finalParams.put("text", data);
        HttpRequest<String> request = new ShieldRequest();
        ShieldCallback callback = new ShieldCallback(sManager);
        request.setUrl(ApiUrls.SHIELD_URL);
        request.upload(finalParams, callback);
    }
}
