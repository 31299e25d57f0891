/*
 * Entry screen for package cards: it builds a black-titled header and either forwards to
 * JMallActivity or hosts JFavRechargePage in fl_page_container. The optional "index" extra is read
 * in initViews and then passed on in initData, either as fav_index to the mall or as the page's
 * starting index.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.fragment.page.JFavRechargePage;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

/**
 * 套餐卡页面
 * */
public class JFavRechargeActivity extends JCommonActivity {

    BaseHeadView baseHeadView;
    /**
     * Index from the "index" extra; it stays 0 when the extra is absent.
     */
    private int mCurrentIndex ;


    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }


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

    @Override
    protected void initViews() {
        super.initViews();
        if (getIntentData("index")!=null) {
            mCurrentIndex = (int) getIntentData("index") ;
        }
        initBaseHead();

        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView)findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("套餐卡", Color.BLACK);
        View backView = View.inflate(this, R.layout.layout_base_ui_back_msg_black,null);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JFavRechargeActivity.this);
            }
        });

        baseHeadView.setLayoutLeftView(backView);
        baseHeadView.setHideDividingLine();
    }


    @Override
    protected void initData() {
        // When the V59 control exists and is enabled, the mall is opened on tab 1 instead, and
        // this activity finishes so it does not remain in the back stack.
        if(GlobalData.mV59Control != null && GlobalData.mV59Control.isV59()){
            Intent i = new Intent(this, JMallActivity.class);
            i.putExtra("tab_index",1);
            // fav_index is added only when the caller supplied an index, so the mall receives no
            // default 0.
            if (getIntentData("index")!=null)
            i.putExtra("fav_index",mCurrentIndex);
            startActivity(i);
            finish();
        }else{
            // commitAllowingStateLoss lets the page be attached even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_page_container, JFavRechargePage.newInstance(true,mCurrentIndex)).commitAllowingStateLoss();
        }
    }

}
