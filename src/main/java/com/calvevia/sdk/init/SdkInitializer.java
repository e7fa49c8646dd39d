/*
 * Sends the SDK init request, carrying the game, channel, package and version values. init builds
 * a singleton that snapshots these values once, then sends a type-0 request. If that request
 * fails, its callback posts message 1 to the handler, which resends it as type 1; the type-1
 * callback's retry does nothing, so each init call makes at most two attempts. On success the
 * callback clears both context and the static instance, so the next init builds fresh parameters.
 */
package com.calvevia.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.net.BaseRequestListener;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.info.HeaderManager;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化请求;成功后释放单例和context
 * 
 */
public final class SdkInitializer {

	/**
	 * Shared by init and the success callback. It stays set until some request succeeds.
	 */
	static SdkInitializer instance;
	private String gameAppid = null;
	private String sdkVersion = null;
	private String channelId = null;
	private String sdkChannel = null;
	private String packageId = null;
	Context context;
	private Map<String, Object> params;

	/**
	 * The no-argument Handler binds to the Looper of the thread calling init, so that thread must
	 * have one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					sendRequest(1);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * The time value is taken here once, so a retry, or a repeat init before any success, sends
	 * the same timestamp.
	 */
	private SdkInitializer(Context context) {
		this.context = context;
		params = new HashMap<String, Object>();

		gameAppid = Configurationer.getInstance().getGame_appid();
		sdkVersion = ChannelSdk.getInstance().getSdkVersion();
		channelId = Configurationer.getInstance().getChannel_id();
		sdkChannel = Configurationer.getInstance().getSdkchannel();
		packageId = Configurationer.getInstance().getPackage_id();

		params.put("APIVersion", "0.6.0");
		params.put("game_appid", gameAppid);
		params.put("sdk_version", sdkVersion);
		params.put("channel_id", channelId);
		params.put("sdk_channel", sdkChannel);
		params.put("package_id", packageId);

		params.put("device", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * sdk初始化
	 * 
	 */
	public synchronized static void init(Context context) {

		HeaderManager.init();

		// An instance left over from an earlier, unsuccessful init is reused with its old
		// parameters, and another request is still sent.
		if (instance == null) {
			instance = new SdkInitializer(context);
		}
		instance.sendRequest(0);
	}

	/**
	 * 提交初始化参数到服务器，type=1 为重试请求
	 */
	void sendRequest(int type) {
		RequestBase<String> request = new RequestBase<String>();
		// The parameters are sorted into one string and signed, and the result becomes the
		// request's parameters.
		request.setParams(Utils.sign(CharUtils.getSortString(params)));
		request.setMethod("GET");
		request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		request.setUrlString(ApiUrls.INIT_URL);
		request.setTimeOut(10000);

		request.setClientInfo(HeaderManager.getHeader());
		RequestManager.getInstance().excute(new HttpClient(), request,
				createListener(type));
	}

	private BaseRequestListener createListener(int type) {
		// Type 0 marks the first attempt; only its failure schedules a resend.
		if (type == 0) {
			return new InitCallback() {
				@Override
				public void retry() {
					handler.sendEmptyMessage(1);
				}
			};
		} else {
			return new InitCallback() {

				@Override
				public void retry() {
				}
			};
		}

	}

	abstract class InitCallback extends Response {
		@Override
		public void onFailure(int errorNo, String message) {
			// A failure's errorNo and message are ignored; only retry() decides what happens next.
			retry();
		}
		@Override
		public void onSuccess(int rescode, String msg, Object data) {
			// Dropping both references lets the next init start from new configuration values.
			if (context != null) {
				context = null;
			}
			if (instance != null) {
				instance = null;
			}
		}
		/**
		 * 做重试
		 */
		abstract void retry();
	}
}
