/*
 * Shows a loading overlay with a seek bar the user cannot move, a countdown message and rotating
 * tip text while a cloud computer starts or restarts. startProgress builds a linear ValueAnimator
 * whose length and message prefix depend on JRestartManager and JConnectManager state. Each frame
 * writes both the bar position and a text of remaining seconds and percent. updateMsg can swap the
 * shared msgStr prefix while the animation runs, and setContentError, endProgress and
 * clearProgress pause, finish or cancel it.
 */
package cn.soltenex.android.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;

import com.bumptech.glide.Glide;

import java.util.List;

import timber.log.Timber;

/**
 * 页面  进度条
 */
public class JiSeekBarView extends FrameLayout {
    private TextView tv_progress_msg;
    private ValueAnimator valueAnimator;
    private SeekBar sb_loading_seekBar;
    private ImageView iv_progress_bg;
    private View layout_seek_bar;
    /**
     * Read on every animation frame, so updateMsg can change the prefix on screen without
     * restarting the animator; volatile so a write from another thread is seen by the next frame.
     */
    volatile String msgStr = "";
    /**
     * Restart phase shown as step/2: 1 when isRebootConnect is true (checked first), 2 when only
     * isRebooting is.
     */
    volatile int step = 0;

    private Context mContext;
    /**
     * Tied to the looper of the thread that constructs the view; the tip runnables run there.
     */
    private Handler mHandler = new Handler();
    private TextView tv_msg;
    /**
     * Index of the next tip, shared by every loop that setTipMsg starts.
     */
    private int tipsPosition = 0;

    public JiSeekBarView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public JiSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public JiSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LinearLayout.inflate(mContext, R.layout.layout_ji_seei_bar, this);
        layout_seek_bar = view.findViewById(R.id.layout_seek_bar);
        iv_progress_bg = view.findViewById(R.id.iv_progress_bg);
        layout_seek_bar.setVisibility(VISIBLE);
        tv_progress_msg = view.findViewById(R.id.tv_progress_msg);
        sb_loading_seekBar = view.findViewById(R.id.sb_loading_seekBar);
        // Returning true consumes every touch, so only the animator moves the bar.
        sb_loading_seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Timber.d( "sb_loading_seekBar onTouch");
                return true;
            }
        });
        // A range of 0..1000 lets progress/10 give a whole percent from 0 to 100.
        sb_loading_seekBar.setMax(1000);
        tv_msg = findViewById(R.id.tv_msg);

    }
    public void setBg(String bgImg){
        Timber.d("setBg # "+ bgImg);
        if (bgImg == null || bgImg.isEmpty()){
            return;
        }
        // Only the three package-game billing types get a custom background; any other type keeps
        // the layout's image.
        if (!(JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME)  ){
            return;
        }

        // Placeholder and error both use the bundled progress background, so a slow or failed load
        // still shows an image.
        Glide.with(JiLibApplication.getInstance()).load(bgImg).error(R.mipmap.bg_one_game_progress).placeholder(R.mipmap.bg_one_game_progress).into(iv_progress_bg);

    }

    public void setContentError() {
        layout_seek_bar.setVisibility(GONE);
        // Does nothing before startProgress has created the animator or after it has stopped;
        // pause keeps the current value.
        if (valueAnimator != null && valueAnimator.isStarted() && valueAnimator.isRunning()) {
            valueAnimator.pause();
        }
    }

    public void endProgress() {
        if (valueAnimator != null && valueAnimator.isStarted() && valueAnimator.isRunning()) {
            // end() jumps to the final value (1000 or 999) and fires a last update, while cancel()
            // in clearProgress leaves the bar where it stopped.
            valueAnimator.end();
        }
    }

    public void clearProgress() {
        if (valueAnimator != null && valueAnimator.isStarted() && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    /**
     * 开始进度条
     */
    public void startProgress() {
        // Posted so the animator is created and started on the UI thread even when startProgress
        // is called from another thread.
        sb_loading_seekBar.post(new Runnable() {
            @Override
            public void run() {
                msgStr = "正在启动云电脑(预计剩余：";
                Timber.d( "startProgress # " + JConnectManager.isRebootConnect()+" " +JConnectManager.isRebooting());
                // Defaults for a normal start: 30 s, ending at 1000, which is 100%.
                long duration = 30000;
                int maxProgress = 1000;
                // A waiting restart is checked first and takes priority over the reboot flags. It
                // runs 10 minutes and ends at 999, so the percent never passes 99.
                if (JRestartManager.instance().isWaitingRestart() ){
                    msgStr = "云电脑重启中(预计剩余：";
                    duration = 600000;
                    maxProgress = 999;
                }else if (JConnectManager.isRebootConnect() || JConnectManager.isRebooting()){
                    step = 0;
                    if (JConnectManager.isRebootConnect()){
                        step = 1;
                    }else if (JConnectManager.isRebooting()){
                        step = 2;
                    }
                    msgStr = "正在重启(" + step + "/2)云电脑(预计剩余：";
                    // A reboot runs 150 s, also ending at 999, so the display stops at 99%.
                    duration = 150000;
                    maxProgress = 999;
                }

                Timber.d( "startProgress # " + msgStr);
                valueAnimator = ValueAnimator.ofInt(0, maxProgress);

                valueAnimator.setDuration(duration).start();
                valueAnimator.cancel();
                // Linear timing keeps the progress proportional to elapsed time, so the percent
                // and the seconds countdown agree.
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int progress = (int) animator.getAnimatedValue();
                        // Example for the 30 s default: after 12000 ms the progress is 400 and the
                        // text ends "18秒) 40%". Both divisions are integer, so they round down.
                        String text =   msgStr
                                 + ( valueAnimator.getDuration() - animator.getCurrentPlayTime()) / 1000 + "秒) " + progress/10 +"%";
                      // For remote apps the message is blanked, but the bar still advances.
                      if (JiLibApplication.isRemoteApp()){
                          tv_progress_msg.setText("");
                      }else{
                          tv_progress_msg.setText(text);
                      }
                        sb_loading_seekBar.setProgress(progress);

                    }
                });
                valueAnimator.start();

            }
        });

    }

    public void updateMsg() {
        // Uses the same priority and prefixes as startProgress but keeps the duration and end
        // value, so only the text changes. When no restart state holds, the previous prefix stays.
        if (JRestartManager.instance().isWaitingRestart()){
            msgStr = "云电脑重启中(预计剩余：";
        }else if (JConnectManager.isRebootConnect() || JConnectManager.isRebooting()){
            step = 0;
            if (JConnectManager.isRebootConnect()){
                step = 1;
            }else if (JConnectManager.isRebooting()){
                step = 2;
            }
            msgStr = "正在重启(" + step + "/2)云电脑(预计剩余：";
        }
    }

    /**
     * Shows the list entries in order in tv_msg, the first after 100 ms and then one every 5 s,
     * wrapping back to the start. An empty list makes list.get(0) throw on the first run. Each
     * call posts its own repeating runnable, and nothing here removes earlier ones.
     */
    public void setTipMsg(List<String> list) {
        Runnable tipRunnable = new Runnable() {
            //        每隔5s
            @Override
            public void run() {
                if (tipsPosition == list.size()) {
                    tipsPosition = 0;
                }
                tv_msg.setText(list.get(tipsPosition));
                tipsPosition++;
                if (tipsPosition == list.size()) {
                    tipsPosition = 0;
                }
                mHandler.postDelayed(this, 5000);
            }
        };
        mHandler.postDelayed(tipRunnable, 100);
    }
}
