/*
 * Runs the cloud-disk hub screen, with an optional promo video, a list of three actions, and a
 * status line describing the user's disk. The status line and the tip dialog read shared state
 * from JiLibApplication.mJPresenter. mLevel 0 means no disk exists yet, and mLevel 1 means the
 * disk has been created. The expansion and migration entries are held back while the level is 0
 * and show a dialog recommending a server room instead. The video appears only while Config allows
 * it, and tapping the no-interest view turns it off for good and frees the player.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.BtnEntity;
import cn.soltenex.app.ui.activity.base.JBaseCloudDiskActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 云盘
 */
public class JCloudDiskActivity extends JBaseCloudDiskActivity {
    BaseHeadView baseHeadView;
    NiceVideoPlayer mVideoPlayer;
    private ImageView iv_is_agree;
    RecyclerView recyclerView;
    private boolean isInitialization = true;
    View v_no_interest;
    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

        initView();
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is captured by the click listener, so the order of additions fixes which
        // position opens which screen.
        final List<BtnEntity> entities = new ArrayList<>();

        BtnEntity bv2 = new BtnEntity();
        bv2.setName("云盘扩容");
        bv2.setClz(JCloudDiskAddCapacityActivity.class);
        bv2.setImage(R.mipmap.icon_ypkr);
        entities.add(bv2);

        BtnEntity bv3 = new BtnEntity();
        bv3.setName("云盘迁移");
        bv3.setClz(JCloudDiskMoveActivity.class);
        bv3.setImage(R.mipmap.icon_ypqy);
        entities.add(bv3);

        BtnEntity bv5 = new BtnEntity();
        bv5.setName("存档记录");
        bv5.setClz(JSaveStateListActivity.class);
        bv5.setImage(R.mipmap.icon_cdjl);
        entities.add(bv5);

        BaseQuickAdapter<BtnEntity, BaseViewHolder> quickAdapter =
                new BaseQuickAdapter<BtnEntity, BaseViewHolder>(R.layout.list_item_cloud_disk_btn,
                        entities) {
                    @Override
                    protected void convert(BaseViewHolder holder, BtnEntity item) {
                        holder.setText(R.id.tv_text, item.getName());
                        holder.setImageResource(R.id.iv_icon, item.getImage());
                    }
                };
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Expansion and migration both need an existing disk, so they are checked against
                // the level first, while save-state records always open.
                if (entities.get(position).getClz() == JCloudDiskMoveActivity.class
                        || entities.get(position).getClz() == JCloudDiskAddCapacityActivity.class) {
                    Timber.i("JCloudDiskMoveActivity....");
                    if (JiLibApplication.mJPresenter.mLevel == 0) {
                        // Sorts a copy of the presenter's server list so the shared list keeps its
                        // order, and offers the first entry as the recommended room.
                        final List<JGameServer> j = JGameServer.sort(new ArrayList(JiLibApplication.mJPresenter.mJGameServers));
                        JGameServer jGameServer = j.get(0);
                        final SpanUtils span = new SpanUtils();
                        span.append("您尚未创建云盘，需要进行一次上机操作，系统将为您自动创建\n\n")
                                .append("系统推荐机房：")
                                .append(jGameServer.getName() + jGameServer.getPing() + "ms").setForegroundColor(PingUtils.getPingColor(JCloudDiskActivity.this, jGameServer.getPing()));
                        JDialogManager.showTipDialog(JCloudDiskActivity.this, new SimpleCallback() {
                            @Override
                            public void onCreated(BasePopupView popupView) {
                                super.onCreated(popupView);
                                TextView tv_content = popupView.findViewById(R.id.tv_content);
                                // Left-aligns the multi-line message inside the tip dialog.
                                tv_content.setGravity(Gravity.LEFT);
                            }
                        }, "温馨提示", span.create(), "我知道了", null);
                        // Returning here skips the screen launch below, so the user sees only the
                        // tip.
                        return;
                    }
                }
                ActivityUtils.startActivity(entities.get(position).getClz());
            }
        });
        recyclerView.setAdapter(quickAdapter);

    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("云盘", Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JCloudDiskActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();

    }

    private void initView() {
        v_no_interest = findViewById(R.id.v_no_interest);
        v_no_interest.setOnClickListener(this);
        View ll_video_title = findViewById(R.id.ll_video_title);
        mVideoPlayer = (NiceVideoPlayer) findViewById(R.id.video);

        if (Config.isShowCloudDiskVideo()) {
            ViewGroup.LayoutParams lp = mVideoPlayer.getLayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // Sets a 16:9 player that is as wide as the screen. A width of 1080 gives 1080 × 9 /
            // 16 = 607.5, which the cast truncates to 607.
            lp.height = (int) (lp.width * 9f / 16f);
            mVideoPlayer.setLayoutParams(lp);

            mVideoPlayer.setUp("https://media.example/video/js7m.mp4", null);

            TxVideoPlayerController controller = new TxVideoPlayerController(this);
            controller.setTitle("");
            // Hides the controller's bottom bar and loops the clip for a background-style preview.
            controller.mBottomVisible = false;
            mVideoPlayer.setController(controller);
            mVideoPlayer.setLoop(true);
            mVideoPlayer.start();
        } else {
            findViewById(R.id.cl_video).setVisibility(View.GONE);
        }
    }

    /**
     * Posts to mBottom's queue so the code runs after layout, when its RelativeLayout params
     * exist. The params object, with its bottom margin changed, is then set on the controller.
     */
    void setViewHeight(TxVideoPlayerController controller, int height) {
        controller.mBottom.post(new Runnable() {
            @Override
            public void run() {
                Timber.i("controller.mBottom.getLayoutParams():" + controller.mBottom.getLayoutParams());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controller.mBottom.getLayoutParams();
                lp.bottomMargin = height;
                controller.setLayoutParams(lp);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the player whenever the screen leaves the foreground; onResume does not set it up
        // again.
        mVideoPlayer.release();
    }

    /**
     * Runs on every resume, so the status text is rebuilt and the agreement listener is attached
     * again each time the screen returns.
     */
    private void initCould() {
        initTotalDiskSize();
        iv_is_agree = findViewById(R.id.iv_agreement_select);

        iv_is_agree.setOnClickListener(this);
    }

    private void initTotalDiskSize() {
        // 云盘总空间
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        // The disk size is converted from bytes by CloudUtils, and "0" is used when the presenter
        // has no disk bean.
        String masterCloudDiskSize = JiLibApplication.mJPresenter.mCloudDiskBean != null ? CloudUtils.byte2GB(JiLibApplication.mJPresenter.mCloudDiskBean.getCloudDiskSize()) : "0";
        String tempName = "";
        // 已创建
        if (JiLibApplication.mJPresenter.mLevel == 1) {
            tempName += "云盘空间：" + masterCloudDiskSize + "G \n";
            String masterCdsMName = JiLibApplication.mJPresenter.mMasterCdsMName;
            // Empty or null room names are shown as "无".
            if (TextUtils.isEmpty(masterCdsMName)) {
                masterCdsMName = "无";
            }
            String backupsCdsMName = JiLibApplication.mJPresenter.mBackupsCdsMName;
            if (TextUtils.isEmpty(backupsCdsMName)) {
                backupsCdsMName = "无";
            }
            tempName += "云盘机房：主：" + masterCdsMName + " 备：" + backupsCdsMName;
        } else {
            tempName += "尚未创建云盘";
        }
        tv_tip.setText(tempName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCould();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v_no_interest == v) {
            // Saving the flag makes initView hide the video on later visits, and the player is
            // released at once.
            Config.setIsShowCloudDiskVideo(false);
            findViewById(R.id.cl_video).setVisibility(View.GONE);
            mVideoPlayer.release();
        }
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_cloud_disk;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }
}
