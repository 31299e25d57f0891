/*
 * Runs the one-key game login overlay inside a JiActivity: the progress bar and text, the
 * cancel-confirmation frame, the tips bubble, rotating tips and the interrupt prompt.
 * doOneKeyGameLogin starts a login, and the manager then reports back through
 * onOneKeyGameProgress, onOneKeyGameTipsMsg, onOneKeyGameInterrupt and onOneKeyGameResult. onClick
 * sends the user's interrupt replies and cancel requests back through handleOneKeyGame. The
 * animation state (lastProgress, faultTolerantProgress) and the isCancelGameLogin flag are shared
 * between these callbacks and the posted runnables. The class also reads and writes static flags
 * on JConnectManager and JiActivity. The constructor binds every view id at once, so the passed
 * view must contain all of them.
 */
package cn.soltenex.android.ji;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.List;

import timber.log.Timber;

public class JiActivityOneKeyGame implements View.OnClickListener {

    private JiActivity mActivity;
    private View mView;

    private TextView tv_one_key_game_progress;
    private TextView tv_one_key_game_progress_msg;
    private View rl_one_key_game_progress;

    private ImageView iv_btn_bubble;
    private ImageView iv_btn_cancel_game_login;
    private View iv_one_key_login_break_close;
    private View include_bubble;

    private View fl_one_key_login_break;
    private TextView tv_one_key_login_break_msg;

    private View fl_one_key_login_break_content;
    private View frame_reconfirm;


    private TextView tv_btn_left;
    private TextView tv_btn_right;

    private SeekBar sb_loading_seekBar;
    ImageView iv_bg;
    /**
     * Interrupt step saved by onOneKeyGameInterrupt and echoed back with the user's reply in
     * onClick.
     */
    private int mCurrentBreakIndex;
    private TextView tv_game_msg;
    public OneKeyGame mCurrentOneKeyGame;

    public JiActivityOneKeyGame(JiActivity activity, View view) {
        mActivity = activity;
        mView = view;
        initView();
    }

    private void initViewOneGame() {
        tv_one_key_game_progress = mView.findViewById(R.id.tv_one_key_game_progress);
        tv_one_key_game_progress_msg = mView.findViewById(R.id.tv_one_key_game_progress_msg);
        rl_one_key_game_progress = mView.findViewById(R.id.rl_one_key_game_progress);

        iv_btn_cancel_game_login = mView.findViewById(R.id.iv_btn_cancel_game_login);
        include_bubble = mView.findViewById(R.id.include_bubble);
        tv_game_msg = mView.findViewById(R.id.tv_game_msg);

        iv_btn_bubble = mView.findViewById(R.id.iv_btn_bubble);
        sb_loading_seekBar = mView.findViewById(R.id.sb_loading_seekBar);
        // Consumes every touch so the user cannot drag the bar; it only reflects reported
        // progress.
        sb_loading_seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回true，表示消耗掉事件
                return true;
            }
        });
        iv_bg = mView.findViewById(R.id.iv_bg);
        sb_loading_seekBar = mView.findViewById(R.id.sb_loading_seekBar);
        // Progress arrives in percent and setProgress multiplies it by 10, so 0–100% maps onto
        // 0–1000 and the animation moves in tenth-percent steps.
        sb_loading_seekBar.setMax(1000); // times 10
        setProgress(0);

        iv_btn_cancel_game_login.setOnClickListener(this);
        iv_btn_bubble.setOnClickListener(this);

        Timber.i("JConnectManager.mPlayState :" + JConnectManager.mPlayState);
        // In play state 1 the bubble and cancel button stay hidden. Otherwise the bubble shows
        // until the user has dismissed it once, which sets the Config flag in onClick.
        if (JConnectManager.mPlayState == 1) {
            include_bubble.setVisibility(View.GONE);
            iv_btn_cancel_game_login.setVisibility(View.GONE);
        } else {
            include_bubble.setVisibility(Config.getOneGameBubble() ? View.GONE : View.VISIBLE);
        }

        frame_reconfirm = mView.findViewById(R.id.frame_reconfirm);
        frame_reconfirm.setVisibility(View.GONE);

        tv_btn_left = mView.findViewById(R.id.tv_btn_left);
        tv_btn_right = mView.findViewById(R.id.tv_btn_right);

        tv_btn_left.setOnClickListener(this);
        tv_btn_right.setOnClickListener(this);

    }


    public void setBg(String url) {
        // 设置背景
        Timber.d("setBg # " + url);
        if (url == null || url.isEmpty())
            return;
        // The background is only loaded for the three package-game billing types; for any other
        // type, iv_bg keeps its layout image.
        if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME ||
                JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD ||
                JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME
        ) {
            Glide.with(JiLibApplication.getInstance())
                    .load(url)
                    .error(R.mipmap.bg_one_game_progress)
                    .placeholder(R.mipmap.bg_one_game_progress)
                    .into(iv_bg);
        }
    }

    /**
     * Last value the animator drew, in 0–1000 units; each new animation starts from it.
     */
    private volatile int lastProgress;
    /**
     * Highest percentage accepted so far, used to drop repeated or backward updates.
     */
    private volatile int faultTolerantProgress = 0;

    public void setProgress(final int progress) {
        // Posting to the seek bar runs the work on the view's UI thread, so callers on other
        // threads can report progress.
        sb_loading_seekBar.post(new Runnable() {
            @Override
            public void run() {
                // While a cancel is pending, the percentage is blanked and the cancel message
                // shown; the update listener below also stops redrawing.
                if (isCancelGameLogin) {
                    // 取消的时候，不显示进度
                    tv_one_key_game_progress.setText("");
                    if (mCurrentOneKeyGame != null) {
                        Timber.i("正在取消登录 xx.....");
                        tv_one_key_game_progress_msg.setText("正在取消登录" + mCurrentOneKeyGame.getGameName() + "...");
                    } else
                        tv_one_key_game_progress_msg.setText("正在取消登录...");
                }

                Log.i("onOneKeyGameProgress2", "" + lastProgress);
                // Zero always passes and resets the threshold. After 40, a later 30 or 40 is
                // ignored, and 41 is animated.
                if (progress != 0 && progress <= faultTolerantProgress) {
                    return;
                }

                faultTolerantProgress = progress;

                int p = progress * 10;
                // 目标进度小于上次进度时，从0开始
                int target = p;
                // A target below the last drawn value restarts from 0. With lastProgress 600 and
                // progress 30, the bar animates from 0 to 300.
                if (lastProgress > target) {
                    lastProgress = 0;
                }
                ValueAnimator animator = ValueAnimator.ofInt(lastProgress, target);
                // Duration is 20 ms per tenth-percent step; going from 40% to 60% is 400→600, i.e.
                // 200 steps, or 4000 ms.
                animator.setDuration((target - lastProgress) * 20).start();
                animator.cancel();
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Skipping updates during a cancel freezes the bar and keeps the cancel
                        // text from being overwritten with a percentage.
                        if (!isCancelGameLogin) {
                            int p = (int) animation.getAnimatedValue();
                            tv_one_key_game_progress.setText(p / 10 + "%");
                            sb_loading_seekBar.setProgress(p);
                            lastProgress = p;
                        }
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Set only by confirming cancel in onClick; nothing in this class sets it back to false.
     */
    private volatile boolean isCancelGameLogin = false;
    private TextView tv_one_key_login_break_ok;
    private EditText et_one_key_login_break;

    private void initView() {
        fl_one_key_login_break = mView.findViewById(R.id.fl_one_key_login_break);
        iv_one_key_login_break_close = mView.findViewById(R.id.iv_one_key_login_break_close);

        initViewOneGame();
        tv_one_key_login_break_msg = mView.findViewById(R.id.tv_one_key_login_break_msg);
        tv_one_key_login_break_ok = mView.findViewById(R.id.tv_one_key_login_break_ok);
        et_one_key_login_break = mView.findViewById(R.id.et_one_key_login_break);
        fl_one_key_login_break_content = mView.findViewById(R.id.fl_one_key_login_break_content);

        fl_one_key_login_break.setOnClickListener(this);
        iv_one_key_login_break_close.setOnClickListener(this);
        tv_one_key_login_break_ok.setOnClickListener(this);
        rl_one_key_game_progress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The interrupt prompt's OK button. Empty input gets a toast and the prompt stays open.
        // Otherwise the text goes into a useropt 1 payload under the step saved by
        // onOneKeyGameInterrupt. JSONObject.quote escapes quotes and backslashes so user text
        // cannot break the JSON.
        if (v == tv_one_key_login_break_ok) {
            String content = et_one_key_login_break.getText().toString();
            if (content.isEmpty()) {
                mActivity.toastMsg("内容不能为空");
                return;
            }
            String str = "{\"useropt\":1,\"key\":" + JSONObject.quote(content) + "}";     // 用于向服务器上传数据；{"useropt":1,"key": "transdata" }
            JiLibApplication.mJOneKeyGameManager.handleOneKeyGame(mCurrentBreakIndex, str);

            fl_one_key_login_break.setVisibility(View.GONE);
        } else if (v == iv_one_key_login_break_close) {
            // 向服务器发送取消
            String str = "{\"useropt\":2,\"key\":\"\"}";
            // Closing the prompt replies with useropt 2 and an empty key for the same step.
            JiLibApplication.mJOneKeyGameManager.handleOneKeyGame(mCurrentBreakIndex, str);

            fl_one_key_login_break.setVisibility(View.GONE);
        } else if (v == iv_btn_cancel_game_login) {
            // 二次确认
            frame_reconfirm.setVisibility(View.VISIBLE);
        } else if (iv_btn_bubble == v) {
            // 只要点击了，就不显示了。
            Config.setOneGameBubble(true);
            include_bubble.setVisibility(View.GONE);
        } else if (v == tv_btn_left) { // left
            // 取消登录
            JiLibApplication.mJOneKeyGameManager.handleOneKeyGame(4, "");
            frame_reconfirm.setVisibility(View.GONE);
            iv_btn_cancel_game_login.setVisibility(View.GONE);
            include_bubble.setVisibility(View.GONE);
            JiActivity.isOneKeyGameSwitchOn = false;

            // The flag is set before setProgress so that the posted runnable already sees it and
            // shows the cancel text.
            isCancelGameLogin = true;
            setProgress(lastProgress);

        } else if (v == tv_btn_right) { // right
            frame_reconfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a selected game.
     */
    public void doOneKeyGameLogin() {
        if (mCurrentOneKeyGame == null) {
            mActivity.toastMsg("请选择游戏");
            return;
        }
        // The cancel button is made visible first so that the onOneKeyGameProgress call below
        // takes the normal progress branch. After that the method requests launch tips, resets the
        // bar, hides any open confirmation and starts the manager with the activity's game
        // request.
        iv_btn_cancel_game_login.setVisibility(View.VISIBLE);
        onOneKeyGameProgress(0, "正在登陆..", 0);
        mActivity.mJiActivityPresenter.getOneKeyGameLaunchTips(mCurrentOneKeyGame.getId());
        include_bubble.setVisibility(Config.getOneGameBubble() ? View.GONE : View.VISIBLE);
        setProgress(0);
        frame_reconfirm.setVisibility(View.GONE);
        JOneKeyGameManager.instance().startOneKeyGame(mActivity.mGameRequest);
    }

    /**
     * Created on the constructing thread's Looper. It runs the tip rotation until
     * onOneKeyGameResult clears all its callbacks.
     */
    Handler mHandler = new Handler();

    /**
     * Three cases. A nonzero result hides the bubble and cancel button and still shows the message
     * and progress. Result 0 with the cancel button visible shows normal progress. Otherwise,
     * meaning the cancel button is hidden, the manager's message is replaced by the cancelling
     * text.
     */
    public void onOneKeyGameProgress(final int progress, final String message, int result) {
        if (rl_one_key_game_progress.getVisibility() != View.VISIBLE)
            rl_one_key_game_progress.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
        Timber.i(progress + " ==== " + message + " ==== " + result);
        if (result != 0) {
            include_bubble.setVisibility(View.GONE);
            iv_btn_cancel_game_login.setVisibility(View.GONE);
            tv_one_key_game_progress_msg.setText(message);
            tv_one_key_game_progress.setText(progress + "%");
            setProgress(progress);
        } else if (iv_btn_cancel_game_login.getVisibility() == View.VISIBLE) {
            tv_one_key_game_progress_msg.setText(message);
            tv_one_key_game_progress.setText(progress + "%");
            setProgress(progress);
        } else {
            if (mCurrentOneKeyGame != null) {
                Timber.i("正在取消登录 xx 2 .....");
                tv_one_key_game_progress_msg.setText("正在取消登录" + mCurrentOneKeyGame.getGameName() + "...");
            } else {
                tv_one_key_game_progress_msg.setText("正在取消登录...");
            }
            tv_one_key_game_progress.setText("");
        }
    }

    int tipsPosition = 0;

    /**
     * Each call posts its own rotation, first after 100 ms and then every 5 s. tipsPosition wraps,
     * so a 3-item list shows 0, 1, 2, 0… It is not reset between calls.
     */
    public void onOneKeyGameTipsMsg(final List<String> result) {
        // 每5秒轮换显示一条提示
        Runnable r = new Runnable() {
            @Override
            public void run() {
                tv_game_msg.setText(result.get(tipsPosition));
                tipsPosition++;
                if (tipsPosition == result.size()) {
                    tipsPosition = 0;
                }
                mHandler.postDelayed(this, 5000);
            }
        };
        mHandler.postDelayed(r, 100);
    }

    // One Key Game callback
    public void onOneKeyGameResult(byte errorCode, String message) {
        Timber.d("onOneKeyGameResult : " + errorCode + " " + message);
        // Stops the tip rotation and anything else posted on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        // A launch with a nonzero loginType hides the overlay whatever the error code.
        if (JOneKeyGameManager.mOneKeyGameLaunchInfo != null && JOneKeyGameManager.mOneKeyGameLaunchInfo.loginType != 0) {
            mView.setVisibility(View.GONE);
        }
        // Success. A message containing 取消 marks a finished cancel and turns the one-key switch
        // back on; otherwise it toasts as a successful login.
        if (errorCode == 0) {
            rl_one_key_game_progress.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            if (message != null && !message.isEmpty()) {
                if (message.contains("取消")) {
                    JiActivity.isOneKeyGameSwitchOn = true;
                    mActivity.toastMsgLong(message);
                } else {
                    mActivity.toastMsgLong("登录成功：" + message);
                }
            }
        } else if (errorCode == 2) {
            rl_one_key_game_progress.setVisibility(View.GONE);
            fl_one_key_login_break.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            if (JConnectManager.mPlayState == 0) {
                new JIPopup(mActivity).showMsgDialog("提示", message, null);
            } else {
                JConnectManager.isComplainDisConnect = true;
                JiLibApplication.mJConnectManager.disConnect();
            }
        } else {
            Timber.d("JConnectManager.mPlayState:" + JConnectManager.mPlayState);
            // In play state 0 the failure gets a retry popup that reruns doOneKeyGameLogin.
            if (JConnectManager.mPlayState == 0) {
                rl_one_key_game_progress.setVisibility(View.GONE);
                fl_one_key_login_break.setVisibility(View.GONE);
                new JIPopup(mActivity).showRetry("登录失败", message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doOneKeyGameLogin();
                    }
                });
            } else {
                // In other play states a result that arrives when no launch is in flight is only
                // logged, keeping the connection. Otherwise it disconnects like code 2.
                if (!JiActivity.mOneKeyGameLaunchInFlightOnResult) {
                    Timber.w("onOneKeyGameResult ignore stale result: "
                            + errorCode + " " + message + " (751 not in flight, keep session for reconnect/758 repair)");
                    return;
                }
                JConnectManager.isComplainDisConnect = true;
                JiLibApplication.mJConnectManager.disConnect();
            }
        }
    }


    /**
     * Opens the input prompt with a cleared field. The user's reply or close is sent from onClick
     * with this breakIndex.
     */
    public void onOneKeyGameInterrupt(int breakIndex, String message) {
        // 询问用户是否取消游戏登录，和是否上传登录数据
        Timber.d("JiActivityHelp onOneKeyGameInterrupt");
        mCurrentBreakIndex = breakIndex;
        tv_one_key_login_break_msg.setText(message);
        et_one_key_login_break.setText("");
        fl_one_key_login_break.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
    }

}
