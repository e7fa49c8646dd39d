/*
 * WebView client for the forum page: it lets the WebView load every URL itself and intercepts no
 * requests. It turns network image loading back on when a page finishes, and cancels loading on
 * any SSL certificate error.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ForumWebViewClient extends WebViewClient {

    private Activity activity;
    private WebView webView;

    public ForumWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps every navigation inside this WebView instead of handing it to
        // another app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Acts on the WebView given to the constructor, not on the view argument.
        webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Forwards the request-object overload to the String overload, so one method decides
        // interception.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Null means no interception: WebView fetches every resource over the network as usual.
        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // Cancel aborts the load, so a page whose certificate fails to validate is not shown.
        handler.cancel();//证书校验失败时停止加载
    }

}
