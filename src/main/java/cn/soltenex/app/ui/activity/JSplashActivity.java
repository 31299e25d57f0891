/*
 * Runs the splash screen in one of two modes: a full animation on the first launch of each
 * calendar day and a minimal one otherwise. beForeSetContentView picks the mode once through
 * isTodayFirstSplashAnim and keeps it in mPlayFullAnim. That flag then drives the window
 * background, getBackGroundColor, isFullSplashAnim, the view setup and how onSplashFinish hands
 * over. The base class reports stages, pause, resume and finish through the overrides, which pass
 * them on to JSplashAnimView.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.soltenex.android.ji.core.manager.JLogManager;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseSplashActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.view.widget.JSplashAnimView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.pellerel.xframe.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class JSplashActivity extends JBaseSplashActivity {

    private boolean mPlayFullAnim = false;
    private JSplashAnimView mSplashAnimView;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // The fullscreen flag and no-title feature are set here because requestWindowFeature has
        // to run before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉Activity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // isTodayFirstSplashAnim stores today's date as a side effect, so it is called once and
        // its result is kept.
        mPlayFullAnim = isTodayFirstSplashAnim();
        if (!mPlayFullAnim) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.j_app_bg)));   //设置该Activity内窗口的背景
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.j_splash_bg);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全屏显示，允许延伸到刘海区
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        View decorView = getWindow().getDecorView();

        // The flags are reapplied each time the window regains focus.
        if (hasFocus) {    //获取焦点时隐藏虚拟按键
            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flags);
        }
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_splash;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected int getBackGroundColor() {
        return getResources().getColor(mPlayFullAnim ? R.color.j_splash_bg_top : R.color.j_app_bg);
    }

    @Override
    protected boolean isFullSplashAnim() {
        return mPlayFullAnim;
    }

    @Override
    protected void initViewSetting() {
        super.initViewSetting();

        mSplashAnimView = findViewById(R.id.splash_anim_view);
        if (mPlayFullAnim) {
            // In full mode, a tap on the animation calls skipMinWait.
            mSplashAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipMinWait();
                }
            });
        } else {
            // Minimal mode swaps in a light background and a reduced animation.
            findViewById(R.id.splash_root).setBackgroundResource(R.drawable.j_splash_bg_light);
            mSplashAnimView.setMinimal(true);
        }

        //启动动画
        mSplashAnimView.start();
    }

    private boolean isTodayFirstSplashAnim() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowString = TimeUtils.getNowString(dateFormat);
        String date = SPUtil.getSplashAnimLastDate();
        // Compares day strings in yyyy-MM-dd form. A null stored date never equals today, so it
        // counts as the first launch.
        if (!nowString.equals(date)) {
            SPUtil.setSplashAnimLastDate(nowString);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onInitWaiting() {
        //初始化等待
    }

    /**
     * initdata for activity when get @params
     */
    @Override
    protected void initData() {
        // On an error flag, the tip dialog is shown and super.initData is skipped, so the splash
        // flow does not continue. Confirming the dialog exits the app.
        if(JLogManager.isError){
            JDialogManager.showTipDialog(JSplashActivity.this,
                    "温馨提示", "检测到手机异常，请重启手机再试"
                    , "关闭", new TipDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            AppUtils.exitApp();
                        }
                    });
            return;
        }

        super.initData();
    }

    @Override
    protected void onSplashStage(int stage) {
        // The null check covers calls that arrive before initViewSetting assigns the view.
        if (mSplashAnimView != null) {
            mSplashAnimView.setStage(stage);
        }
    }

    @Override
    protected void onSplashFinish(Runnable go) {

        // The hand-over runs only while the activity is neither finishing nor destroyed. In full
        // mode it is first passed to settle with 480 ms.
        if (!mPlayFullAnim) {
            if (!isFinishing() && !isDestroyed()) {
                go.run();
            }
        } else {
            mSplashAnimView.settle(480L, new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        go.run();
                    }
                }
            });
        }

    }

    @Override
    protected void onSplashPause() {
        if (mSplashAnimView != null) {
            mSplashAnimView.pauseAnim();
        }
    }

    @Override
    protected void onSplashResume() {
        if (mSplashAnimView != null) {
            mSplashAnimView.resumeAnim();
        }
    }

    @Override
    protected void onShowUseAgreeDialog() {
        JDialogManager.showUserAgreeDialog(JSplashActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the user agreement starts SDK setup through initSdk.
                initSdk();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
