/*
 * Shows a forum web page in a WebView and hands it the logged-in user's uid and token plus the
 * configured app, channel and sdk channel ids. The ids go in the page URL's query string, and
 * again as a JSON argument to the page's javaCall function once loading reaches 100%. Script in
 * the page can close the activity through the faxingWebview object. File-chooser results come back
 * through onActivityResult, which passes them to whichever callback field is set and then clears
 * it, so each callback gets exactly one answer.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumActivity extends Activity {
    private WebView webView;

    /**
     * Single-URI chooser callback, answered when a fileChooserRequestCode result arrives; it gets
     * null when nothing was chosen.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Multi-URI chooser callback, answered for multiFileRequestCode with a one-element or empty
     * array.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    /**
     * Matched against requestCode in onActivityResult; the field is not final, so changing it
     * changes which results are routed here.
     */
    public static int fileChooserRequestCode = 12;

    public static int multiFileRequestCode = 13;
    /**
     * Not installed directly: onCreate passes it into ForumChromeClient together with this
     * activity.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each page load that reaches 100% runs javaCall again, so reloads and in-WebView
            // navigations each get the arguments.
            if (newProgress == 100) {//页面加载完毕
                // The value javaCall returns arrives here already encoded as JSON text by WebView
                // and is only logged.
                webView.evaluateJavascript("javascript:javaCall(" + buildJsArgs() + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        Log.i("Info", "value:" + value);
                    }
                });
            }
        }
    };
    
    /**
     * Builds a JSON object with appid, channelid, sdkchannel, uid and token. org.json drops a key
     * whose value is null. If a JSONException is thrown, the empty string is returned and the call
     * becomes javaCall() with no argument.
     */
    private static String buildJsArgs() {
        JSONObject jsonObject = new JSONObject();
        String argsString = "";
        try {
            jsonObject.put("appid", Configurationer.getInstance().getGame_appid());
            jsonObject.put("channelid", Configurationer.getInstance().getChannel_id());
            jsonObject.put("sdkchannel", Configurationer.getInstance().getSdkchannel());
            jsonObject.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
            jsonObject.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            jsonObject.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            argsString = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return argsString;
    }

    /**
     * Base address; onCreate appends the query string to it.
     */
    private final String URL = "http://203.0.113.10:8082";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        webView = (WebView) findViewById(R.id.forum_view);

        // With the close view hidden, the page's own faxingWebview.webfinish() call is the in-page
        // way to leave.
        findViewById(R.id.juhe_iv_close).setVisibility(View.GONE);
        webView.setWebViewClient(new ForumWebViewClient(this, webView));
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(0);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Page script sees this as window.faxingWebview, and only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(this), "faxingWebview");
        webView.setWebChromeClient(new ForumChromeClient(this, this.chromeClient));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Yields URL?uid=U&token=T&channel_id=C&app_id=A&sdkchannel=S. Values are concatenated as
        // they are, so a null shows up as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append(URL)
                .append("?uid=" + ChannelSdkManager.getInstance().getUserInfo().getUid())
                .append("&token=" + ChannelSdkManager.getInstance().getUserInfo().getToken())
                .append("&channel_id=" + Configurationer.getInstance().getChannel_id())
                .append("&app_id=" + Configurationer.getInstance().getGame_appid())
                .append("&sdkchannel=" + Configurationer.getInstance().getSdkchannel());
        webView.loadUrl(builder.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is examined.
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 判断是否勾选禁止后不再询问
                ActivityCompat.shouldShowRequestPermissionRationale(ForumActivity.this, permissions[0]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode) {
            if (this.filePathCallback == null) {
                return;
            }
            Uri uri = null;
            // A cancelled pick, or a result with no Intent, leaves uri null.
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            this.filePathCallback.onReceiveValue(uri);
            // Cleared so that a later result cannot be delivered to a callback that has already
            // answered.
            this.filePathCallback = null;
        } else if (requestCode == multiFileRequestCode) {
            if (this.filePathsCallback == null) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            // Only data.getData() is read, so even the multi-file path delivers at most one URI;
            // an empty array tells the page nothing was picked.
            if (uri != null) {
                this.filePathsCallback.onReceiveValue(new Uri[]{uri});
            } else {
                this.filePathsCallback.onReceiveValue(new Uri[]{});
            }

            this.filePathsCallback = null;
        }
    }

    /**
     * Holds the activity so the page can finish it; webfinish is its only exposed method.
     */
    public final class JsBridge {
        private Activity mActivity;

        public JsBridge(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public final void webfinish() {
            mActivity.finish();
        }
    }
}
