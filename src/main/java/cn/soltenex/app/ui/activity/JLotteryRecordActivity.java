/*
 * Shows the signed-in user's lottery record history in a paged, pull-to-refresh list. initViews
 * fills the header with the nickname and a masked phone number, then binds an adapter to
 * mLotteryRecords. initData and onRefresh ask LotteryPresenter for the first window of records,
 * and onLoadMore moves the startIndex/endIndex window forward by initCount.
 * getLotteryRecordsSuccess replaces or appends the rows depending on isLoadMore, and sets hasMore
 * from how many records came back. Each row's copy button puts the reward text on the clipboard
 * unless the reward is marked unsent.
 */
package cn.soltenex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryRecord;
import cn.soltenex.android.bean.response.LotteryRecordResult;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.presenter.LotteryPresenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class JLotteryRecordActivity extends JCommonActivity implements OnRefreshListener, OnLoadMoreListener, JiContract.ILotteryView {
    private TextView tv_account, tv_nick_name;
    LotteryPresenter mPresenter;
    protected RecyclerView mRecyclerView;
    BaseQuickAdapter<LotteryRecord, BaseViewHolder> mAdapter;
    List<LotteryRecord> mLotteryRecords = new ArrayList<>();
    boolean hasMore;
    boolean isLoadMore;
    BaseHeadView baseHeadView;

    protected RefreshLayout refreshLayout;

    @Override
    protected BasePresenter getBasePresenter() {
        // Stores the presenter in mPresenter as well as returning it, because initData, onRefresh
        // and onLoadMore all call through that field.
        return mPresenter = new LotteryPresenter(this);
    }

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
        return R.layout.activity_j_lottery_record;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setText(JiLibApplication.mJPresenter.mUserName);
        String phoneNumber = JPersenter.mAccount;
        if(phoneNumber !=null) {
            String phoneTxt = phoneNumber;
            // Numbers of 11 or more characters keep the first 3 characters and everything from
            // index 7 on, e.g. 13812345678 becomes 138****5678; shorter values are shown
            // unchanged.
            if(phoneNumber.length()>=11) phoneTxt  = phoneTxt.substring(0,3)+"****"+phoneTxt.substring(7,phoneTxt.length());
            tv_account.setText(phoneTxt);
        }
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置是否拥有固定的大小（宽高），拥有的话必须是确定的值，不能warp
        mRecyclerView.setHasFixedSize(true);
        //设置动画，首次加载无效果
        mRecyclerView.setItemAnimator(null);
        //设置是否嵌套滑动，默认true
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter holds the same list object as mLotteryRecords, so the later clear/addAll
        // calls plus notifyDataSetChanged are what refresh the rows.
        mAdapter = new BaseQuickAdapter<LotteryRecord, BaseViewHolder>(R.layout.list_item_lottery_record, mLotteryRecords) {
            @Override
            protected void convert(BaseViewHolder helper, LotteryRecord item) {
                helper.setText(R.id.tv_time, item.getLuckDate());
                helper.setText(R.id.tv_name, item.getLuckRewardName());
                String content = item.getLuckRewardText();
                // The content block is shown when there is reward text or when the send flag is
                // "0"; in the "0" case the text is replaced by the not-sent label and the copy
                // button gets the void background.
                if((content !=null && !content.isEmpty()) || (item.getLuckRewardSend() != null && item.getLuckRewardSend().equals("0"))){
                    helper.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                    if("0".equals(item.getLuckRewardSend())) {
                        helper.setBackgroundRes(R.id.tv_copy, R.drawable.bg_btn_login_void);
                        content = "未发奖";
                    }else {
                        helper.setBackgroundRes(R.id.tv_copy, R.drawable.bg_btn_login);
                    }
                    helper.setText(R.id.tv_content, content);
                }else{
                    helper.getView(R.id.ll_content).setVisibility(View.GONE);
                }
                // The copy click is registered on every row, including rows whose content block is
                // hidden.
                helper.addOnClickListener(R.id.tv_copy);
            }
        };
        View emptyView = View.inflate(this, R.layout.list_empty, null);
        ((ImageView)emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ubt_item_empty);
        TextView tv_empty = emptyView.findViewById(R.id.tv_tip);
        tv_empty.setText("您还没有抽奖记录，快去抽奖吧~");
        tv_empty.setTextColor(Color.parseColor("#6182AC"));
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position indexes mLotteryRecords directly, which works only because
                // the adapter is backed by that same list.
                LotteryRecord lotteryRecord = mLotteryRecords.get(position);
                switch (view.getId()){
                    case R.id.tv_copy:    //复制
                        // Unsent rewards get a toast instead of a copy, matching the void button
                        // style set in convert.
                        if("0".equals(lotteryRecord.getLuckRewardSend())){
                            toastMsg("未发奖");
                        }else{
                            if(copy(lotteryRecord.getLuckRewardText())){
                                toastMsg("已复制到剪切板");
                            }else{
                                toastMsg("复制失败");
                            }
                        }
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //set事件监听
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        // 0xff000000 is fully opaque black.
        baseHeadView.setTitleVal("抽奖记录",0xff000000);
        View leftLay = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JLotteryRecordActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftLay);
        baseHeadView.setHideDividingLine();
    }

    /**
     * These fields form a request window of initCount records. initCount is declared before
     * endIndex, so endIndex starts at 20 and the first request asks for 0 to 20.
     */
    int startIndex = 0;
    int initCount = 20;
    int endIndex = this.initCount;
    /**
     * Returns false if any clipboard call throws, so the caller can show the failure toast instead
     * of crashing.
     */
    private boolean copy(String content) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    protected void initData() {
        Log.e("oyn", "initData:" + this.startIndex + " ---  " + this.endIndex);
        this.mPresenter.getLotteryRecords(this.startIndex, this.endIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Loading more is enabled again here because an earlier short page may have disabled it
        // through setEnableLoadMore(hasMore).
        refreshLayout.setEnableLoadMore(true);
        // Clearing isLoadMore makes the next success replace the list instead of appending to it.
        isLoadMore = false;
        startIndex = 0;
        endIndex = initCount;
        Log.e("oyn", "onRefresh:" + this.startIndex + " ---  " + this.endIndex);
        this.mPresenter.getLotteryRecords(this.startIndex, this.endIndex);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // hasMore is false until a response arrives, so load-more requests before the first result
        // only show the toast.
        if(!hasMore){
            toastMsg("没有更多数据");
            refreshLayout.finishLoadMore();
            return;
        }
        isLoadMore = true;
        // Each load moves the window forward by one page: 0 to 20, then 20 to 40, then 40 to 60.
        startIndex = endIndex;
        endIndex = startIndex + this.initCount;
        Log.e("oyn", "onLoadMore:" + this.startIndex + " ---  " + this.endIndex);
        this.mPresenter.getLotteryRecords(this.startIndex, this.endIndex);
    }


    @Override
    public void getLotteryRecordsSuccess(LotteryRecordResult lotteryRecordResult) {
        // Both indicators are stopped before the null check, so the spinner ends even when no
        // result is delivered.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        if(lotteryRecordResult == null) return;
        // A full page means there may be more: a count of 20 sets hasMore true, while 7 sets it
        // false and disables load-more.
        hasMore = lotteryRecordResult.getCurrentNum() < initCount ? false : true;
        Log.e("oyn", "获取到：" + lotteryRecordResult.getDetails().size() + "  加载：" + initCount);
        refreshLayout.setEnableLoadMore(hasMore);
        // A zero count only shows a toast and leaves the current rows in place, even when the call
        // came from a refresh.
        if((lotteryRecordResult.getCurrentNum() ==0)){
            toastMsg("没有记录");
        }else if(this.isLoadMore) {
            Log.e("oyn", "获取到：isLoadMore");
            this.mLotteryRecords.addAll(lotteryRecordResult.getDetails());
            this.mAdapter.notifyDataSetChanged();
        } else {
            // For the first page or a refresh, old rows are dropped before the new page is added,
            // so repeated refreshes don't duplicate entries.
            this.mLotteryRecords.clear();
            this.mLotteryRecords.addAll(lotteryRecordResult.getDetails());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This and the following callbacks belong to the lottery view contract but are not used on
     * this screen, so they are left empty.
     */
    @Override
    public void getLotteryNumSuccess(int i) {

    }

    @Override
    public void getLotteryActsSuccess(ResActivityContent resActivityContent) {

    }

    @Override
    public void getLotteryTurntableSuccess(LotteryTurntableResult lotteryTurntableResult) {

    }

    @Override
    public void getLotteryContentsSuccess(HttpResult<LotteryContent> httpResult) {

    }

    @Override
    public void getLotteryImageSuccess(LotteryImage lotteryImage) {

    }


    @Override
    public void doLotterySuccess(int something) {

    }
}
