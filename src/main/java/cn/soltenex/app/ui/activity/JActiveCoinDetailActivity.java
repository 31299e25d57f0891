/*
 * Shows the detail text of an activity layout that JActiveCoinActivity passes under the intent key
 * "date", below a header with a fixed title and a back control that finishes the screen.
 * beForeSetContentView reads the layout into mActiveCoinLayout, and initData puts its text into
 * tv_content.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;

public class JActiveCoinDetailActivity extends JCommonActivity {
    BaseHeadView baseHeadView;
    ActiveCoinLayout mActiveCoinLayout;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // The cast gives null when no extra was passed, which initData checks for.
        mActiveCoinLayout = (ActiveCoinLayout) getIntentData("date");
    }

    /**
     * 初始化
     **/
    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("活动详情", Color.BLACK);
        View layoutLeftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        // The back view finishes the activity directly rather than through a header listener.
        layoutLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JActiveCoinDetailActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(layoutLeftView);
        baseHeadView.setHideDividingLine();

    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initData() {
        // Without a passed layout, tv_content keeps whatever text the layout file gives it.
        if (mActiveCoinLayout != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(mActiveCoinLayout.getActivityCentent());
        }
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_active_coin_detail;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }
}
