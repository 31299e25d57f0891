/*
 * Hosts a JMallFragment in fl_mall_container and passes it the starting tab and the favourite
 * position taken from the launching Intent.
 */
package cn.soltenex.app.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.fragment.JMallFragment;

import com.pellerel.xframe.mvp.presenter.BasePresenter;

public class JMallActivity extends JCommonActivity {

    /**
     * Intent extra key for the starting tab. When the extra is absent, tab 0 is used.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_mall;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        // When the extras are missing, the fragment gets tab 0 and favourite position -1.
        JMallFragment mallFragment = JMallFragment.newInstance(
                getIntent().getIntExtra(EXTRA_TAB_INDEX, 0),
                getIntent().getIntExtra("fav_index", -1)  //收藏位置
        );
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement can be lost if that state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_mall_container, mallFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
