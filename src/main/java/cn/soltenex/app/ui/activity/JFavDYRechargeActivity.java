/*
 * Shows the subscription service screen. It first sets up a head bar with a back button. Depending
 * on GlobalData.mV59Control, initData then either sends the user to JMallActivity on tab index 2
 * and closes this screen, or places a JFavDYRechargePage into the shell layout's container.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.fragment.page.JFavDYRechargePage;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

/**
 * 订阅充值
 *
 *
 */

public class JFavDYRechargeActivity extends JCommonActivity {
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
        // Uses the same shell layout as JExchangeListActivity; only the page placed into
        // fl_page_container differs.
        return R.layout.activity_j_recharge_shell;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    BaseHeadView baseHeadView;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("订阅服务",0xFF000000);

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JFavDYRechargeActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {
        // The null check keeps a missing control object on the embedded-page path. Calling
        // finish() after startActivity removes this screen, so back skips past it.
        if(GlobalData.mV59Control!=null&&GlobalData.mV59Control.isV59()){
            Intent intent = new Intent(this, JMallActivity.class);
            intent.putExtra("tab_index",2);
            startActivity(intent);
            finish();
        }else{
            // commitAllowingStateLoss lets the replace proceed even after state was saved; the
            // page would then not be restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_page_container, JFavDYRechargePage.newInstance(true))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }
}
