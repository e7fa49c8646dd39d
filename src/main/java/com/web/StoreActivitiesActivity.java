/*
 * Shows a web page in a WebView with a JavaScript bridge and passes game and role values to it as
 * query parameters. openStoreActivities picks a base URL and packs the values in a BundleData;
 * initData appends them, URL-encoded, before loading. Links to another host open through the
 * system's ACTION_VIEW. File uploads go through a storage-permission check: the chooser hooks
 * store a pending ValueCallback and an OnPermissionsListener in fields; requestByGroupName calls
 * the listener at once or requests permissions; onRequestPermissionsResult routes the outcome to
 * that listener; and onActivityResult hands the chosen file to the callback. The back key walks
 * WebView history before closing.
 */
package com.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreActivitiesActivity extends Activity {

    private WebView mWebview;
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    /**
     * Pending upload callbacks, one per chooser style; every path hands them a value (null on
     * failure) and clears them, so the page is not left waiting.
     */
    private ValueCallback<Uri> mUploadCallbackForLowApi;
    private ValueCallback<Uri[]> mUploadCallbackForHighApi;
    /**
     * Only the latest listener is kept; onRequestPermissionsResult uses whichever chooser path set
     * it last.
     */
    private OnPermissionsListener onPermissionsListener;
    /**
     * Kept distinct from REQUEST_CODE_FILE_CHOOSER because the two codes arrive through different
     * callbacks.
     */
    private static final int REQUEST_CODE_PERMSSION = 0x2100;
    private static final String[] Group_Storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activities);
        initView();
        initData();



    }

    private void initView() {
        mWebview = findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//自适应 屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setDisplayZoomControls(false);//false是隐藏缩放工具
        webSettings.setAllowFileAccess(true);//可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);

        mWebview.setWebViewClient(webViewClient);
        mWebview.setWebChromeClient(myWebChromeClient);
        // Page scripts can call openUri as webJSBridge.openUri; only methods marked
        // @JavascriptInterface are visible to them.
        mWebview.addJavascriptInterface(new MyCustomWebJsPlugin(this), "webJSBridge");


    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        // Compares the link's host with the host of the launch URL in the "value" extra, taken
        // before parameters are appended. A matching host loads in this WebView; any other host
        // goes to the system. TextUtils.equals treats two null hosts as equal.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他域名的页面交给外部打开，不带 JS 桥
            String pageHost = Uri.parse(getIntent().getStringExtra("value")).getHost();
            if (!TextUtils.equals(Uri.parse(url).getHost(), pageHost)) {
                new MyCustomWebJsPlugin(StoreActivitiesActivity.this).openUri(url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled, so the page does not show.
            handler.cancel();//证书校验失败时取消加载
        }
    };


    private WebChromeClient myWebChromeClient = new WebChromeClient() {
        // Returning true takes ownership of filePathCallback. The listener runs right away or
        // after the permission dialog; the "owned" and "succeed" outcomes both launch the chooser
        // built from fileChooserParams.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackForHighApi = filePathCallback;
            onPermissionsListener = new OnPermissionsListener() {
                @Override
                public void onPermissionsOwned() {
                    Intent intent = fileChooserParams.createIntent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the intent, null is passed so the page's file
                        // input works again.
                        mUploadCallbackForHighApi.onReceiveValue(null);
                        mUploadCallbackForHighApi = null;
                    }
                }

                @Override
                public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> pmList) {
                    onPermissionsDenied(permissions, grantResults, pmList);
                }

                @Override
                public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> pmList) {
                    mUploadCallbackForHighApi.onReceiveValue(null);
                    mUploadCallbackForHighApi = null;
                }

                @Override
                public void onPermissionsSucceed() {
                    Intent intent = fileChooserParams.createIntent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                    } catch (ActivityNotFoundException e) {
                        mUploadCallbackForHighApi.onReceiveValue(null);
                        mUploadCallbackForHighApi = null;
                    }
                }
            };
            requestByGroupName(StoreActivitiesActivity.this, Group_Storage, REQUEST_CODE_PERMSSION, onPermissionsListener);
            return true;
        }

        // These overloads carry no @Override; both route to openFilerChooser with the single-Uri
        // callback.
        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFilerChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFilerChooser(uploadMsg);
        }
    };

    /**
     * With a BundleData present, builds "value?k=v&k=v"; values are encoded with Uri.encode but
     * keys are not. Both base URLs end in "#/", so the parameters land in the fragment and are not
     * sent in the HTTP request. Example: "…index.html#/?game_id=7&role_name=a%20b".
     */
    public void initData() {
        if (getIntent().getExtras() != null) {
            BundleData bundleData = (BundleData) getIntent().getExtras().getSerializable("BundleData");
            if (bundleData != null) {
                String url = getIntent().getStringExtra("value");
                //解析url? params [url?parm1=val&parm2=val&.......]
                Map<String, String> newsItems = bundleData.getNewsItems();
                StringBuilder urlSb = new StringBuilder();
                urlSb.append(url);
                urlSb.append("?");
                for (String key : newsItems.keySet()) {
                    urlSb.append(key);
                    urlSb.append("=");
                    urlSb.append(Uri.encode(newsItems.get(key)));
                    urlSb.append("&");
                }
                // Removes the last "&"; with an empty map the URL ends with a bare "?". HashMap
                // order means the parameter order is not fixed.
                if (urlSb.lastIndexOf("&") == urlSb.length() - 1) {
                    urlSb.deleteCharAt(urlSb.length() - 1);
                }
                mWebview.loadUrl(urlSb.toString());
                Log.d("StoreActivitiesActivity", urlSb.toString());
            } else {
                mWebview.loadUrl(getIntent().getStringExtra("value"));
            }

        }
    }


    /**
     * urlType 0 selects the first address and any other value the second; the six values travel in
     * a serializable BundleData.
     */
    public static void openStoreActivities(Activity activity, int urlType, String game_id, String game_name, String channel_id, String role_id, String role_name, String server_id) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("game_name", game_name);
        params.put("channel_id", channel_id);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("server_id", server_id);
        BundleData bundleData = new BundleData();
        bundleData.setNewsItems(params);

        Bundle bundle = new Bundle();
        String value;
        //请求Uri
        if (urlType == 0) {
            value = "http://activity-one.example/index.html#/";
        } else {
            value = "http://activity-two.example/index.html#/";
        }
        bundle.putString("value", value);
        bundle.putSerializable("BundleData", bundleData);
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //关闭页面or后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key consumes the event in both cases: it goes back one page when history
        // exists, otherwise it closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();// 返回前一个页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Without FileChooserParams, this path builds a generic ACTION_GET_CONTENT chooser for
     * openable content.
     */
    private void openFilerChooser(ValueCallback<Uri> uploadMsg) {
        mUploadCallbackForLowApi = uploadMsg;

        onPermissionsListener = new OnPermissionsListener() {
            @Override
            public void onPermissionsOwned() {
                startActivityForResult(Intent.createChooser(getFilerChooserIntent(), "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }

            @Override
            public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> pmList) {
                onPermissionsDenied(permissions, grantResults, pmList);
            }

            @Override
            public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> pmList) {
                mUploadCallbackForLowApi.onReceiveValue(null);
                mUploadCallbackForLowApi = null;
            }

            @Override
            public void onPermissionsSucceed() {
                startActivityForResult(Intent.createChooser(getFilerChooserIntent(), "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }
        };
        requestByGroupName(StoreActivitiesActivity.this, Group_Storage, REQUEST_CODE_PERMSSION, onPermissionsListener);
    }


    private Intent getFilerChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    //  文件处理回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FILE_CHOOSER:
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {

                    afterFileChooseGoing(resultCode, data);

                }
                break;
            default:
                break;
        }
    }

    /**
     * The single-Uri callback gets data.getData() only on RESULT_OK and null otherwise. The array
     * callback gets whatever FileChooserParams.parseResult makes of the result. Both callbacks are
     * cleared afterwards.
     */
    private void afterFileChooseGoing(int resultCode, Intent data) {
        if (mUploadCallbackForLowApi != null) {
            mUploadCallbackForLowApi.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
            mUploadCallbackForLowApi = null;
        }
        if (mUploadCallbackForHighApi == null) {
            return;
        }
        mUploadCallbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mUploadCallbackForHighApi = null;
    }


    /**
     * Exactly one method is called per request, through requestByGroupName or onPermissionsResult.
     */
    public interface OnPermissionsListener {
        /**
         * 无需进行申请，已经拥有对应权限
         */
        void onPermissionsOwned();

        /**
         * 永久拒绝某些权限，即权限已被禁用掉，提示用户到应用权限管理界面上进行手动开启
         *
         * @param permissions 申请的权限
         * @param grantResult 权限申请回调
         * @param pmList      返回永久禁止的权限集合
         */
        void onPermissionsForbidden(String[] permissions, int[] grantResult, ArrayList<String> pmList);

        /**
         * 拒绝某些权限，停止进行当前操作，并向用户给出当前权限禁用后，会导致的影响
         *
         * @param permissions 申请的权限
         * @param grantResult 权限申请回调
         * @param pmList      返回被拒绝的权限集合
         */
        void onPermissionsDenied(String[] permissions, int[] grantResult, ArrayList<String> pmList);

        /**
         * 已经打开相应权限，用户执行之前默认该操作可执行操作
         */
        void onPermissionsSucceed();
    }


    /**
     * Below API 23, or with a null group, the listener gets onPermissionsOwned at once. Otherwise
     * the group is narrowed to permissions the manifest declares; if none are declared, the
     * listener also gets onPermissionsOwned. If any declared permission is not granted, a request
     * is made and the answer arrives in onRequestPermissionsResult; if all are granted,
     * onPermissionsOwned is called. An exception is only printed, and the listener is then never
     * called.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestByGroupName(Activity context, String[] pgNameArray, int requestCode, OnPermissionsListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pgNameArray != null) {
                String[] permissionsList = getAppPermissionsList(context);
                ArrayList<String> targetList = new ArrayList<>();
                if (permissionsList != null && permissionsList.length != 0) {
                    ArrayList<String> tmpPermissionList = isPermissionDeclared(permissionsList, pgNameArray);
                    if (tmpPermissionList == null) {
                        if (listener != null) {
                            listener.onPermissionsOwned();
                        }
                        return;
                    } else {
                        for (int i = 0; i < tmpPermissionList.size(); ++i) {
                            int nRet = ActivityCompat.checkSelfPermission(context, tmpPermissionList.get(i));
                            if (nRet != PackageManager.PERMISSION_GRANTED) {
                                targetList.add(tmpPermissionList.get(i));
                            }
                        }

                        if (targetList.size() > 0) {
                            String[] sList = targetList.toArray(new String[0]);
                            ActivityCompat.requestPermissions(context, sList, requestCode);
                        } else {
                            if (listener != null) {
                                listener.onPermissionsOwned();
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionsOwned();
                    }
                    return;
                }
            } else if (listener != null) {
                listener.onPermissionsOwned();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the manifest's requested permissions, or null if the lookup throws;
     * PackageInfo.requestedPermissions is also null when none are declared.
     */
    public static String[] getAppPermissionsList(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            String packagename = context.getApplicationContext().getPackageName();
            String[] permissions = pm.getPackageInfo(packagename, PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the members of pmGroup that appear in permissionList, in pmGroup order, or null when
     * there are none. Example: group {READ, WRITE} with only READ declared gives [READ]. Callers
     * read null as nothing to request.
     */
    public static ArrayList<String> isPermissionDeclared(String[] permissionList, String[] pmGroup) {
        ArrayList<String> arrayList;
        if (pmGroup == null) {
            return null;
        } else {
            try {
                arrayList = new ArrayList<>();

                for (int i = 0; i < pmGroup.length; ++i) {
                    String strPermission = pmGroup[i];

                    for (int j = 0; j < permissionList.length; ++j) {
                        if (strPermission.equals(permissionList[j])) {
                            arrayList.add(strPermission);
                            break;
                        }
                    }
                }

                int nSize = arrayList.size();
                return nSize == 0 ? null : arrayList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Only the storage request code is handled, and it goes to the listener stored by the most
     * recent chooser call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CODE_PERMSSION:{
                onPermissionsResult(permissions, grantResults, onPermissionsListener, false);
                break;
            }
            default:{
                break;
            }
        }
    }


    /**
     * Each denied permission is sorted: when a rationale should be shown it goes to requestList
     * (it can be asked again), otherwise to banList. Any banned permission triggers
     * onPermissionsForbidden; with controlFlag false, as here, processing stops there.
     * onPermissionsSucceed runs only when nothing was denied. Example: READ granted and WRITE
     * denied with a rationale gives onPermissionsDenied with [WRITE].
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults, OnPermissionsListener listener, boolean controlFlag) {
        try {
            ArrayList<String> requestList = new ArrayList<>();
            ArrayList<String> banList = new ArrayList<>();

            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    boolean nRet = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (nRet) {
                        requestList.add(permissions[i]);
                    } else {
                        banList.add(permissions[i]);
                    }
                }
            }

            if (banList.size() > 0) {
                if (listener != null) {
                    listener.onPermissionsForbidden(permissions, grantResults, banList);
                }

                if (!controlFlag) {
                    return;
                }
            }

            if (requestList.size() > 0 && listener != null) {
                listener.onPermissionsDenied(permissions, grantResults, requestList);
            }

            if (banList.size() == 0 && requestList.size() == 0 && listener != null) {
                listener.onPermissionsSucceed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Also used directly by shouldOverrideUrlLoading for links to other hosts.
     */
    public class MyCustomWebJsPlugin {
        Activity activity;

        public MyCustomWebJsPlugin(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openUri(String uri) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector lets the system pick the target through
                // intent filters; a failure such as no handler found is only printed.
                viewIntent.setComponent(null);
                viewIntent.setSelector(null);
                Log.d("StoreActivitiesActivity", uri);
                activity.startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
