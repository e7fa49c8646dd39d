/*
 * Bridges a forum WebView to ForumActivity. Progress goes to the wrapped client. File-chooser
 * requests store the WebView's callback on the activity and start a picker for a result. The
 * stored callback and its request code are what the activity uses to answer the picker's result.
 */
package com.calvevia.sdk.forum;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes page progress to the given client and opens file choosers for the forum's page.
 */
public final class ForumChromeClient extends WebChromeClient {
    private final ForumActivity activity;
    private final WebChromeClient chromeClient;

    public ForumChromeClient(ForumActivity activity, WebChromeClient chromeClient) {
        this.activity = activity;
        this.chromeClient = chromeClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        chromeClient.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Stored before the picker starts, so the activity can answer it from its result.
        activity.filePathsCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), ForumActivity.multiFileRequestCode);
        // Returning true takes over the callback, so the WebView waits for it to be invoked.
        return true;
    }

    /**
     * Single-file variant: it stores a single-Uri callback and asks for openable content of
     * acceptType under its own request code; capture is ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.filePathCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        activity.startActivityForResult(intent, ForumActivity.fileChooserRequestCode);
    }
}
