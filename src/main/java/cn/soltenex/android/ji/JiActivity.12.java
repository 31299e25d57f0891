package cn.soltenex.android.ji;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.QuestionsBean;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.guide.ComputerKeyBoardGuideHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.presenter.CloudPresenter;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.ToolbarView;
import cn.soltenex.android.views.TouchModeView;
import cn.soltenex.android.views.ZoomConsView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.pellerel.xframe.mvp.view.activity.BaseActivity;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    private View rl_cursor;

    public static JiActivityUIHelper mUIHelper;
    public View fl_vkey;
    public boolean isUserOut;
    public MouseView iv_cursor;
    public View layout_keyboard;
    public ComputerKeyBoardGuideHelper mComputerGuideHelper;
    private ZoomConsView mZoomConsView;
    public QuickKeyView quick_key;
    public TouchModeView touch_mode_view;
    private TextView tv_net_delay;
    private TextView tv_reconnect_count;
    private TextView tv_show_fps;
    public boolean isShowGuide;
    private boolean isShortcutDrag;

    public ComputerKeypadView mComputerKeypadView;


    private View ll_tv_menu;


    private Handler mHandler;


    JISetPopup mJISetPopup;

    public static Class<? extends Activity> mLoginActivityClz;


    private QuestionsBean mQuestionsBean;
    private CloudPresenter mCloudPresenter;
    DialogUtil.CenterDialog mQuestionPopupView;

    @Override
    public void onQaSuccess(QuestionsBean questionsBean) {
        mQuestionsBean = questionsBean;
        // The questions popup is built only once per activity; later successes update
        // mQuestionsBean but reuse the existing popup.
        if (mQuestionPopupView == null) {
            mQuestionPopupView = new JIPopup(JiActivity.this).showQuestions(questionsBean, new JIPopup.QuestionsCallback() {
                @Override
                public void onClickResult(String msg, String uri) {
                    // An empty message means the answer was accepted: it is recorded so it is not
                    // asked again and the reward is requested; any other text is shown to the
                    // user.
                    if (TextUtils.isEmpty(msg)) {
                        Config.setAnswerQuestion(true);
                        mCloudPresenter.cloudReward();
                    } else {
                        toastMsg(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onQaFail(Object msg) {

    }

    @Override
    public void onCloudSwSuccess(List<CloudSwBean> bean) {

    }

    @Override
    public void onCloudSwFail(Object msg) {

    }

    @Override
    public void onRewardSuccess() {
        // mQuestionsBean is set in onQaSuccess before any reward is requested, so it is non-null
        // here. Award type 4 carries its amount in bytes and is shown converted to GB.
        if (mQuestionsBean.getAwardType() == 4) {
            toastMsg("回答正确，奖励" + CloudUtils.byte2GB(mQuestionsBean.getAwardNum()) + mQuestionsBean.getAwardUnit() + "!");
        } else {
            toastMsg("回答正确，奖励" + mQuestionsBean.getAwardNum() + mQuestionsBean.getAwardUnit() + "!");
        }
        Timber.i("onRewardSuccess:成功");
    }

    @Override
    public void onRewardFail(Object msg) {

    }


    private volatile boolean isReLoging = false;

    //上一次的 游戏按键 json --搜索过来的
    public String mGameVKeyJson;
    //当前游戏按键 label
    public static String mLaunchVKeySearchLabel;
    public static int mLaunchVKeyGameId;

    /**
     * 显示游戏按键（从缓存里检索按键，没有则搜索，都没有则显示快捷键）
     */
    public void checkLaunchVKey() {
        Timber.i("checkLaunchVKey............");
        // While re-login is running nothing is restored; the search has to wait until login
        // succeeds.
        if (!isReLoging) {//假 - 要从缓存里检索按键
            // With neither a label nor a game id, both are taken from the current card, but only
            // if that card is a game.
            if (TextUtils.isEmpty(mLaunchVKeySearchLabel) && mLaunchVKeyGameId == 0) {//没有游戏 - 获取当前卡片
                IndexConfigImg config = getCurrentIndexConfigImg();
                if (config != null && config.isGame()) {
                    mLaunchVKeySearchLabel = config.getKey_game_type();
                    mLaunchVKeyGameId = config.getGame_id();
                    Timber.i("checkLaunchVKey repair label from card # " + mLaunchVKeySearchLabel);
                }
            }
            Timber.i("checkLaunchVKey mLaunchVKeySearchLabel # " + mLaunchVKeySearchLabel);
            if (JConnectManager.mPlayState == 1) {
                // A null label becomes "" so the equals check below never throws; a cached entry
                // whose name is "" and whose game id matches can still be picked.
                String label = mLaunchVKeySearchLabel != null ? mLaunchVKeySearchLabel : "";
                //检索本地 - 比较按钮名字（游戏名） 游戏id
                List<UserGameVKey> keyList = Config.getUserGameVKeyList();
                for (UserGameVKey data : keyList) {
                    // An entry needs the same name and game id and a non-empty json; entries with
                    // empty json are skipped, not used.
                    if (label.equals(data.name) && data.game_id == mLaunchVKeyGameId && data.json != null && !data.json.isEmpty()) {
                        Timber.i("checkLaunchVKey 正常重连 直接 使用 (缓存按键).... " + data.json);
                        showLaunchVKey(data.json);
                        return;
                    }
                }

                //没匹配上
                if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    Timber.i("checkLaunchVKey 正常重连 直接 使用 .... " + mGameVKeyJson);
                    showLaunchVKey(mGameVKeyJson);
                } else if (!TextUtils.isEmpty(mLaunchVKeySearchLabel)) {
                    //本地没有按键 搜索
                    Timber.i("checkLaunchVKey 正常重连 直接 搜索按键.... ");
                    // Marks this activity as the receiver, so the search result is routed back
                    // here.
                    JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.JI_ACTIVITY;
                    JiLibApplication.mJPresenter.searchHotVKeyLabel(mLaunchVKeySearchLabel);
                } else if (fl_vkey.getVisibility() != View.VISIBLE || (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null
                        && mVKeyHelper.fl_vkey_container.getChildCount() == 0)) {
                    Timber.i("checkLaunchVKey 显示快捷键.... ");
                    showQuickKeyPanel();
                }


            } else {//云电脑
                //恢复在用的按键
                if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    Timber.i("checkLaunchVKey 云电脑 恢复在用按键.... ");
                    showLaunchVKey(mGameVKeyJson);
                } else if (fl_vkey.getVisibility() != View.VISIBLE || (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null
                        && mVKeyHelper.fl_vkey_container.getChildCount() == 0)) {
                    Timber.i("checkLaunchVKey playstate 0 显示快捷键.... ");
                    showQuickKeyPanel();
                }
            }
        } else {
            Timber.i("checkLaunchVKey 重新登录中 等待登录成功 再 搜索按键 .... ");
        }
    }


    public static float mSurfaceTranslationX;
    public static float mSurfaceTranslationY;



    boolean isOpenScale;



    private boolean mAutoTypeInMode = false;
    private int mReconnectCount = 0;

    private class LocalTypeTextWatcher implements TextWatcher {
        private int mMaxBytes;
        private EditText mEditText;
        private Context context;

        public LocalTypeTextWatcher(Context context, EditText editText, int maxBytes) {
            this.context = context;
            this.mEditText = editText;
            this.mMaxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The byte limit is checked in onTextChanged, but in auto-type mode input is passed on in
         * afterTextChanged and never truncated.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAutoTypeInMode) {
                return;
            }

            Editable editable = mEditText.getText();
            // Length is measured in bytes of the platform default charset, not in characters, so
            // multi-byte text reaches the limit with fewer characters.
            int len = editable.toString().getBytes().length;
            if (len > mMaxBytes) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取到 mMaxBytes 字节以内
                String newStr = getWholeText(str, mMaxBytes);
                // setText fires this watcher again; the shortened text is within the limit, so the
                // second call does nothing.
                mEditText.setText(newStr);
                editable = mEditText.getText();

                int newLen = editable.length();
                // The old cursor position may be past the end of the shortened text, so it is
                // clamped to the new length before being restored.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mAutoTypeInMode) {
                streamAutoText(s);
            }
        }
    }

    //第3次重连时 是否已重新请求过游戏服务
    private boolean mEscalatedReconnect = false;

    ReconnectTask mReconnectTask;


    /**
     * Runs on mHandler and reschedules itself every 6000 ms, so mReconnectCount counts attempts
     * since the last reset; the chain stops only when the failure popup is shown.
     */
    public class ReconnectTask implements Runnable {

        @Override
        public void run() {
            mReconnectCount++;
            timber.log.Timber.i("ReconnectTask # " + mReconnectCount);
            // On the third failed attempt, ask the game service to reconnect once.
            if (mReconnectCount == 3 && !mEscalatedReconnect) {
                mEscalatedReconnect = true;
                boolean asked = JConnectManager.instance().attemptReConnect(JiActivity.this);
                timber.log.Timber.i("ReconnectTask escalate re-request game svc: %s", asked);
            }
            // At ten attempts the counter restarts from zero either way. While a restart is
            // pending the loop keeps retrying; otherwise it shows the failure popup and returns
            // without posting another attempt.
            if (mReconnectCount >= 10) {
                if (JRestartManager.instance().isWaitingRestart()) {
                    timber.log.Timber.i("ReconnectTask # restart waiting, keep retrying");
                    mReconnectCount = 0;
                    mEscalatedReconnect = false;  // allow escalating again
                } else {
                    mReconnectCount = 0;
                    mEscalatedReconnect = false;
                    mJISetPopup.showReconnectFailed(new JISetPopup.StateListener() {
                        @Override
                        public void onClick(String msg) {
                            // Stops automatic re-login before leaving, so no re-login runs against
                            // an activity that is finishing.
                            JReLoginManager.isStopReLogin = true;
                            // A remote-app host just closes this screen; otherwise every other
                            // activity is closed and the login screen is opened in their place.
                            if (JiLibApplication.isRemoteApp()) {
                                isUserOut = true;
                                finish();
                            } else {
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                go2Activity(mLoginActivityClz, null, true);
                            }
                        }
                    });
                    return;
                }
            }
            // While the cloud PC is recovering after a restart, show that instead of the retry count.
            if (JRestartManager.isInPostRestartWindow()) {
                tv_reconnect_count.setText("云电脑重启后恢复中，请稍候…");
            } else {
                tv_reconnect_count.setText("已重连：" + mReconnectCount + "次");
            }
            // Both branches above fall through to here, so the next attempt is always scheduled
            // unless the failure popup was shown.
            mHandler.postDelayed(mReconnectTask, 6000);
        }
    }


    @Override
    public void onMove(int absx, int absy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    return;
                }
                upDataCursorImageByAbs(absx, absy);
            }
        });
    }


    public void openMouse(boolean isOpenMouse) {
        Timber.i("openMouse isOpen:" + isOpenMouse);
        if (isOpenMouse) {
            // With root, capture goes through evdev on a background thread after an 800 ms delay,
            // so the UI thread is not blocked. Without root, pointer capture needs API 26 or
            // later, and below that nothing is captured.
            if (JiLibApplication.isRoot) {
                //延迟后再开启抓取
                Timber.i("toggleMenu App start :enableCapture");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                            Timber.i("toggleMenu App :enableCapture");
                            JiLibApplication.evdev.enableCapture();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    Timber.i("toggleMenu App :capturePoint");
                    capturePoint();
                }
            }
        } else {
            if (JiLibApplication.isRoot) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                            Timber.i("toggleMenu App :disableCapture");
                            JiLibApplication.evdev.disableCapture();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // Pointer capture is released even with root, since capture may have been taken
            // through the view earlier.
            if (Build.VERSION.SDK_INT >= 26) {
                rl_cursor.releasePointerCapture();
            }
        }
    }

    @Override
    public void onRootResult(boolean isRoot) {
        Timber.i("onRootResult:" + isRoot);
        JiLibApplication.isRoot = isRoot;
    }

    @Override
    public void onCtrlShiftEsc() {
        Timber.i("isShortcutDrag " + isShortcutDrag);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleMenu();
            }
        });
    }

    @Override
    public void toggleMenu() {
        // In play state 1 the menu key is ignored.
        if (JConnectManager.mPlayState == 1) {
            return;
        }
        Timber.i("toggleMenu App is Root:" + JiLibApplication.isRoot + " APP_MODE:" + JiLibApplication.APP_MODE);
        if (JiLibApplication.APP_MODE == 0) {
            if (quick_key != null && quick_key.getVisibility() == View.VISIBLE) {
                Timber.i("quick_key GONE toggleMenu");
                quick_key.setVisibility(View.GONE);
            } else {
                Timber.i("setVisible9");
                showQuickKeyPanel();
            }

        } else {
            //显示TV 菜单 鼠标监听 必须关闭 ，影响 后面 程序 鼠标点击事件
            if (ll_tv_menu.getVisibility() == View.VISIBLE) {
                ll_tv_menu.setVisibility(View.GONE);
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(true);
                }
            } else {
                ll_tv_menu.setVisibility(View.VISIBLE);
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(false);
                }
            }
        }
    }


    private void showComputerGuideHelper(boolean isMouseMode) {
        // A false return means no guide was shown, so the cursor, hover box and three-finger touch
        // are enabled at once instead of in onRemoved.
        if(!mComputerGuideHelper.showComputerKeyBoardGuide(isMouseMode, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                isShowGuide = true;
                updateShowCursor();
            }

            @Override
            public void onRemoved(Controller controller) {
                updateShowCursor();
                isShowGuide = false;
                layout_keyboard.setBackgroundColor(0);
                iv_cursor.showCursor();
                mComputerKeypadView.hideKeyboard();
                Timber.i("setHoverBox --4");
                mComputerKeypadView.setHoverBox();
                onTouch3Point(true);
            }
        })){
            iv_cursor.showCursor();
            Timber.i("setHoverBox -- 5");
            mComputerKeypadView.setHoverBox();
            onTouch3Point(true);
        }
    }

    private void setCurZoom() {
        if (mZoomConsView.getVisibility() == View.VISIBLE) {
            setZoomSet();
        }

        if (viewToolbar.getVisibility() == View.VISIBLE) {
            viewToolbar.setVisibility(View.INVISIBLE);
        }
    }

    private void setZoomSet() {
        isOpenScale = false;
        mZoomConsView.setZoomConsVisibility(false);
        touch_mode_view.setProhibit(false);

        Timber.i("Surface Trans:" + mSurfaceTranslationX + " " + mSurfaceTranslationY);
        // Zoomed in past 1 keeps the toolbar for panning; at scale 1 or below the binder is reset.
        if (bind != null && bind.getScale() > 1) {
            viewToolbar.showToolbar();
        } else if (bind != null) {
            bind.reset();
        }
    }

    private GestureViewBinder3 bind;

    private ToolbarView viewToolbar;

    public static void starForResult(Activity clz, int request, Bundle bundle) {
        Timber.i("starForResult # " + clz + " requestCode:" + request + " " +  bundle);
        // Both overloads skip the launch when JiActivity is already live or the source is
        // finishing or destroyed, so no second instance is stacked.
        if (isStarForResultRedundant(clz)) {
            Timber.w("starForResult skip # requestCode:" + request
                    + " JiActivity已在前台或来源Activity已销毁,拒绝叠加新实例 (source=" + clz + ")");
            return;
        }
        Intent intent = new Intent(clz, JiActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        clz.startActivityForResult(intent, request);
    }

    public static void starForResult(Fragment clz, int request, Bundle bundle) {
        Timber.i("starForResult # " + clz + " requestCode:" + request + " " +  bundle);
        // clz.getActivity() is the fragment's host Activity, the source context for the redundancy
        // check below.
        android.app.Activity hostActivity = clz == null ? null : clz.getActivity();
        if (isStarForResultRedundant(hostActivity)) {
            Timber.w("starForResult skip # requestCode:" + request
                    + " JiActivity已在前台或来源Fragment已销毁,拒绝叠加新实例 (source=" + clz + ")");
            return;
        }
        // clz.getActivity() is used again here; a null fragment passes the redundancy check and
        // then throws at this line.
        Intent intent = new Intent(clz.getActivity(), JiActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        clz.startActivityForResult(intent, request);
    }

    /**
     * Returns true when a JiActivity is already live, or when the source Activity is finishing
     * or destroyed, so that no new JiActivity instance is stacked on top.
     */
    private static boolean isStarForResultRedundant(android.app.Activity sourceActivity) {
        if (JiLibApplication.mJPresenter != null
                && JiLibApplication.mJPresenter.IsJiActivityLive) {
            return true;
        }
        // A null source is not counted as redundant, so only the live-activity check can block the
        // launch.
        if (sourceActivity != null) {
            return sourceActivity.isFinishing() || sourceActivity.isDestroyed();
        }
        return false;
    }

    public void setCurFpsState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showFps = Config.isShowFps();
                tv_show_fps.setVisibility(showFps ? View.VISIBLE : View.GONE);
                if (tv_net_delay != null) {
                    tv_net_delay.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onRecvNetStatusData(int delay, int speed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUIHelper.onRecvNetStatusData(delay, speed);
            }
        });
    }

    @Override
    public void onRecvNetStatusDataEx(int delay, int speed, int fps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUIHelper.onRecvNetStatusDataEx(delay, speed, fps);
            }
        });
    }

    public void updateNetStatusDisplay(int delay, int speed, int fps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showFps = Config.isShowFps();
                if (tv_show_fps != null) {
                    tv_show_fps.setText("FPS:" + fps);
                    tv_show_fps.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
                if (tv_net_delay != null) {
                    tv_net_delay.setText(delay + "ms");
                    tv_net_delay.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onCheckOnLine() {

    }

    @Override
    public void onNoNetWork() {

    }

    @Override
    public BaseActivity getBaseActivity() {
        return null;
    }



    @Override
    public void onHttpErrorMsg() {

    }


    private void applyAutoZoom(boolean toAutoFit) {
    }


    /**
     * Layout is scaled against a 375 dp reference, measured along the height because isBaseOnWidth
     * returns false.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Intentionally empty: the Back key does nothing in JiActivity.
    }
}
