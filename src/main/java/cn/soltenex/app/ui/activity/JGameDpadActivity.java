/*
 * Full-screen landscape host for a game direction-pad view. The window is set up before the base
 * onCreate runs. GameDpadViewHelper is created only after fl_game_dpad has been laid out.
 * onDestroy releases the helper. The screen opts into AndroidAutoSize's per-activity sizing
 * through CustomAdapt.
 */
package cn.soltenex.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.app.R;

import com.pellerel.xframe.mvp.presenter.BasePresenter;

import me.jessyan.autosize.internal.CustomAdapt;

public class JGameDpadActivity extends JCommonActivity implements CustomAdapt, LandscapeActivity {
    private View fl_game_dpad;
    private GameDpadViewHelper mGameDpadViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full screen and no title must be requested before super.onCreate sets the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android P and later the window is kept out of display-cutout areas.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {
        super.initViews();
        fl_game_dpad = findViewById(R.id.fl_game_dpad);
        // 注意: 一定要等待 layout 完毕..才能 new GameDpadViewHelper(...), 否则View.getMeasureWidth=0
        fl_game_dpad.post(new Runnable() {
            @Override
            public void run() {
                mGameDpadViewHelper = new GameDpadViewHelper(JGameDpadActivity.this, fl_game_dpad);
                mGameDpadViewHelper.initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is created in a posted runnable, so it may still be null if the activity is
        // destroyed before layout.
        if(mGameDpadViewHelper != null){
            mGameDpadViewHelper.onFinish2();
            mGameDpadViewHelper = null;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * With isBaseOnWidth returning false, AndroidAutoSize scales layouts so the screen height
     * equals 375 dp.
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
    protected int getMainViewId() {
        return R.layout.activity_j_game_dpad;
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
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }
}
