/*
 * Lets the user pick a target server for their cloud disk and follows the move until it ends. The
 * grid shows the presenter's servers minus the one that now holds the disk. A tap must pass queue,
 * connection and disk-status checks before a confirm dialog starts the move through the cloud-disk
 * manager. Results arrive as EventBus events: a transfer result starts progress polling, each
 * progress event redraws a non-cancelable progress dialog and schedules the next poll, and a
 * move-state event closes everything and reports success or failure. mCurrentServer and
 * mCloudDiskMoveProgress carry the chosen server and the latest progress between these steps.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.CloudDiskMoveProgress;
import cn.soltenex.android.bean.CloudDiskMoveState;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.ji.core.manager.JCloudDiskManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseCloudDiskActivity;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JCloudDiskMoveActivity extends JBaseCloudDiskActivity {


    /**
     * Copy of the presenter's server list with the disk's current server removed; adapter
     * positions index into this list.
     */
    private List<JGameServer> mJGameServers;
    RecyclerView recyclerView;
    BaseHeadView baseHeadView;
    /**
     * Server last tapped, null until the first tap. It drives the cell highlight and is the target
     * when a failed move is retried.
     */
    private JGameServer mCurrentServer;

    /**
     * Built once in initView and reused for every progress update; outside touches and the back
     * key cannot dismiss it.
     */
    DialogUtil.CenterDialog mProgressDialog;

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_cloud_disk_move;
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
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

        initView();
        initRecycler();
    }


    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Wrapping the shared list in a new ArrayList means the removal below leaves the
        // presenter's own list unchanged.
        mJGameServers = new ArrayList<>(JiLibApplication.mJPresenter.mJGameServers);
        Timber.d("mMasterCdsMName : " + JiLibApplication.mJPresenter.mMasterCdsMName);
        // The server currently holding the disk is not a migration target
        for(JGameServer jGameServer : mJGameServers){
            if(jGameServer.getName().equals(JiLibApplication.mJPresenter.mMasterCdsMName)){
                // The loop breaks right after the removal, so the for-each iterator is never
                // advanced over the changed list. Only the first server with a matching name is
                // removed.
                mJGameServers.remove(jGameServer);
                break;
            }
        }
        BaseQuickAdapter<JGameServer, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<JGameServer, BaseViewHolder>(R.layout.list_item_cloud_server, mJGameServers) {
            @Override
            protected void convert(BaseViewHolder helper, JGameServer jGameServer) {

                helper.setText(R.id.tv_name, jGameServer.getName());

                // Cells are matched to the selection by mid, not by object identity. The two
                // branches differ only in background.
                if (mCurrentServer != null && mCurrentServer.getMid() == jGameServer.getMid()) {
                    helper.setTextColor(R.id.tv_name, 0xff000000);
                    helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_ping_yellow_in);
                } else {
                    helper.setTextColor(R.id.tv_name, 0xff000000);
                    helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_ping_grey_out);
                }
            }
        };

        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The selection is recorded and redrawn before any check runs, so a tap that is
                // then refused still leaves its cell highlighted.
                mCurrentServer = mJGameServers.get(position);
                adapter.notifyDataSetChanged();

                // The checks run in order. A false isExitLineUp stops with a toast, and a set
                // isReConnect2JiActivity asks the user to disconnect first. Only disk status 0
                // opens the move dialog; any other status is shown in a message.
                if (!JConnectManager.isExitLineUp) {
                    toastMsg("当前正在排队，请先取消排队");
                } else {
                    if (JConnectManager.isReConnect2JiActivity) {
                        showDisconnectDialog();
                    } else {
                        if(JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status()==0){
                            showFreeMoveDialog(mJGameServers.get(position));
                        }else {
                            showMsgDialog("云盘正在迁移 status: "+JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status());
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }


    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("云盘迁移", Color.BLACK);
        View viewHeadLeft2 = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        viewHeadLeft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JCloudDiskMoveActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(viewHeadLeft2);
        baseHeadView.setHideDividingLine();
    }


    private void initView() {
        TextView tv_tip2 = findViewById(R.id.tv_tip2);
        tv_tip2.setText(new SpanUtils().append("温馨提示：").setForegroundColor(Color.parseColor("#FF7700")).append("您可免费迁移一次云盘哦~").create());

        mProgressDialog = JiLibApplication.getInstance().mDialogUtil.createCenterDialog(this, R.layout.dialog_cloud_disk_move_progress);
        mProgressDialog.popupInfo.isDismissOnTouchOutside = false;
        mProgressDialog.popupInfo.isDismissOnBackPressed = false;
        // The confirm button closes the dialog and leaves the screen. The cancel button asks
        // again, and only the second choice of that prompt cancels the move.
        mProgressDialog.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.dismiss();
                onBackPressed();
            }
        });
        mProgressDialog.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JDialogManager.showConfirmDialog(JCloudDiskMoveActivity.this, "取消迁移", "温馨提示：下次迁移将继续从本次进度进行迁移", "继续迁移", "取消迁移", new ConfirmDialog.CallBack() {
                    // The first choice continues the move, so nothing is done here.
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        mProgressDialog.dismiss();
                        // Cancelling needs the id from the last successful progress event. Until
                        // one has arrived there is nothing to cancel, and only a toast is shown.
                        if (mCloudDiskMoveProgress != null) {
                            JiLibApplication.mJCloudDiskManager.cancelMoveCloudDisk(mCloudDiskMoveProgress.getId());
                        } else {
                            toastMsg("没有迁移任务:null");
                        }
                    }
                });
            }
        });
    }


    /**
     * Sets the bar and the percent text, then shows the dialog. It is called for every progress
     * event, so show is also called on a dialog that is already visible.
     */
    void showProgressDialog(int progress) {
        Timber.d("showProgressDialog # " + progress);
        mProgressDialog.iCustomData.setProgress(R.id.progress, progress);
        mProgressDialog.iCustomData.setTextData(R.id.tv_progress, progress + "%");
        mProgressDialog.show();
    }


    /**
     * A move requires leaving the cloud computer. The first button opens a second confirm, and
     * that dialog's first button disconnects through App.mJConnectHelper.
     */
    private void showDisconnectDialog() {
        JDialogManager.showConfirmDialog(this,
                "提示", "云盘迁移功能需下机使用哦~",
                "下机", "好的", new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        showDisconnectConfirmDialog();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    private void showDisconnectConfirmDialog() {
        JDialogManager.showConfirmDialog(this, "提示", "是否退出云电脑",
                "确定", "取消", new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        App.mJConnectHelper.disConnect();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * The null check covers a retry from showMoveFailedDialog before any server was tapped. On
     * confirm, a move count of zero or less stops with a toast. Otherwise a loading indicator is
     * shown and the move is requested with the server's mid.
     */
    private void showFreeMoveDialog(final JGameServer jGameServer) {
        if (jGameServer == null) {
            toastMsg("请先选择机房");
            return;
        }
        JDialogManager.showConfirmDialog(this,
                "您确定将云盘迁移至" + jGameServer.getName() + "吗？",
                "温馨提示：云盘存储内容越多，迁移速度越慢，请耐心等待",
                "免费迁移", "再想想", new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {

                        if (JiLibApplication.mJPresenter.mCloudDiskMoveCount <= 0) {
                            toastMsg("云盘迁移次数不足");
                        } else {
                            showProgress("正在迁移", false);
                            JiLibApplication.mJCloudDiskManager.moveCloudDisk(jGameServer.getMid());
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Builds a message dialog whose first button opens JRechargeActivity; the second button has no
     * listener.
     */
    void showPayFailedDialog() {
        JiLibApplication.getInstance().mDialogUtil.createJiDialog(this, R.layout.layout_dialog_msg,
                "", "支付失败，余额不足！", "去充值", "再想想",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        go2Activity(JRechargeActivity.class, null, false);
                    }
                }, null).show();
    }


    void showMsgDialog(String msg) {
        JDialogManager.showConfirmDialog(this, "提示", msg, "确定", "取消", null);
    }


    @Override
    protected void initData() {


        Timber.d( "states : "+JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status());
        // Statuses 0 and 1 need no progress lookup. Any other status is treated as a move in
        // progress, so the progress is fetched behind a loading indicator.
        if (JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status() == 0 || JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status() == 1) {
            //正常、已迁移
        } else {
            showProgress("正在加载", false);
            JiLibApplication.mJCloudDiskManager.getMoveProgress();
        }
    }

    /**
     * Answer to the move request. Code 0 starts progress polling; any other code clears the
     * loading indicator and shows the returned msg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCloudDiskManager.DISK_TRANS_RESULT disk_trans_result) {
        if (disk_trans_result.code == 0) {
            JiLibApplication.mJCloudDiskManager.getMoveProgress();
        } else {
            dismissProgress();
            showMsgDialog("迁移失败: " + disk_trans_result.msg);
        }


    }


    /**
     * Latest progress with code 0; its id is what a user cancel sends to the manager.
     */
    private CloudDiskMoveProgress mCloudDiskMoveProgress;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloudDiskMoveProgress cloudDiskMoveProgress) {

        Timber.d("onEvent CloudDiskMoveProgress # " + cloudDiskMoveProgress.getResult().msg);
        dismissProgress();
        if (cloudDiskMoveProgress.getCode() == 0) {
            mCloudDiskMoveProgress = cloudDiskMoveProgress;
            // The ratio is computed in doubles and truncated to an int percent: 30 finished of 120
            // total gives 25. A total of zero or less becomes 100 so the division never uses zero,
            // and 30 finished then shows 30%.
            double total = cloudDiskMoveProgress.getTotal_num();
            double finished = cloudDiskMoveProgress.getFinished_num();
            if (total <= 0) {
                total = 100;
            }
            Timber.d(finished + " / " + total);
            int progress = (int) (finished / total * 100);
            showProgressDialog(progress);

            // Poll the progress again in 10 seconds
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    JiLibApplication.mJCloudDiskManager.getMoveProgress();
                }
            }, 10000);


        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * This runs on the posting thread because EventBus allows cancelEventDelivery only from that
     * mode. Cancelling keeps the event from lower-priority subscribers, and the UI work is then
     * moved onto the main thread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final CloudDiskMoveState event) {
        Timber.d("onEvent CloudDiskMoveState....." + event);


        EventBus.getDefault().cancelEventDelivery(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // A move_result of 0 shows success, and confirming it leaves the screen. Any other
                // value is shown as an int, with options to retry on mCurrentServer or to open the
                // help screen.
                if (event.getMove_result() == 0) {
                    showMoveSuccessDialog("恭喜您云盘迁移成功，快去体验吧~");
                } else {
                    showMoveFailedDialog("很抱歉，本次云盘迁移失败 ： status：" + (int) event.getMove_result());
                }
            }
        });
    }


    void showMoveSuccessDialog(String message) {
        JDialogManager.showTipDialog(this,
                "提示",
                message, "我知道了", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
    }


    /**
     * Retry reruns the full confirm dialog for mCurrentServer, including the move-count check.
     */
    void showMoveFailedDialog(String message) {
        JDialogManager.showConfirmDialog(this, "提示", message, "重试", "联系客服", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                showFreeMoveDialog(mCurrentServer);
            }

            @Override
            public void onCancel() {
                ActivityUtils.startActivity(JHelpActivity.class);
            }
        });

    }

}
