/*
 * Shows the points-exchange entry screen. It first sets up a head bar with a back button, then
 * chooses between two paths. One hands off to JMallActivity on its exchange tab and closes this
 * screen. The other places a JExchangeListPage into the shell layout's container. The choice
 * depends on GlobalData.mV59Control when initData runs.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.fragment.page.JExchangeListPage;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

/**
 * 积分兑换
 *
 *
 */

public class JExchangeListActivity extends JCommonActivity {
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
        // Runs after initBaseHead because titleBar needs the head view already found; ImmersionBar
        // then pads that view below the status bar.
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("积分兑换",0xFF000000);

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JExchangeListActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {
        // The null check comes first so that a missing control object falls through to the
        // embedded page instead of throwing. When the check passes, tab index 3 goes to
        // JMallActivity, and finish() drops this screen from the back stack.
        if(GlobalData.mV59Control!=null&&GlobalData.mV59Control.isV59()){
            Intent intent = new Intent(this, JMallActivity.class);
            intent.putExtra("tab_index",3);
            startActivity(intent);
            finish();
        }else{
            // commitAllowingStateLoss lets the replace go through even after state was saved, at
            // the cost of the page being lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_page_container, JExchangeListPage.newInstance(true))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }
}
