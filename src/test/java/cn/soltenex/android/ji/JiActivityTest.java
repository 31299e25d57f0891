package cn.soltenex.android.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.engine.JiEngine;
import cn.soltenex.android.views.TouchModeView;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The in-game screen with the stand-in engine that JiLibApplication starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JiLibApplication.class)
public class JiActivityTest {

    private ActivityController<JiActivity> mController;

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        JiLibApplication.mJPresenter.unloadEngine();
    }

    /**
     * Created as JConnectManager starts it (JiActivity.starForResult(context, 512, null): no
     * extras), with the app's part of the screen, which App sets in JiActivity.mUIHelper, adding
     * nothing. The screen is not made visible: once laid out, the app's helper adds the virtual keys.
     */
    private JiActivity start() {
        JiActivity.mUIHelper = new JiActivityUIHelper() {
            @Override
            public void onConnectTimeOut() {
                throw new AssertionError("no connect time-out expected");
            }

            @Override
            public void setupComputerKeypadView(ComputerKeypadView computerKeypadView) {
            }
        };
        mController = Robolectric.buildActivity(JiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JiActivity.class));
        // The theme the app's manifest gives its screens.
        mController.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        return mController.create().start().postCreate(null).resume().get();
    }

    @Test
    public void heldTouchOnTheTouchPadDragsWithTheLeftMouseButton() throws Exception {
        JiActivity activity = start();
        assertTrue(activity.findViewById(R.id.touch_mode_view) instanceof TouchModeView);
        assertSame(activity, JiLibApplication.mJPresenter.mJiActivityListener);
        TouchModeView pad = activity.findViewById(R.id.touch_mode_view);
        JiEngine engine = (JiEngine) JiLibApplication.mJPresenter.engine();

        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // The view times the hold both ways: its timer on the looper, its drag by the wall clock.
        Thread.sleep(pad.LONG_CLICK_DRAG_TIME);
        ShadowLooper.idleMainLooper(pad.LONG_CLICK_DRAG_TIME, TimeUnit.MILLISECONDS);
        assertTrue(engine.isButtonPressed(0));
        assertEquals(300, engine.getCursorX());
        assertEquals(200, engine.getCursorY());

        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 400, 260, 0));
        assertEquals(400, engine.getCursorX());
        assertEquals(260, engine.getCursorY());

        pad.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 400, 260, 0));
        assertFalse(engine.isButtonPressed(0));
    }
}
