/*
 * Shows a store screen whose background image and two button targets come from a config map
 * fetched when the screen loads. initViews sets up the header, the status bar and the two image
 * buttons. initData sends the request and shows a progress dialog the user cannot cancel. A
 * success tagged 261 stores the returned map in params and loads its backdrop image. The button
 * taps read params, so they do nothing until that response arrives; a failure hides the progress
 * and shows a toast.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class JYouZanPayConfigActivity extends JCommonActivity {

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_you_zan_pay_config;
    }

    @Override
    protected String getTitleTxt() {
        // Returns no title; the header text is set on BaseHeadView in initBaseHead instead.
        return null;
    }

    /**
     * Header view found in initBaseHead; ImmersionBar uses it as the title bar so the header is
     * padded below the status bar.
     */
    BaseHeadView baseHeadView;

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before the ImmersionBar call, because titleBar(baseHeadView) needs the view
        // already looked up; called after it, the field would still be null.
        initBaseHead();

        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        iv_layout_bg = findViewById(R.id.iv_layout_bg);

        iv_btn_pay_wx = findViewById(R.id.iv_btn_pay_wx);
        iv_btn_pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // params is null until a successful response is stored, so taps before then are
                // ignored.
                if (params != null){
                    // Each value is concatenated with "", so a missing key is passed on as the
                    // string "null" rather than as null.
                    App.mJCloudLocalFun.openApplets(JYouZanPayConfigActivity.this, params.get("wxpay_initid")+"",params.get("wxpay_url")+"");
                }
            }
        });
        iv_btn_pay_zfb = findViewById(R.id.iv_btn_pay_zfb);
        iv_btn_pay_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params != null){
                    App.mJCloudLocalFun.go2Web(JYouZanPayConfigActivity.this, params.get("alipay_url")+"","官方商城");
                }
            }
        });
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("官方商城", Color.BLACK);

        View leftBtnView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JYouZanPayConfigActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftBtnView);
        baseHeadView.setHideDividingLine();
    }

    /**
     * Config map from the last successful response; the two click listeners and the background
     * load read their keys from it.
     */
    private Map<String, Object> params;
    private ImageView iv_layout_bg;
    private View iv_btn_pay_wx,iv_btn_pay_zfb;
    @Override
    protected void initData() {
        // The progress dialog is dismissed by either the success or the failure handler for task
        // 261.
        mJHttpPresenter.mJiModel.youzanPayConfig();
        showProgress("", false);

    }


    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(taskId, params, data);
        // super runs first for every task; only 261 is handled here.
        if (taskId == 261) {
            dismissProgress();
            HttpResult<Map<String, Object>> mapHttpResult = (HttpResult<Map<String, Object>>) data;
            // A retcode of 0 with a non-null result counts as success; anything else shows the
            // server message, and params stays null.
            if (mapHttpResult.getRetcode() == 0 && mapHttpResult.getResult() != null) {
                this.params = mapHttpResult.getResult();
                // The "backdrop_url" value is loaded as-is; a missing key hands Glide a null
                // model.
                Glide.with(this).load(this.params.get("backdrop_url")).into(iv_layout_bg);
            } else {
                toastMsg(mapHttpResult.getMessage());
            }
        }
    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(taskId, params, data);
        if (taskId == 261) {
            dismissProgress();
            toastMsg("获取商城数据失败");

        }
    }



}
