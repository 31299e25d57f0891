/*
 * Shows the reward web page with four share buttons. The presenter is created before the content
 * view, initData requests the share data, and getShareDataSuccess stores it and loads its link
 * into the web view. WeChat buttons share through WXShareUtil with the timeline or session scene,
 * and QQ buttons go through mQQLoginUtil with mode 2 or 1.
 */
package cn.soltenex.app.ui.activity;

import android.view.View;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.presenter.SharePresenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseWebActivity;

import com.pellerel.xframe.common.bean.ShareData;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.pay.wx.WXShareUtil;

public class JShareActivity extends JBaseWebActivity implements JiContract.IShareView {

    private SharePresenter mSharePresenter;
    private View ll_timeline;
    private View ll_friend;
    private View ll_qq;
    private View ll_qzone;

    ShareData mShareData;
    WXShareUtil mWxShareUtil;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // Created here so that getBasePresenter already has a presenter to return.
        mSharePresenter = new SharePresenter(this);
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return mSharePresenter;
    }

    @Override
    protected void initViews() {
        title = "奖励";
        super.initViews();
        ll_timeline = findViewById(R.id.ll_timeline);
        ll_friend = findViewById(R.id.ll_friend);
        ll_qq = findViewById(R.id.ll_qq);
        ll_qzone = findViewById(R.id.ll_qzone);

        ll_timeline.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Share data arrives asynchronously through getShareDataSuccess; until then mShareData is
        // null.
        mSharePresenter.getShareData();
        mWxShareUtil = new WXShareUtil(JiLibApplication.WX_APP_ID);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, and each share button then passes whatever
        // mShareData holds at that moment.
        super.onClick(v);
        if(v == ll_timeline){
            mWxShareUtil.shareToWx(mShareData, WXShareUtil.WXSceneTimeline);
        }else if(v == ll_friend){
            mWxShareUtil.shareToWx(mShareData, WXShareUtil.WXSceneSession);
        }else if(v == ll_qq){
            JiLibApplication.getInstance();
            JiLibApplication.mQQLoginUtil.onClickShare(this, mShareData, 2);
        }else if(v == ll_qzone){
            JiLibApplication.getInstance();
            JiLibApplication.mQQLoginUtil.onClickShare(this, mShareData, 1);
        }
    }

    @Override
    public void getShareDataSuccess(ShareData data) {
        mShareData = data;
        loadWeb(data.getLink());
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return R.layout.activity_j_share;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getMode() {
        return 1;
    }


}
