package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseHelpActivity;
import cn.soltenex.app.ui.activity.base.JBaseWebActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;

import timber.log.Timber;

/**
 * 帮助与客服: the customer service page. Opened plainly (FAQ screens, auth failure, connect
 * failures) it asks the server for the customer service address (getKFUrl) and shows it; opened
 * with a "url" extra (a function button or banner) it shows that address instead. "mode" follows
 * JWebActivity: 1 (default) loads the url as a page, 2 shows it as HTML content.
 * The page may hand the user to another app (WeChat, QQ) through non-http links, and may ask for
 * a picture to send, so the file chooser is served.
 */
public class JHelpActivity extends JBaseHelpActivity {

    private static final int REQUEST_CODE_FILE_CHOOSER = 101;

    BaseHeadView baseHeadView;
    WebView webView;

    private String mUrl;
    private int mMode = JBaseWebActivity.MODE_WEB;
    /**
     * Pending answer to the page's file request; it must be answered (null when cancelled) or the
     * page never asks again.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_help;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        mUrl = (String) getIntentData("url");
        if (getIntentData("mode") != null) {
            mMode = (int) getIntentData("mode");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        webView = findViewById(R.id.webView);
        initWebView();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("联系客服", Color.parseColor("#000000"));

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JHelpActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);
        baseHeadView.setHideDividingLine();
    }

    private void initWebView() {
        JBaseWebActivity.setWebSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.i("shouldOverrideUrlLoading " + url);
                if (url == null) {
                    return false;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // weixin://, mqqwpa:// and the like open the app that serves them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Timber.e("open " + url + " : " + e);
                    toastMsg("未安装可打开该链接的应用");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An unanswered earlier request is cancelled before the new one is taken.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                try {
                    startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                } catch (Exception e) {
                    Timber.e("file chooser: " + e);
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        showProgress("", true);
        if (!TextUtils.isEmpty(mUrl)) {
            load(mUrl);
        } else {
            getKFUrl();
        }
    }

    private void load(String url) {
        if (mMode == JBaseWebActivity.MODE_CONTENT) {
            webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void getKFUrlSuccess(String url) {
        Timber.i("getKFUrlSuccess:" + url);
        if (TextUtils.isEmpty(url)) {
            dismissProgress();
            toastMsg("客服暂时无法连接，请稍后再试");
            return;
        }
        load(url);
    }

    @Override
    public void getKFUrlFailed(String msg) {
        dismissProgress();
        toastMsg(TextUtils.isEmpty(msg) ? "客服暂时无法连接，请稍后再试" : msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when none is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
