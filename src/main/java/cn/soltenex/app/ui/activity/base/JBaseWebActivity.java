/*
 * Hosts one web page in a full-screen activity with a close button in the header, showing a
 * progress dialog until the page finishes loading. Subclasses pick a mode through getMode(): mUrl
 * is then loaded either as an address or as an HTML string. In address mode, redirects are
 * filtered and non-web schemes are passed to the system. Any file the page starts downloading is
 * queued with the system DownloadManager. A timer polls that download every second to update the
 * dialog, then opens the finished package for install.
 */
package cn.soltenex.app.ui.activity.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JCommonActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.common.widget.LollipopFixedWebView;
import com.pellerel.xframe.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Subclasses must implement getMode(), and initViews must run before initData, because initData
 * uses the web view that initViews looks up.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class JBaseWebActivity extends JCommonActivity {

    /**
     * 网络地址
     */
    public static final int MODE_WEB = 1;
    /**
     * 内容地址
     */
    public static final int MODE_CONTENT = 2;

    /**
     * Looked up in initViews and again in loadWeb; loadContent and onBackPressed use it without a
     * null check.
     */
    protected LollipopFixedWebView tbsWebView;
    /**
     * Holds an address or an HTML document, depending on getMode(); nothing in this class assigns
     * it, and the address-mode redirect check also compares it with fixed pages.
     */
    protected String mUrl;
    protected String title;
    protected BaseHeadView baseHeadView;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_base_j_web;
    }

    @Override
    protected Bitmap getBackGroundBitmap() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        // Needed before any download starts, since downloadBySystem, getDownloadPercent and
        // queryDownloadedApk all query it.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        tbsWebView = findViewById(R.id.webView);
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal(title, Color.parseColor("#000000"));
        View leftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        ((TextView) leftView.findViewById(R.id.tv_msg_text)).setText("关闭");
        baseHeadView.setLayoutLeftView(leftView);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                ActivityUtils.finishActivity(JBaseWebActivity.this);
            }

            @Override
            public void onBtnRight() {

            }
        });

        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {
        // The dialog is closed by onPageFinished in whichever WebViewClient is installed.
        showProgress("", true);
        // Only MODE_WEB treats mUrl as an address; any other value, MODE_CONTENT included, renders
        // it as HTML.
        if (getMode() == MODE_WEB)
            loadWeb(mUrl);
        else
            loadContent(mUrl);
    }

    protected abstract int getMode();


    protected void loadWeb(final String url) {
        tbsWebView = findViewById(R.id.webView);
        Timber.d("_url:" + url);
        tbsWebView.requestFocusFromTouch();
        tbsWebView.setHorizontalFadingEdgeEnabled(true);
        tbsWebView.setVerticalFadingEdgeEnabled(false);
        tbsWebView.setVerticalScrollBarEnabled(false);
        // The shared static settings are applied before the clients and the first loadUrl, so the
        // first request already uses them.
        setWebSettings(tbsWebView.getSettings());

        tbsWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String _url) {
                Timber.i("shouldOverrideUrlLoading " + _url);
                Timber.i("shouldOverrideUrlLoading mUrl:" + mUrl);
                Uri uri = Uri.parse(_url);
                // The Referer is built from the url passed to loadWeb, not from the current page,
                // so it stays the same across later navigation.
                Uri refer_uri = Uri.parse(url);
                if (_url == null) return false;

                if ("wx.tenpay.com".equals(uri.getHost())) { // 微信h5支付设置referer
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", refer_uri.getScheme() + "://" + refer_uri.getHost());
                    view.loadUrl(_url, extraHeaders);
                    return true;
                }

                // Any other scheme is handed to the system as a VIEW intent; if no app can take
                // it, the exception is caught, and the WebView still reports the link as handled.
                if (!_url.startsWith("http:") && !_url.startsWith("https:")) {
                    // 非http链接交给系统处理
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Closes the activity instead of navigating when a fixed login page is
                    // requested while mUrl is one of two fixed starting pages; one of those
                    // includes the application's channel id.
                    if (_url.equals("https://www.desk-portal.example/ucenter/userLogin.php") &&
                            (mUrl.equals("https://www.desk-portal.example/index.php?type=1&presentor=".concat(JiLibApplication.getInstance().getChanelId())) ||
                                    mUrl.equals("https://www.desk-portal.example/ucenter/userPwdfind.php")
                            )
                    ) {
                        ActivityUtils.finishActivity(JBaseWebActivity.this);
                    } else {
                        view.loadUrl(_url);
                    }
                }
                return false;// 返回false
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dismissProgress();
            }
        });

        tbsWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // User agent and length are not used; the file name is derived from the URL,
                // Content-Disposition and MIME type.
                downloadBySystem(downloadUrl, contentDisposition, mimetype);
            }
        });
        tbsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            }

        });

        tbsWebView.loadUrl(url);
    }

    protected void loadContent(final String content) {
        final WebSettings settings = tbsWebView.getSettings();
        settings.setJavaScriptEnabled(JiLibApplication.mEnableJS);
        settings.setDefaultTextEncodingName("UTF-8");
        // Unlike address mode, which turns caching off in setWebSettings, HTML mode keeps the
        // default cache policy.
        if (Build.VERSION.SDK_INT >= 8)
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        tbsWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web links inside inline HTML are swallowed: returning true with no intent
                // means tapping them does nothing.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                view.loadUrl(url);
                return false;// 返回false
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dismissProgress();
            }
        });
        // Waits 1000 ms before rendering; the null check covers the field being cleared in the
        // meantime.
        tbsWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tbsWebView != null)
                    tbsWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and only leaves the activity when there is
        // none.
        if (tbsWebView.canGoBack()) {
            tbsWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static, so other code can reuse it; it changes and returns the same object, and a null
     * argument is returned unchanged.
     */
    public static WebSettings setWebSettings(WebSettings mWebSettings) {
        if (mWebSettings != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The guard is needed because this setter only exists from API 21.
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            Timber.i("setWebSettings mEnableJS : " + JiLibApplication.mEnableJS);
            // JavaScript follows the app-wide mEnableJS flag, read each time settings are applied.
            mWebSettings.setJavaScriptEnabled(JiLibApplication.mEnableJS);

            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setAllowContentAccess(true);
            mWebSettings.setAllowFileAccess(true);
            // File access stays on, but scripts in file: pages cannot read other files or origins.
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            // MULTIPLE WINDOWS
            mWebSettings.setSupportMultipleWindows(true);
            mWebSettings.supportMultipleWindows();

            // HTML5 API flags
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            // Address mode always fetches from the network, overriding the default used in HTML
            // mode.
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setAppCachePath(JiLibApplication.getInstance().getCacheDir().getAbsolutePath());

            // HTML5 configuration parameters
            mWebSettings.setNeedInitialFocus(true);
            mWebSettings.setLoadsImagesAutomatically(true);

            mWebSettings.setDefaultTextEncodingName("UTF-8");// 设置默认的默认的文本编码名称
        }
        return mWebSettings;
    }

    /**
     * Id of the most recently queued download; each new download overwrites it, and both the
     * polling timer and queryDownloadedApk read it.
     */
    long downloadId;
    DownloadManager downloadManager;

    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知栏的标题，如果不设置，默认使用文件名
        request.setTitle("在线更新");
        // 设置通知栏的描述
        request.setDescription("远程桌面助手");
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true);
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Timber.i("downloadBySystem:" + fileName);
        // 设置下载文件保存的路径和文件名
        request.setDestinationInExternalFilesDir(this, PathUtil.getApplicationDownloadPath(), fileName);
        // 添加一个下载任务
        downloadId = downloadManager.enqueue(request);
        Timber.i("downloadId:" + downloadId);
        // Polls right away and then every 1000 ms on the timer's own thread, so dialog updates are
        // posted back with runOnUiThread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final int progress = getDownloadPercent(downloadId);
                // Because of integer division, only a byte count equal to the total reaches 100:
                // 11,999,999 of 12,000,000 bytes gives 99.
                boolean isComplete = progress == 100;
                if (isComplete) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    timer.cancel();
                    // DownloadManager returns null here unless the download finished successfully,
                    // in which case no install is started.
                    final Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

                    if (uri != null) {
                        // Called from the timer thread, not the UI thread.
                        installApkNew(uri);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress("正在下载" + progress + "%", false);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * 获取下载进度
     */
    private int getDownloadPercent(long id) {
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long progress = cursor.getLong(idx);
                // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25,
                // shown as "正在下载25%".
                return (int) (progress * 100 / total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when no row matches or a query step throws, for example an ArithmeticException
        // when the total is 0.
        return 0;
    }

    protected void installApkNew(Uri uri) {
        Intent intent = new Intent();
        // From Android 7.0 up, the content URI from DownloadManager is used with a read grant, so
        // the installer can open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android7.0及以上直接使用下载管理器返回的Uri
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Before Android 7.0, a plain file URI is built from the stored local path.
            File file = queryDownloadedApk();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File queryDownloadedApk() {
        File targetApkFile = null;
        // downloadId starts at 0 and is only replaced by enqueue, so this check passes whenever a
        // download has been queued.
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Matches only a successful row, so a running or failed download yields null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!uriString.isEmpty()) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        // Null when there is no match or the stored local URI is empty.
        return targetApkFile;
    }
}
