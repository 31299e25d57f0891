/*
 * Lets the user change their nickname: the edit field starts with the current name from
 * JiLibApplication.mJPresenter.mUserName, and a save button in the header is enabled only while
 * the text is non-empty and differs from that name. Tapping the enabled save button shows a
 * progress dialog and passes the text to AccountEditPresenter.editNickName. The result returns
 * through editNickNameSuccess, which closes the dialog, shows the server message and leaves the
 * screen on return code 0. setComplete keeps the isComplete flag and the button's look in step.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.presenter.AccountEditPresenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.util.ViewUtil;

public class JAccountEditActivity extends JCommonActivity implements JiContract.IAccountEditView {

    AccountEditPresenter mPresenter;
    BaseHeadView baseHeadView;
    EditText et_content;
    View iv_clear;
    TextView tv_complete;
    private boolean isComplete;
    @Override
    protected BasePresenter getBasePresenter() {
        // The presenter is kept in mPresenter so the save click can call editNickName on the same
        // object handed back here.
        mPresenter = new AccountEditPresenter(this);
        return mPresenter;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // initBaseHead creates tv_complete, which setComplete and the text watcher below both
        // need, so it has to run first.
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        et_content = findViewById(R.id.et_content);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which sees an empty string and disables
                // save.
                et_content.setText("");
            }
        });
        // The field is filled before the watcher is added, so this text never fires
        // afterTextChanged and save stays disabled as set in initBaseHead.
        et_content.setText(JiLibApplication.mJPresenter.mUserName);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a current name "Tom", the text "" or "Tom" disables save and "Tom2" enables
                // it.
                if (s.toString().isEmpty() || s.toString().equals(JiLibApplication.mJPresenter.mUserName)) {
                    setComplete(false);
                } else {
                    setComplete(true);
                }
            }
        });
    }

    /**
     * 初始化
     **/
    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("个人信息", Color.parseColor("#000000"));
        View layoutLeftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(layoutLeftView);

        View layoutRightView = View.inflate(this, R.layout.layout_base_ui_right_text, null);
        tv_complete = (TextView) layoutRightView.findViewById(R.id.tv_txt);
        tv_complete.setText("保存");
        tv_complete.setTextSize(12);
        // Horizontal padding is 10dp and vertical padding 5dp, converted to pixels for this
        // screen.
        tv_complete.setPadding(ViewUtil.dip2px(this, 10), ViewUtil.dip2px(this, 5), ViewUtil.dip2px(this, 10), ViewUtil.dip2px(this, 5));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = ViewUtil.dip2px(this, 10);
        tv_complete.setLayoutParams(layoutParams);

        // Save starts disabled until the user types a different, non-empty name.
        setComplete(false);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while save is disabled, so no request is sent for an empty or
                // unchanged name.
                if (isComplete) {
                    showProgress("正在提交", false);
                    mPresenter.editNickName(et_content.getText().toString());
                }
            }
        });
        baseHeadView.setLayoutRightView(layoutRightView);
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
    protected void setUpTitleRightView(View view) {
        super.setUpTitleRightView(view);
    }

    /**
     * Enabled shows black text on the c6_ffb93f background; disabled shows grey #999999 text on
     * c6_eeeeee.
     */
    void setComplete(boolean complete) {
        isComplete = complete;
        tv_complete.setTextColor(isComplete ? Color.BLACK : Color.parseColor("#999999"));
        tv_complete.setBackgroundResource(complete ? R.drawable.c6_ffb93f : R.drawable.c6_eeeeee);
    }

    /**
     * 编辑昵称成功
     **/
    @Override
    public void editNickNameSuccess(HttpResult httpResult) {
        // The progress dialog is closed and the message shown for every result; only return code 0
        // leaves the screen, otherwise the edit stays open for another try.
        dismissProgress();
        toastMsg(httpResult.getMessage());
        if (httpResult.getRetcode() == 0) {
            onBackPressed();
        }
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
        return R.layout.activity_j_account_edit;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getTitleBarRightLayoutId() {
        return 0;
    }


    @Override
    protected String getTitleTxt() {
        return null;
    }
}
