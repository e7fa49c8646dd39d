/*
 * Uploads role data as a signed GET to the URL given through setUrl. If the first attempt fails,
 * it posts one retry on the main thread after 120000 ms (two minutes). The caller's callback hears
 * the first attempt only on success, but hears the retry on both success and failure. Each upload
 * call replaces the stored params, callback and both responses.
 */
package com.calvevia.sdk.role;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.info.HeaderManager;
import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public final class RoleUploader implements HttpRequest<String> {
  public static RoleUploader instance;
  private String url;
  private Response firstResponse;
  private Callback<String> callback;
  Response retryResponse;
  Map<String, Object> params;

  @Override
  public final void setUrl(String url) {
    this.url = url;
  }

  @Override
  public final void upload(Map params, HttpRequest.Callback callback) {
    this.params = params;
    this.callback = callback;
    // The retry's response passes success and failure straight to the caller.
    this.retryResponse = new Response() {
      @Override
      public final void onSuccess(int rescode, String msg, Object data) {
        callback.onSuccess("upload role success");
      }

      @Override
      public final void onFailure(int errorNo, String message) {
        callback.onFailure(errorNo, message);
      }
    };
    // The first attempt's failure is not reported; the delayed retry answers the caller instead.
    this.firstResponse = new Response() {
      @Override
      public final void onSuccess(int rescode, String msg, Object data) {
        callback.onSuccess("upload role success");
      }

      @Override
      public final void onFailure(int errorNo, String message) {
        // 失败后两分钟重新上传一次
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            // params and retryResponse are read when the timer fires, so an upload() made during
            // the delay changes what the retry sends and which callback hears it.
            postRequest(RoleUploader.this.params, retryResponse);
          }
        }, 120000);
      }
    };
    postRequest(this.params, this.firstResponse);
  }

  /**
   * setUrl must be called before this, otherwise the request carries a null URL.
   */
  final void postRequest(Map params, Response response) {
    RequestBase<String> request = new RequestBase<String>();
    ChannelSdkManager.getInstance().getTopContext();
    request.setClientInfo(HeaderManager.getHeader());
    request.setParams(Utils.sign(CharUtils.getSortString(params)));
    // Logs the same signed string that is sent, computed a second time.
    Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
    request.setMethod("GET");
    request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
    request.setUrlString(this.url);
    request.setTimeOut(10000);
    RequestManager.getInstance().excute(new HttpClient(), request, response);
  }
}
