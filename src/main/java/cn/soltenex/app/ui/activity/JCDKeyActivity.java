/*
 * Shows the gift-code redemption page inside a WebView under a custom header with a back button
 * and a recharge link. initData asks for the page address through getCDKeyUrl, and getCDKeySuccess
 * loads the returned URL. The back key first steps back through the WebView's history and only
 * leaves the screen when there is nothing left to go back to.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseCDKeyActivity;
import cn.soltenex.app.ui.activity.base.JBaseWebActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 兑换码
 */
public class JCDKeyActivity extends JBaseCDKeyActivity implements JiContract.ICDKeyView {
    private WebView mWebView;
    BaseHeadView baseHeadView;
    private View mClWebView;
    private TextView mTvRecharge;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // Runs after initBaseHead because titleBar needs the header view to pad it below the
        // status bar.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        mClWebView = findViewById(R.id.cl_webView);
        mTvRecharge = findViewById(R.id.tv_recharge);
        mWebView = findViewById(R.id.webView);
        mTvRecharge.setOnClickListener(view -> {
            go2Activity(JRechargeActivity.class, null, false);
        });
        mClWebView.setVisibility(View.VISIBLE);
        mWebView.setOnClickListener(this);
        // Reuses the shared settings from JBaseWebActivity so this page behaves like the app's
        // other web screens.
        JBaseWebActivity.setWebSettings(mWebView.getSettings());
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // With a WebViewClient set, links the page opens load inside this WebView instead of in an
        // external browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("兑换礼包码", Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JCDKeyActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();

    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_cdkey;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initData() {
        getCDKeyUrl();
    }

    @Override
    public void getCDKeySuccess(HttpResult result) {
        // The result payload is expected to be the URL string; any other type would fail this
        // cast.
        String url = (String) result.getResult();
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Moves back through the page history first, so the activity closes only once the WebView
        // has no earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
