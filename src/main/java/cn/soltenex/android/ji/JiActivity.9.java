package cn.soltenex.android.ji;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public JiActivityOneKeyGame mOneKeyGame;

    public ComputerKeypadView mComputerKeypadView;

    public View layout_im_tool;

    public static int mAspectRatioMode = 1;

    public static int mCurrentScreenMode = 768; // 默认
    public static int mCurrentScreenWidth = 1366; // 默认

    private boolean mAutoTypeInMode = false;

    public QuickKeyView quick_key;
    int cw;
    public SurfaceHolder mSurfaceHolder;
    private volatile boolean isGameSvcConnected;
    public static int mJiActivityWidth;
    public static int mJiActivityHeight;
    private JSurfaceView mSurface;
    public MouseView iv_cursor;
    public JiSeekBarView jiSeekBarView;
    private TextView common_loading_msg;

    /************* ja virtual key ****************************/
    public View fl_vkey;

    private View rl_cursor;

    private Handler mHandler;

    public View v_reconnect;

    public View fl_one_key_game;

    public ToolbarView im_toolbar_view;

    public String mGameVKeyJson;

    public static int mLaunchVKeyGameId;

    public static String mLaunchVKeySearchLabel;

    LinkInfo mLinkInfo;

    private ArchivesView archivesView;

    private GestureViewBinder3 bind;

    JISetPopup mJISetPopup;

    public JiActivityPresenter mJiActivityPresenter;

    ReconnectTask mReconnectTask;

    public int getSurfaceLeft()
    {
        return mSurface.getLeft();
    }

    public int getSurfaceTop()
    {
        return mSurface.getTop();
    }

    public int getSurfaceWidth()
    {
        return mSurface.getWidth();
    }

    public int getSurfaceHeight()
    {
        return mSurface.getHeight();
    }

    /**
     * 按宽高比模式调整 surface 的尺寸与边距
     */
    private void applySurfaceLayout(boolean clearAutoType) {
        // Skips layout until both the remote resolution and the activity size are known; every
        // divisor used below is checked here, so neither ratio can divide by zero.
        if (mSurface == null || mCurrentScreenMode <= 0 || mCurrentScreenWidth <= 0 || mJiActivityWidth <= 0 || mJiActivityHeight <= 0) { //未初始化好
            return;
        }

        // The remote desktop's aspect ratio is width over height, e.g. 1366 / 768 ≈ 1.78. cur1 is
        // the same ratio for this activity.
        float curProportion = (float) mCurrentScreenWidth / mCurrentScreenMode;
        float cur1 = (float) mJiActivityWidth / mJiActivityHeight;
        int width = mJiActivityWidth;
        int height = mJiActivityHeight;
        int left = 0;
        int top = 0;
        boolean quickShift = false;  //快捷键栏可见时靠左显示

        // Mode 1 stretches the surface to fill the whole activity. Any other mode keeps the remote
        // aspect ratio and letterboxes the surface.
        if (mAspectRatioMode != 1) {
            if (cur1 > curProportion) {//手机屏幕设定比例左右黑屏
                // The activity is wider than the remote ratio, so the height is kept and the width
                // is scaled to match. For example, a 2400x1080 activity showing a 1366x768 desktop
                // gives 1080 / 768 * 1366 = 1920 wide, with 480 px of bars in total.
                width = (int) ((float) mJiActivityHeight / mCurrentScreenMode * mCurrentScreenWidth);

                // While the quick key bar is visible, the surface stays at left 0 so the spare
                // width sits on the right. Otherwise the spare width is split evenly, e.g. (2400 -
                // 1920) / 2 = 240.
                if (quick_key != null && quick_key.getVisibility() == View.VISIBLE) {
                    quickShift = true;
                } else {
                    left = (mJiActivityWidth - width) / 2;
                }
            } else {//平板屏幕设定比例上下黑屏
                // The activity is taller than the remote ratio, so the width is kept and the
                // height is scaled. For example, 2000x1600 at 1366x768 gives 2000 / 1366 * 768 ≈
                // 1124 high, with a top margin of (1600 - 1124) / 2 = 238.
                height = (int) ((float) mJiActivityWidth / mCurrentScreenWidth * mCurrentScreenMode);
                top = (mJiActivityHeight - height) / 2;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        mSurface.setLayoutParams(layoutParams);

        Timber.i("applySurfaceLayout # quickShift:" + quickShift + " left:" + left + " top:" + top + " w:" + width + " h:" + height);

        // Posted so that it runs after the new layout params have been applied. The gesture binder
        // and auto zoom then read the new surface size, not the old one.
        mSurface.post(new Runnable() {
            @Override
            public void run() {
                if (bind != null) {
                    bind.updateSize();
                }
                if (clearAutoType) {
                    if (mAutoTypeInMode) applyAutoZoom(true);
                }
            }
        });
    }


    //---------------------logic get callback
    /**
     * 接收分辨率
     */
    @Override
    public void onRecvCurrentResolution(int mWidth, int mHeight) {
        Timber.i("onRecvCurrentResolution"+":" + mWidth + " " + mHeight);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The remote height doubles as the resolution mode key: 768, 1050 or 1080.
                mCurrentScreenMode = mHeight;
                mCurrentScreenWidth = mWidth;
                Config.setLastResolution(transResolutionMode(mHeight));

                // A resolution the user chose earlier is applied once, and only while
                // JConnectManager.mPlayState is not 1. It is cleared before the request is sent so
                // the next resolution callback cannot send it again.
                int pendingResolution = Config.getPendingResolution();
                if (pendingResolution > 0
                            && JConnectManager.mPlayState != 1 //客户端未进入
                        ) {
                    Config.clearPendingResolution();
                    // A request is sent only when the pending mode differs from the current one.
                    // Pending values other than 768, 1050 and 1080 are dropped without a request.
                    if (pendingResolution != transResolutionMode(mCurrentScreenMode)) {
                        if (pendingResolution == 1050) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1680, 1050);
                        } else if (pendingResolution == 768) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1366, 768);
                        }else if (pendingResolution == 1080) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1920, 1080);
                        }
                    }
                }

                mJISetPopup.upDateResolution();
                // true lets the posted layout step re-run auto zoom when auto type-in mode is on.
                applySurfaceLayout(true);
            }
        });
    }


    public void changeSurface(int width, int height) {
        Timber.d("changeSurface:" + this.cw + " ---- " +width);
        // cw holds the last width that was applied. A repeated width returns before the surface is
        // reset or a new resolution is requested.
        if (this.cw == width) return;
        int w;
        cw = width;
        // The surface keeps the activity height and takes the width that matches the requested
        // ratio, e.g. 1080 * (1920 / 1080f) = 1920. The cursor overlay gets the same width so
        // cursor positions line up with the surface.
        w = (int) (mJiActivityHeight * (width / (float) height));
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mSurface.getLayoutParams();
        mLayoutParams.width = w;
        mSurface.setLayoutParams(mLayoutParams);
        JiLibApplication.mJPresenter.setSurface(mSurfaceHolder.getSurface());
        JiLibApplication.mJPresenter.setCurrentResolution(width, height);

        mLayoutParams = (FrameLayout.LayoutParams) iv_cursor.getLayoutParams();
        mLayoutParams.width = w;
        iv_cursor.setLayoutParams(mLayoutParams);
    }
    /**
     * 接收分辨率设置结果
     */
    @Override
    public void onRecvSetResolutionResult(int result, int mWidth, int mHeight) {
        Timber.i("onRecvSetResolutionResult"+":" + result + " " + mWidth + " " + mHeight);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a result of 1 updates the stored resolution and clears the pending one. On
                // failure the pending value stays in Config.
                if (result == 1) {
                    mCurrentScreenMode = mHeight;
                    mCurrentScreenWidth = mWidth;
                    Config.clearPendingResolution();
                } else {
                    toastMsg("设置分辨率失败");
                }
            }
        });
    }

    /**
     * 当前输入法，用于虚拟键盘显示
     */
    @Override
    public void onCurTypewriting(String curentType, int isEditText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(curentType)) {
                    mComputerKeypadView.setCurTypewriting(curentType);
                }
            }
        });
    }

    @Override
    public void onTextInputFocus(final int fState, final int r1, final int r2, final int r3, final int r4, final int r5, final int r6) {
        // The six focus values are copied into an array here, on the calling thread, before they
        // are handed to the UI thread.
        final int[] mAutoFocusRect = new int[]{r1, r2, r3, r4, r5, r6};
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleTextInputFocus(fState, mAutoFocusRect);
            }
        });
    }

    @Override
    public void onJTVBoxMove(int x, int y) {
        Timber.i("onJTVBoxMove："+x + " " + y);
        onMove(x, y);
    }

    @Override
    public void onJTVBoxCtrlShiftEsc() {
        onCtrlShiftEsc();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEvent(JCommManager.JCommResult jCommResult) {
        Timber.i("onEvent JCommResult:" + jCommResult.event);
        switch (jCommResult.event) {
            //接收公告消息
            case EVENT_NOTICE:
                String msg = jCommResult.msg;
                Timber.i("JiActivity 收到公告信息："+msg);
                JNotice jNotice = JPersenter.procNotice(msg,true);
                showTopAutoScrollMsg(Html.fromHtml(jNotice.getTitle()+ ":" + jNotice.getMsg()));
                break;
            case EVENT_SHOW_SAVE_STATE:
                Timber.i("JiActivity 收到存档信息");
                // The list comes from an untyped map, so this is an unchecked cast. Null entries
                // are skipped and an empty list shows no toast. The cloud file list is requested
                // either way.
                List<SaveState> saveStates = (List<SaveState>) jCommResult.data.get("saveState");
                if (saveStates != null && saveStates.size() > 0) {
                    String saveStr = "";
                    for (SaveState saveState : saveStates) {
                        if (saveState != null) {
                            saveStr += saveState.getFileStateStr() + " ";
                        }
                    }
                    toastMsg(saveStr);
                }
                mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                break;
            case EVENT_NEED_CHANGE:
                // These values are unboxed from the event map. A missing key or a different boxed
                // type throws at this cast.
                int needPoint = (int) jCommResult.data.get("currentPoint");
                byte config = (byte) jCommResult.data.get("config");
                onNeedChange(needPoint, config);
                break;
            case EVENT_CHANGE_RESULT:
                onChangeResult((byte)jCommResult.data.get("result"), (byte)jCommResult.data.get("config"), jCommResult.msg);
                break;
            case EVENT_NEED_RECHARGE:
                int needPoint1 = (int) jCommResult.data.get("currentPoint");
                byte config1 = (byte) jCommResult.data.get("config");
                onNeedReCharge(needPoint1, config1);
                break;
            case EVENT_USER_CONFIG_SETTING_RESULT: //用户计费配置
                final byte result = (byte) jCommResult.data.get("result");
                String field = (String) jCommResult.data.get("field");
                // Only success (result 0) on the auto billing switch field gets a toast. Other
                // fields and failures are silent here.
                if (result == 0 && field != null && field.equals("is_auto_change_billing")) {
                    toastMsg("切换成功");
                }
                break;
            case EVENT_LINK_ID_SINGLE:
                Timber.i("On EVENT_LINK_ID EVENT_LINK_ID_SINGLE # mSState = " + JConnectManager.mReBootState);
                break;
            case EVENT_LINK_ID:
                archivesView.setArchivesCount(JConnectManager.mArchiveCount);
                break;

            case EVENT_LINK_ID_TASK:
                Timber.i("On EVENT_LINK_ID EVENT_LINK_ID_TASK # mSState = " + JConnectManager.mReBootState);
                //状态2的时候
                if (JConnectManager.mSState == 2) {
                    Timber.i("EVENT_LINK_ID_TASK # sstate=2 服务机准备中");
                    common_loading_msg.setText("云电脑正在准备中，请耐心等待...");
                }

                //重启
                if (JConnectManager.mReBootState == 1) {
                    Timber.i("重启等待...........");
                    JConnectManager.setIsRebootConnect(true);
                    JConnectManager.setIsRebooting(false);
                    if (jiSeekBarView != null) jiSeekBarView.updateMsg();
                } else if (JConnectManager.mReBootState == 2) { //断线或异常状态提示
                    Timber.i("断线或异常状态(重启中)...........");
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(true);
                    if (jiSeekBarView != null) jiSeekBarView.updateMsg();

                } else if (JConnectManager.mReBootState == 0) {
                    Timber.i("服务机和客户端已连接上...........");
                    JiLibApplication.mJCommManager.stopGetLinkStateTask();
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(false);
                    // Even when connected, the restart waiting UI stays up while JRestartManager
                    // still reports a pending restart. connectingSuccess runs only after that.
                    if(JRestartManager.instance().isWaitingRestart()){ //仍然处于重启等待中
                        Timber.i("574 state0：重启等待中，保持等待UI");
                        
                    }else{
                        connectingSuccess(); 
                    }
                } else if (JConnectManager.mReBootState == 3) { //重启失败
                    Timber.i("重启失败...........");
                    JiLibApplication.mJCommManager.stopGetLinkStateTask();
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(false);
                    showRebootErrorDialog();
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVKeyManager.VKeyEvent vKeyEvent) {
        Timber.d("onEvent : "+JVKeyManager.mReceiveTag + " " + vKeyEvent + " " + vKeyEvent.event );
        // VKey events are shared across screens. Only events tagged for this activity are handled.
        if(JVKeyManager.mReceiveTag!= JVKeyManager.EVENT_RECEIVE_TAG.JI_ACTIVITY) return;
        final HashMap data = vKeyEvent.data;
        switch (vKeyEvent.event){
            case SEARCH_SUCCESS:{
                List<ServerVKeyHot> result = (List<ServerVKeyHot>)data.get(  "data");
                if(result !=null )
                    for (ServerVKeyHot hot:result){
                        if(hot!=null)
                            if(hot.getKeypos_type() == 0){
                                Config.saveLaunchHotIdentity(mLaunchVKeySearchLabel,
                                        mLaunchVKeyGameId,hot.getKeypos_type_id(),hot.getHot_id(),hot.getKeypos_name());
                                JiLibApplication.mJPresenter.getHotVKeybyId(hot.getKeypos_type_id(),hot.getHot_id());
                                break;
                            }
                    }
                break;
            }
            case GET_HOT_DATA_JSON_SUCCESS:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLaunchVKey((String)data.get("json"));
                    }
                });
                break;

        }
    }

    private void showLaunchVKey(String json){
        Timber.d("showLaunchVKey:"+json);
        mGameVKeyJson = json;

        if(mVKeyHelper==null){
            // 虚拟键布局尚未就绪，保留 json 并在下一帧重新应用
            Timber.i("showLaunchVKey helper not ready, defer re-apply");
            // The JSON is kept in mGameVKeyJson and retried once on the next frame through
            // checkLaunchVKey. If the helper is still null then, nothing else retries it here.
            rl_cursor.post(() -> {
                if (mVKeyHelper != null && mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    checkLaunchVKey();
                }
            });
            return;
        }

        // Once the key layout is applied, the IM tool layout and toolbar are hidden so they do not
        // overlap the virtual keys.
        mVKeyHelper.doOnServerVKeyHotSuccess(mGameVKeyJson,1);
        fl_vkey.setVisibility(View.VISIBLE);
        Timber.i("layout_im_tool GONE showLaunchVKey");
        layout_im_tool.setVisibility(View.GONE);
        Timber.i("im_toolbar_view GONE showLaunchVKey");
        im_toolbar_view.setVisibility(View.GONE);
    }


    /**
     * Subscribes at priority 10 on the posting thread so it can cancel delivery. Lower-priority
     * subscribers never get one-key game events while this activity is registered. The work itself
     * is moved to the UI thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onOneKeyGameEvent(JOneKeyGameManager.OneKeyGameEvent oneKeyGameEvent) {
        Timber.i("onOneKeyGameEvent # " + oneKeyGameEvent.event);
        EventBus.getDefault().cancelEventDelivery(oneKeyGameEvent);
        final JOneKeyGameManager.OneKeyGameEvent event = oneKeyGameEvent;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.i("onOneKeyGameEvent # " + event.event);
                switch (event.event) {
                    case ON_PROGRESS:
                        int progress = (int) event.data.get("KEY_ONE_KEY_GAME_PROGRESS");
                        String progressContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        int loginType = (int) event.data.get("KEY_ONE_KEY_GAME_LOGIN_TYPE");
                        connectingSuccess(false);
                        mOneKeyGame.onOneKeyGameProgress(progress, progressContent, loginType);
                        break;
                    case ON_RESULT:
                        byte result = (byte) event.data.get("KEY_ONE_KEY_GAME_RESULT");
                        String resultContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        // After the result is shown, a new one-key game controller is built on the
                        // same container, so the next launch starts from a fresh state.
                        connectingSuccess(false);
                        mOneKeyGame.onOneKeyGameResult(result, resultContent);
                        fl_one_key_game = findViewById(R.id.fl_one_key_game);
                        mOneKeyGame = new JiActivityOneKeyGame(JiActivity.this, fl_one_key_game);
                        mOneKeyGame.setBg(getCurrentIndexConfigImg().getLoading_pic());
                        break;
                    case ON_INTERRUPT:
                        Timber.i("onOneKeyGameInterrupt");
                        int otherType = (int) event.data.get("KEY_ONE_KEY_GAME_RESULT");
                        // Type 5 means an upload succeeded. A repair is started only when
                        // reconnecting into this activity while play state is 1, and a saved game
                        // and request exist. Otherwise type 5 is ignored.
                        if (otherType == 5) {  //上传成功
                            if (JConnectManager.isReConnect2JiActivity && JConnectManager.mPlayState == 1) {//从断线中恢复
                                JOneKeyGameManager.GameRequest gameRequest = Config.getRepairGameRequest();
                                if (Config.getRepairOneKeyGame() != null && gameRequest != null) {
                                    JiLibApplication.mJOneKeyGameManager.repairOneKeyGame(gameRequest, 0);
                                }
                            }
                        } else {
                            String interruptContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                            connectingSuccess(false);
                            mOneKeyGame.onOneKeyGameInterrupt(otherType, interruptContent);
                        }
                        break;
                    case ON_RE_CHECK_STATE:
                        String reContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        common_loading_msg.setText(reContent);
                        break;
                    case ON_CHECK_DISCONNECT_SAVE_STATE:
                        dismissProgress();
                        im_toolbar_view.onCheckGameDisConnectSaveState((byte) event.data.get("state"));
                        break;
                }
            }
        });
    }



    @Override
    public void onRecvDataFromSvc(int type) {
        Timber.i("onRecvDataFromSvc id:"+type);
    }



    @Override
    public void getOneKeyGameLaunchTipsSuccess(List<String> tipsMsgList) {
        if (tipsMsgList != null && tipsMsgList.size() > 0) {
            // Tips go to the seek bar while it is visible, and to the one-key game view otherwise.
            // A null or empty list is ignored.
            if (jiSeekBarView.getVisibility() == View.VISIBLE) {
                jiSeekBarView.setTipMsg(tipsMsgList);
            }else{
                mOneKeyGame.onOneKeyGameTipsMsg(tipsMsgList);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JRestartManager.JRestartResult result) {
        Timber.d(this + " JiActivity JRestartResult # %s",result.event.name());
        switch (result.event){
            case STARTED:
                showRestartWaitingUI();
                break;
            case COMPLETED:
                toastMsg("云电脑重启完成");
                break;
            case FAILED:
                String msg = (result.msg==null||result.msg.isEmpty())?"重启超时，请稍后重试":result.msg;
                toastMsg(msg);

                // After a failed restart, a reconnect is started only when the game service is not
                // connected. removeCallbacks keeps the reconnect task queued at most once.
                if (!isGameSvcConnected) {
                    v_reconnect.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(mReconnectTask);
                    mHandler.post(mReconnectTask);
                }
                break;
        }
    }

    @Override
    public void getLinkInfoSuccess(LinkInfo linkInfo) {
        this.mLinkInfo = linkInfo;
        Timber.i("getLinkInfoSuccess:"+ linkInfo.getMachineID());

    }

    @Override
    public void onResetComputer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only sets the reset flag in Config. It is posted to the UI thread like the other
                // service callbacks.
                Config.setResetComputer(true);
            }
        });
    }

}
