/*
 * Shows one of several agreement texts, chosen by an integer type passed in the launching intent,
 * and for two of those types records whether the user accepted. The type is read in
 * beForeSetContentView, so it is set before initViews builds the title and decides whether the
 * agree and disagree buttons appear. initData then shows a progress dialog and requests the text,
 * and getAgreementSuccess hides the dialog and displays the text.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.cache.Config;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseAgreementActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.SPUtil;

public class JAgreementActivity extends JBaseAgreementActivity {


    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // This runs before initViews, which reads type for the title and for button visibility.
        // The field initializer to 0 runs at construction, earlier still, so it does not overwrite
        // this value.
        type = (int) getIntentData("type");
    }

    @Override
    protected void initViews() {
        super.initViews();

        initBaseView();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();


        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.tv_agreement_disagree).setOnClickListener(this);
        findViewById(R.id.tv_agreement_agree).setOnClickListener(this);

        // Only types 3 and 6 show the consent buttons, which matches the only cases that setAgree
        // persists.
        if (type == 3 || type == 6) {
            findViewById(R.id.ll_cons).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_cons).setVisibility(View.GONE);
        }

    }


    private BaseHeadView baseHeadView;

    private void initBaseView() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal(getTitleStr(), Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JAgreementActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();
    }


    /**
     * Holds 0 until beForeSetContentView replaces it from the intent; 0 maps to the game user
     * agreement title.
     */
    int type = 0;

    @Override
    protected void initData() {

        showProgress("", false);
        getUserAgreement(type);

    }

    /**
     * Unknown types, such as 4 or 5, give an empty title.
     */
    String getTitleStr() {
        switch (type) {
            case 0:
                return "游戏用户协议";
            case 1:
                return "服务条款";
            case 2:
                return "二级密码用户协议";
            case 3:
                return "充值用户协议";
            case 6:
                return "极云云盘服务条款";
            default:
                return "";
        }
    }

    TextView tv_content;

    @Override
    public void getAgreementSuccess(String agreementData) {
        super.getAgreementSuccess(agreementData);
        dismissProgress();
        tv_content.setText(agreementData);
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_agreement;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_agreement_disagree) {
            setAgree(false);
        } else if (id == R.id.tv_agreement_agree) {
            setAgree(true);
        }
    }

    private void setAgree(boolean isAgree) {
        // Type 3 saves the recharge consent flag and type 6 saves the disk protocol flag. Any
        // other type saves nothing, and every case then returns to the previous screen.
        switch (type) {
            case 3:
                SPUtil.setIsRechargeAgree(isAgree);
                break;
            case 6:
                Config.setDiskProtocol(isAgree);
                break;
        }
        onBackPressed();
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }
}
