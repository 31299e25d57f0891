/*
 * Hosts the recharge page inside a shell screen whose header leads back and to the bill list. When
 * the global V59 control is present and reports isV59, initData sends the user to the mall's first
 * tab and finishes instead. Otherwise a JRechargePointPage is placed in the page container.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.fragment.page.JRechargePointPage;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

/**
 * 充值中心，带返回键的充值界面和我的充值列表
 */
public class JRechargeActivity extends JCommonActivity {

    BaseHeadView baseHeadView;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_recharge_shell;
    }

    @Override
    protected int getTopViewId() {
        return 0;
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
        // The null check matters: without a control object the normal recharge page is shown.
        if(GlobalData.mV59Control != null && GlobalData.mV59Control.isV59()){
            Intent intent = new Intent(this, JMallActivity.class);
            intent.putExtra("tab_index", 0);
            startActivity(intent);
            finish();
            // Returning here skips the fragment transaction, so no page is attached to a finishing
            // screen.
            return;
        }
        JRechargePointPage page = JRechargePointPage.newInstance(true);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_page_container,
                page).commitAllowingStateLoss();


    }

    @Override
    protected BasePresenter getBasePresenter() {
        // No presenter; the screen only hosts the fragment.
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

    }

    private void initBaseHead() {
        baseHeadView= findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("极云点充值", Color.BLACK);
        View view=View.inflate(this,R.layout.layout_base_ui_back_msg_black,null);
        // The back view gets no click listener of its own; back and bill navigation go through the
        // BaseHeadListener callbacks below.
        baseHeadView.setLayoutLeftView(view);

        //添加自定义右布局view
        View viewRight=View.inflate(this,R.layout.layout_base_ui_right_text,null);
        TextView tvTxt = viewRight.findViewById(R.id.tv_txt);
        tvTxt.setTextColor(Color.BLACK);
        tvTxt.setText("我的账单");
        baseHeadView.setLayoutRightView(viewRight);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                onBackPressed();
            }

            @Override
            public void onBtnRight() {
                // "My bills" on the right opens the order list.
                ActivityUtils.startActivity(JOrderListActivity.class);
            }
        });
        baseHeadView.setHideDividingLine();
    }


}
