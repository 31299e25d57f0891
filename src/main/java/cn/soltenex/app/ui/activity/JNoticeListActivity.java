/*
 * Lists the system notices held by JPersenter, marks each as read when it is opened, and can
 * delete the current account's notices. getAdapter loads and reverses the notice list, and each
 * message is split into a body, an optional highlighted part starting at "<font", and a sender
 * after "<br />". The row binder and the click handler repeat that split, so a change to the
 * message format must be made in both. saveRead writes the read flag back into the full notice
 * list and stores it through JPersenter.upDataJNotice.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class JNoticeListActivity extends JCommonActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * The list shown on screen, in reversed order; onItemClick and deleteAll change it in place.
     */
    private List<JNotice> mJNotices;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<JNotice, BaseViewHolder> mAdapter;
    //获取头部view
    BaseHeadView baseHeadView;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_notice_list;
    }

    @Override
    protected String getTitleTxt() {
        return null;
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
    protected void initViews() {
        super.initViews();
        //初始化baseheadview
        initBaseHead();
        /**
         * with(this) ：ImmersionBar 注入页面
         * reset()： 重置页面 。 防止与其他页面的状态发生冲突，进行重置操作
         * statusBarDarkFont：  状态栏字体颜色 true为 黑色字体 false 白色字体
         * titleBar（）：根据设置的view 自动设置paddingTop
         * init（）： 加载 immersionBar
         */
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();

        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // The second call replaces the first, leaving a hardware layer.
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // Fixed size and no item animator let notifyItemChanged redraw a row without a resize or
        // fade.
        mRecyclerView.setHasFixedSize(true);
        //关闭RecyclerView的item动画
        mRecyclerView.setItemAnimator(null);
        // With nested scrolling off, the list does not pass its scrolling on to a parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }
    //获取baseheadview所需的view
    private void initBaseHead(){
        baseHeadView = (BaseHeadView)findViewById(R.id.base_head_view);
        //设置标题
        baseHeadView.setTitleVal("系统公告",Color.parseColor("#000000"));

        View leftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black,null);
        baseHeadView.setLayoutLeftView(leftView);

        //头部左右监听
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

    protected BaseQuickAdapter<JNotice, BaseViewHolder> getAdapter() {
        // Reverses the fetched list in place and keeps it as mJNotices, so positions from clicks
        // index this reversed order.
        Collections.reverse(mJNotices = JPersenter.getJNotice());
        adapter = new BaseQuickAdapter<JNotice, BaseViewHolder>(R.layout.list_item_j_notice, mJNotices) {
            @Override
            protected void convert(BaseViewHolder helper, JNotice item) {
                // Unread notices get "(未读)" after the title, which goes away once onItemClick
                // marks them read.
                helper.setText(R.id.tv_title, item.isRead()?item.getTitle():item.getTitle()+"(未读)");
                helper.setText(R.id.tv_time, item.getTime());
                String content = item.getMsg();
                Timber.d("content:"+content);
                String contentMst = "";
                // Only the text before the first "<font" is the body, and only the segment after
                // it becomes the highlighted part; any later "<font" segments are not shown.
                if (item.getMsg().contains("<font")){
                    String[] strings =item.getMsg().split("<font");
                    for (String s : strings) {
                        Timber.d("s:"+s);
                    }
                    // "Hi<font color=red>Gift</font><br />Admin" gives the body "Hi" and the
                    // highlighted part starting "<font", while "Hi<font" gives one segment, so no
                    // highlighted part.
                    content = strings[0];
                    Timber.d("content:"+content);
                    if (strings.length>1){
                        contentMst = "<font "+strings[1];
                    }
                    Timber.d("contentMst:"+contentMst);
                }

                // The two em spaces indent the first line of the body.
                helper.setText(R.id.tv_msg, Html.fromHtml("&emsp;&emsp;"+content));
                // The highlight row appears only when a "<font" segment was found.
                helper.setVisible(R.id.tv_point, !TextUtils.isEmpty(contentMst));
                if (!TextUtils.isEmpty(contentMst)){
                    // Text before "<br />" goes to tv_point and the text after it to tv_sender;
                    // concatenating the sender turns it into plain text.
                    if (contentMst.contains("<br />")){
                        String[] strings =contentMst.split("<br />");
                        for (String s : strings) {
                            Timber.d("s:"+s);
                        }
                        helper.setText(R.id.tv_point, Html.fromHtml(strings[0]));
                        if (strings.length>1){
                            helper.setText(R.id.tv_sender,"发送者："+Html.fromHtml(strings[1]));
                        }
                    }else {
                        helper.setText(R.id.tv_point,Html.fromHtml(contentMst));
                    }
                }
            }
        };

        View emptyView = View.inflate(this, R.layout.list_empty,null);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_icon);
        ivEmpty.setImageResource(R.mipmap.img_wugonggao);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        tvTip.setText("还没有公告发送给您呢~");
        tvTip.setTextColor(Color.parseColor("#6182AC"));
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    BaseQuickAdapter<JNotice, BaseViewHolder> adapter;

    /**
     * Opens the notice, then marks it read in both the shown list and the stored list before
     * redrawing its row.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adap, View view, int position) {
        JNotice message = mJNotices.get(position);
        String content = message.getMsg();
        String contentMst = "";
        CharSequence huoDetail = "";
        String sender = "";
        // Repeats the row binder's split, except that body, detail and sender go to the dialog.
        if (message.getMsg().contains("<font")){
            String[] strings =message.getMsg().split("<font");
            content = strings[0];
            if (strings.length>1){
                contentMst = "<font "+strings[1];
                if (contentMst.contains("<br />")){
                    String[] strings2 =contentMst.split("<br />");
                    for (String s : strings2) {
                        Timber.d("s:"+s);
                    }
                    huoDetail  = Html.fromHtml(strings2[0]);
                    if (strings2.length>1){
                        sender ="发送者："+Html.fromHtml(strings2[1]);
                    }
                }else {
                    huoDetail =Html.fromHtml(contentMst);
                }
            }
        }
        JDialogManager.showNoticeDialog(this,message.getTitle(),
                Html.fromHtml("&emsp;&emsp;"+content),message.getTime(),
                huoDetail, sender);

        // The flag is set on the shown item too, so the redrawn row drops "(未读)" even if the
        // stored list is a separate copy.
        message.setRead(true);
        mJNotices.set(position,message);
        // Only this notice's match in the stored list is updated; the rest are written back as
        // they were.
        saveRead(message);

        adap.notifyItemChanged(position);

    }

    /**
     * Loads the full stored list, sets read on the matching notices and saves the whole list
     * again.
     */
    public static void saveRead(JNotice notice) {
        int id = notice.getId();
        String time = notice.getTime();
        List<JNotice> jNotices = JPersenter.getAllJNotice();
        // Every general notice has id -1, so the time string is also compared, ignoring case, to
        // find the one opened.
        if (id == -1){
            Timber.d("点击的是普通公告--");
            //普通公告
            for (JNotice item : jNotices) {
                Timber.d("notice - " + item.getId() + " : " + id);
                if (item.getId() == id && item.getTime().equalsIgnoreCase(time)) {
                    item.setRead(true);
                }
            }
        }else {
            Timber.d("点击的是发奖公告--");
            //私信
            for (JNotice item : jNotices) {
                Timber.d("notice - " + item.getId() + " : " + id);
                // Private notices match on id alone, but only when they have no account or belong
                // to JPersenter.mAccount.
                if (item.getId() == id){
                    if (item.getUserAccount() ==null){
                        item.setRead(true);
                    }else if (item.getUserAccount().equalsIgnoreCase(JPersenter.mAccount)){
                        item.setRead(true);
                    }

                }
            }
        }
        // Saves the whole list, including other accounts' notices, because the method started from
        // getAllJNotice.
        JPersenter.upDataJNotice(jNotices);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getBackGroundColor() {
        return Color.parseColor("#FAFAFA");
    }

    /**
     * Deletes from storage every notice with no account or with the current account, keeping other
     * accounts' notices, then clears the shown list.
     */
    public void deleteAll(){
        List<JNotice> jNotices = JPersenter.getAllJNotice();
        Timber.d("all size:"+jNotices.size());
        List<JNotice> tempDeleteAll = new ArrayList<>();
        for (JNotice item : jNotices) {
            Timber.d("notice - " + JPersenter.mAccount + " : " + item);
            // A null account counts as belonging to everyone, so those notices are removed too.
            if (item.getUserAccount() == null || item.getUserAccount().equalsIgnoreCase(JPersenter.mAccount)){
                tempDeleteAll.add(item);
            }
        }
        jNotices.removeAll(tempDeleteAll);
        Timber.d("after all size:"+jNotices.size());
        JPersenter.upDataJNotice(jNotices);
        // The adapter was built on this same list, so clearing it and notifying shows the empty
        // view.
        mJNotices.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

}
