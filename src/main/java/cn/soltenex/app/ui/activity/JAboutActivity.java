/*
 * Shows an about screen with a header bar that has a back control, a version line, and text
 * entries that open web pages or a user agreement dialog. initViews builds the header first,
 * styles the status bar against it, then finds the text views, fills in the version and registers
 * this activity as their click listener. Clicks on those views all arrive in onClick, which picks
 * an action by comparing the clicked view with the stored fields by reference.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

public class JAboutActivity extends JCommonActivity {
    BaseHeadView baseHeadView;
    private TextView tv_version;
    private TextView tv_agreement;
    private TextView tv_web;
    private TextView tv_qq;
    private ImageView iv_about_logo;

    /**
     * No presenter is returned, because nothing on this screen goes through one.
     */
    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_about;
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
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // Must come after initBaseHead, since titleBar is handed baseHeadView, which is only
        // assigned there.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        tv_version=findViewById(R.id.tv_version);
        tv_agreement=findViewById(R.id.tv_agreement);
        tv_web=findViewById(R.id.tv_web);
        tv_qq=findViewById(R.id.tv_qq);
        // Joins engine and app fields, for example engine version 3, app name 1.2.0, app code 45,
        // channel abc and host h1 give "V3-1.2.0(45) From abc-h1".
        String version = "V" + JiLibApplication.EngineVersion + "-" + AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode()
                + ") From " + JiLibApplication.getInstance().getChanelId() + "-" + JiLibApplication.EngineHostName;
        tv_version.setText(version);
        // setFlags replaces the paint's whole flag set with just the underline flag rather than
        // adding to it.
        tv_web.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The activity itself is the listener, so each of these views is handled by the branches
        // in onClick.
        tv_web.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_qq.setOnClickListener(this);
        iv_about_logo=findViewById(R.id.iv_about_logo);

    }
    /**
     * 初始化
     **/
    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("关于我们", Color.parseColor("#000000"));
        // The left view is inflated with no parent; the header listener below sends left presses
        // to onBackPressed.
        View layoutLeftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(layoutLeftView);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                onBackPressed();
            }

            @Override
            public void onBtnRight() {

            }
        });
        baseHeadView.setHideDividingLine();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity; the web and second link branches open a page through
        // App.mJCloudLocalFun with a page title, and the agreement branch shows a dialog.
        if (v == tv_web) {
            App.mJCloudLocalFun.go2Web(this,"https://www.vendor.example","示例公司");
        } else if (v == tv_version) {
        } else if (v==tv_agreement){
            showUseAgreeDialog();
        } else if (v==tv_qq){
            App.mJCloudLocalFun.go2Web(this,"https://beian.miit.gov.cn/","备案管理系统");
        }
    }

    private void showUpdateMsgDialog() {
        // Reads ConstantData.mUpdateMsg without a null check, so that field has to be set before
        // this runs.
        JiLibApplication.getInstance().mDialogUtil.showTipDialog(this, R.layout.dialog_update_msg, null, ConstantData.mUpdateMsg.getContent());
    }




    /**
     * 显示用户协议
     **/
    protected void showUseAgreeDialog() {
         JDialogManager.showUserAgreeDialog(this,null);
    }
}
