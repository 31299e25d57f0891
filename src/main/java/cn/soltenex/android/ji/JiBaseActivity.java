/*
 * An abstract activity base that turns Android input into mouse and key calls on the presenter
 * held by JiLibApplication. That input covers touch, mouse, the orientation sensor, keyboard and
 * gamepad. handleMotionEvent routes each motion event by source: mouse events go to handleMouse,
 * joystick events go to JGameDpadManager, and all others go to handleTouch. In handleTouch, a
 * GestureDetector turns finger gestures into clicks, drags and relative moves, while sensor
 * readings feed onGyroMove. Cursor position, button state and long-press state live in instance
 * fields shared by these paths; the modifier flags and modes are static and so shared across
 * instances. Subclasses supply the cursor image, the menu toggle and the three-finger action, and
 * can override hooks such as isTwoFingerTapAllowed and isInputSessionActive.
 */
package cn.soltenex.android.ji;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.views.JVKeyView;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;

import timber.log.Timber;

public abstract class JiBaseActivity extends AppCompatActivity implements SensorEventListener {


    /**
     * Reset to true by every onGenericMotionEvent and onTouchEvent. onLongPress sends a button
     * press only while it is true, so other code can clear it to suppress that press for the
     * current gesture.
     */
    public static boolean isHandlerVKeyLongPressMode = true; // 判断该函数是否屏蔽长按功能。


    /**
     * Last orientation reading, doubled, for which a gyro move was sent; onGyroMove subtracts it
     * to get the delta.
     */
    int mGyroX;
    int mGyroY;
    private SensorManager mSensorManager;
    /**
     * 0 turns gyro cursor movement off, 2 inverts both axes, and any other nonzero value sends
     * deltas as computed; loaded from Config in onCreate.
     */
    public static int mGyroMode = 0;
    public static float mMouseRate = 1;

    /**
     * Must be set before touch or mouse events arrive while isInVKeyMode is true, because
     * handleTouch and check3Point then read its current key view without a null check on the
     * helper itself.
     */
    public BaseVKeyViewHelper mVKeyHelper;

    public boolean isInVKeyMode = false;
    /**
     * When set, a single-finger long press presses button 1 instead of 0, and mouseSingleTapUp
     * swaps buttons 0 and 1.
     */
    public boolean isMouseModeByRight;
    /**
     * Also swaps buttons 0 and 1 in mouseSingleTapUp, but does not change the long-press button.
     */
    public boolean isTouchModeByRight;

    /**
     * When true, two-finger events other than pointer down and up fall through to single-finger
     * and gesture handling instead of being swallowed.
     */
    public boolean isTouchMode = false;


    /**
     * While true, handleTouch skips two-finger clicks, single-finger down/up bookkeeping and
     * long-press drags, and mouseSingleTapUp sends nothing.
     */
    public boolean isLockScreen;

    /**
     * Held state of left Ctrl, left Shift and Escape, kept by dispatchKeyEvent; all three down
     * together toggles the menu through checkKey.
     */
    public static boolean isCtrlDown = false;
    public static boolean isShiftDown = false;
    public static boolean isEscDown = false;

    /**
     * Cleared whenever any of the three combination keys is released.
     */
    public static boolean canEscCtlShift = false;


    //touch
    private boolean isLongPress;
    /**
     * Uptime of the last second-finger down; a two-finger lift within 300 ms of it counts as a
     * quick tap.
     */
    private long twoPointDownTime;
    /**
     * Uptime of the last two-finger lift; touch events within 300 ms after it skip the gesture
     * detector, so the remaining finger does not move or tap.
     */
    private long twoPointUpTime;
    /**
     * Uptime of the last three-finger down; for 300 ms afterwards, two-finger taps are not sent
     * and other touch handling stops before the gesture detector.
     */
    private long threePointDownTime;

    /**
     * Set false on single-finger down and true on up, so a long press that fires after the finger
     * has lifted is ignored.
     */
    private boolean isAllFingerUp = true;  //是否所有手指都已抬起
    /**
     * Read by onLongPress, which only acts when the latest event had exactly one pointer.
     */
    private int mCurrentFingerPointNum = 0;  //当前有多少个手指按下

    private GestureDetector gestureDetector;
    /**
     * Last position of the long-pressed finger; each drag move sends the difference from it, then
     * stores the new position.
     */
    private int longPressX;
    private int longPressY;
    /**
     * While pointer capture is on, mouse coordinates are relative deltas and clicks use cursorX
     * and cursorY.
     */
    protected boolean isRequestPointCap;
    /**
     * Cursor position passed to the presenter for touch, gyro and captured-mouse events; this
     * class only reads it.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Last absolute pointer position from uncaptured mouse moves, used to derive a delta when the
     * device reports no relative axis.
     */
    public int currentMouseX;
    public int currentMouseY;
    /**
     * Last vertical scroll value from mouse moves, passed as the third argument with mouse clicks,
     * touch scrolls and gyro moves.
     */
    public int currentMouseZ;
    /**
     * Per-event relative motion, taken from AXIS_RELATIVE_X and AXIS_RELATIVE_Y first, otherwise
     * computed from the change in absolute position.
     */
    public int currentMouseRelX;
    public int currentMouseRelY;

    /**
     * Position used for mouse button presses: cursorX and cursorY while the pointer is captured,
     * otherwise the last uncaptured mouse position, refreshed at the start of each handleMouse
     * call.
     */
    public int clickX;
    public int clickY;

    /**
     * Pointer id seen in the previous onScroll; a step is sent only when the id matches, so the
     * first step after a pointer change is dropped instead of jumping.
     */
    int lastScrollPointerId = 0;

    /**
     * Button bitmask after the last mouse event that changed a button; XOR with a new mask gives
     * the buttons that changed.
     */
    public int lastButtonState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards any saved state, so a recreated activity starts fresh instead of
        // restoring view or fragment state.
        super.onCreate(null);
        getWindow().setFlags( //使横屏能铺满刘海屏
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序标题的声明代码
                // Cutout modes exist from API 28; short-edges lets the window draw into the notch
                // area in landscape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
        }
        // 全屏并隐藏 状态和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        JConnectManager.isExitLineUp = true;
        // With a null handler the detector uses the calling thread's looper for its long-press
        // timing.
        gestureDetector = new GestureDetector(this, new TouchPointerGestureListener(), null, true);

        //陀螺仪初始化
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION reports azimuth, pitch and roll in degrees, which onSensorChanged maps
        // to cursor deltas; SENSOR_DELAY_GAME gives a fast update rate.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

        //init gyro mode
        mGyroMode = Config.getGyroMode();

        // Read once here, so a later change to the setting takes effect only when the activity is
        // created again.
        JVKeyView.isCanTouchInVKey = SPUtil.isCanTouchInVKey();
    }

    /**
     * 陀螺仪相关
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //event.values[0]是手机的偏移角度,也就是手机上方的指南针所显示的角度    指南针角范围为0到359
        //x，y，z三个数值是手机绕自身的三个轴  旋转的幅度，范围是-180到180度
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];
        // Pitch drives horizontal movement (negated) and roll drives vertical movement, truncated
        // toward zero; e.g. pitch 12.7 and roll -3.4 give x1 = -12, y1 = -3.
        int x1 = (int) (-y);
        int y1 = (int) z;
        // Azimuth 315..359 or 0..135 keeps the direction, and 136..314 inverts both axes. On this
        // branch the two alternatives together require pitch in -90..90 and roll in -90..90.
        if ((x >= 315) || (x <= 135)) {
            if (((y >= 0) && (y <= 90) && (((z >= 0) && (z <= 90)) || ((z <= 0) && (z >= -90)))) || ((y <= 0) && (y >= -90)) && (((z >= 0) && (z <= 90)) || ((z <= 0) && (z >= -90)))) {
                onGyroMove(x1, y1);
            }
        } else {
            // On this branch only roll is limited to -90..90; pitch is not checked.
            if (((z >= 0) && (z <= 90)) || ((z <= 0) && (z >= -90))) {
                onGyroMove(-x1, -y1);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 陀螺仪相关 鼠标移动
     */
    public void onGyroMove(int x, int y) {
        // Readings are doubled before comparison with the stored baseline; e.g. a previous x of 10
        // stored 20, so a new x of 8 gives a delta of 16 - 20 = -4.
        int xprime = x;
        int yprime = y;
        xprime *= 2;
        yprime *= 2;
        //与上一次的差值
        xprime -= mGyroX;
        yprime -= mGyroY;
        //没有变化则不发送
        if (xprime == 0 && yprime == 0) return;
        //为 0 表示未开启陀螺仪模式
        if (mGyroMode == 0) {
            return;
        }
        float fXprime = (float) xprime;
        float fYprime = (float) yprime;
        // Sensitivity defaults to 1.5 when the config string is null or empty; otherwise it is
        // parsed as a float, and a non-numeric string throws NumberFormatException.
        String sen = Config.getGyroSen();
        float gyroSen = 1.5f;
        if (sen != null && !sen.isEmpty())
            gyroSen = Float.parseFloat(sen);
        float rate = gyroSen;
        fXprime *= rate;
        fYprime *= rate;
        // Example: a delta of -4 at sensitivity 1.5 becomes -6.0 and casts to -6. Casting
        // truncates, so a delta of 1 at sensitivity 0.5 becomes 0 and is still sent.
        xprime = (int) fXprime;
        yprime = (int) fYprime;
        if (mGyroMode == 2) {
            xprime = -xprime;
            yprime = -yprime;
        }
        //发送数据包
        JiLibApplication.mJPresenter.mMouseMoved(cursorX, cursorY, currentMouseZ, xprime, yprime);
        upDataCursorImage(xprime, yprime);
        // The baseline comes from the raw doubled reading, not the scaled delta, so the next call
        // measures the tilt change since this send.
        mGyroX = x * 2;
        mGyroY = y * 2;
    }




    /**
     * 显示 Toast 信息
     */
    public void toastMsg(String msg) {
        // Uses the application instance rather than this activity as the toast context.
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示 Toast 信息（长）
     */
    public void toastMsgLong(String msg) {
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Timber.d("onPointerCaptureChanged::%s", hasCapture);
        // Only records the state; handleMouse reads it on the next event.
        isRequestPointCap = hasCapture;
    }


    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Only logs; dispatch continues through the framework, which reaches onGenericMotionEvent
        // when no view consumes the event.
        Timber.d("dispatchGenericMotionEvent # %s", ev.toString());

        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Re-arms long-press handling on every event that reaches the activity.
        isHandlerVKeyLongPressMode = true;
        Timber.d("onGenericMotionEvent");
        return handleMotionEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isHandlerVKeyLongPressMode = true;
        Timber.d("onTouchEvent");
        return handleMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before framework dispatch, so subclasses see every touch, including ones a child
        // view consumes.
        checkHideState();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * No-op hook for subclasses, called on every dispatched touch.
     */
    protected void checkHideState()
    {
    }
    /**
     * When a subclass returns true, one-finger scrolls move the cursor even in virtual-key mode.
     */
    protected boolean isInputSessionActive()
    {
        return false;
    }
    /**
     * Returning false stops the two-finger quick tap from sending a click; the tap is still
     * consumed.
     */
    protected boolean isTwoFingerTapAllowed()
    {
        return true;
    }
    public boolean handleMotionEvent(MotionEvent event) {
        // Blocked input is reported as handled so nothing else reacts to it.
        if (JWelfareManager.isInputBlocked()) {
            return true;
        }
        Timber.d("handleMotionEvent # %s", event.getSource() + " " + event.getPointerCount() + " " + event.getToolType(0));
        // Sources are compared by equality, so a device whose source combines several bits is
        // handled as touch.
        if (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            return handleMouse(event);
        }
        if (event.getSource() == InputDevice.SOURCE_JOYSTICK) {
            return handleJoyStick(event);
        }
        return handleTouch(event);
    }

    protected boolean handleTouch(MotionEvent event) {
        Timber.d("----------- handleTouch --------- ");
        Timber.d("Event:" + event);
        Timber.d("handleTouch getPointerCount :" + event.getPointerCount());
        // Stored for onLongPress, which fires later from the detector's timer and receives only
        // the down event.
        mCurrentFingerPointNum = event.getPointerCount();

        //三指按下
        if (check3Point(event)) {
            // The third finger's down is consumed here and never reaches the gesture detector.
            return true;
        }

        //两点按下 模拟 win 右键
        if (((!isInVKeyMode && (event.getPointerCount() == 2))
                || (isInVKeyMode && (mVKeyHelper.mCurrentJVKeyView != null) && mVKeyHelper.mCurrentJVKeyView.mouseDownCount == 2))
                && !isLockScreen) {
            // In virtual-key mode the finger count comes from the current key view's
            // mouseDownCount rather than from the event, and that branch needs mCurrentJVKeyView
            // to be non-null.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                Timber.d("第二个手指 down....................");
                twoPointDownTime = SystemClock.uptimeMillis();
                return true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                twoPointUpTime = SystemClock.uptimeMillis();
                Timber.d("第二个手指 up..................");
                //两指快速轻点（且不紧跟三指操作）时发送一次右击
                if (SystemClock.uptimeMillis() - threePointDownTime > 300 && SystemClock.uptimeMillis() - twoPointDownTime < 300) {
                    // Example: second finger down at 1000 ms and up at 1200 ms, with the last
                    // three-finger down at 500 ms, sends a button-1 tap, which mouseSingleTapUp
                    // may swap to 0 in right-button modes.
                    if (isTwoFingerTapAllowed()) {
                        mouseSingleTapUp(cursorX, cursorY, 0, 1);
                    }
                }
                return true;
            } else {
                Timber.d("第二个手指 ---- isInVKeyMode : " + isInVKeyMode);
                // With neither virtual-key nor touch mode on, all other two-finger actions are
                // swallowed; in those modes they fall through to single-finger and gesture
                // handling.
                if (!isInVKeyMode && !isTouchMode) {
                    Timber.d("第二个手指 ---- switch");
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            Timber.d("第二个手指 down");
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            Timber.d("第二个手指 up");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            Timber.d("第二个手指 cancel..");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Timber.d("第二个手指 move..");
                            break;
                    }
                    return true;
                }
            }
        }
        // On lift, releases the button a long press pressed. The release is sent whenever
        // isLongPress is set, even if onLongPress skipped the press.
        if (event.getPointerCount() == 1 && !isLockScreen) {
            Timber.d("第1个手指 ----");
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Timber.d("第1个手指 down -- isLongPress:" + isLongPress);
                    isAllFingerUp = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Timber.d("第1个手指 up -- isLongPress:" + isLongPress);
                    isAllFingerUp = true;
                    if (isLongPress) {
                        isLongPress = false;
                        JiLibApplication.mJPresenter.mMouseReleased(cursorX, cursorY, 0, 0);
                    }
                    break;
            }
        }
        // These guards keep the detector from seeing the fingers left after a three-finger down or
        // a two-finger lift, so those fingers do not become a tap or scroll.
        if (SystemClock.uptimeMillis() - threePointDownTime < 300) {
            Timber.d("threePointDownTime >>>>>>>>> return ");
            return true;
        }
        if (SystemClock.uptimeMillis() - twoPointUpTime < 300) {
            Timber.d("twoPointUpTime >>>>>>>>> return ");
            return true;
        }
        Timber.d("handleTouch 触摸更新........");
        // The detector gets every event that passes the guards, including multi-finger ones in
        // virtual-key or touch mode.
        gestureDetector.onTouchEvent(event);
        if (isLongPress && !isLockScreen && event.getAction() == MotionEvent.ACTION_MOVE) {
            Timber.d("长按 ACTION_MOVE getPointerCount：%s", event.getPointerCount());
            Timber.d("长按 ACTION_MOVE ：" + event.getX() + " " + event.getY());
            // Drag while long-pressed: the sent delta is new minus old position, e.g. a move from
            // 100,200 to 110,195 sends +10,-5, with the scroll axis as the third argument.
            if ((longPressX != (int) event.getX()) || (longPressY != (int) event.getY())) {
                int dx = (int) (longPressX - event.getX());
                int dy = (int) (longPressY - event.getY());
                JiLibApplication.mJPresenter.mMouseMoved(cursorX, cursorY, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL), -dx, -dy);
                upDataCursorImage(-dx, -dy);
            }
            // Stored even when unchanged, so the next move measures from here.
            longPressX = (int) event.getX();
            longPressY = (int) event.getY();
        }
        return true;
    }

    /**
     * Lets subclasses end a drag whose finger-up was never seen; the release goes out only if a
     * long press is active.
     */
    protected void releaseStaleLongPress()
    {
        if (isLongPress)
        {
            isLongPress = false;
            JiLibApplication.mJPresenter.mMouseReleased(cursorX, cursorY, 0, 0);
        }
    }

    /**
     * Gesture callbacks driven from handleTouch; they read and write the activity's cursor and
     * long-press fields.
     */
    private class TouchPointerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Timber.d("GestureDetector onDown " + e.getAxisValue(MotionEvent.AXIS_X) + " " + e.getAxisValue(MotionEvent.AXIS_Y) + " " + e.getAxisValue(MotionEvent.AXIS_Z));
            // The return value is not used by handleTouch, which returns true itself.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            Timber.d("GestureDetector onLongPress Event:" + e);
            Timber.d("GestureDetector onLongPress mCurrentFingerPointNum:" + mCurrentFingerPointNum);
            // Both checks stop a long press from acting after the finger lifted or a second finger
            // joined.
            if (e.getPointerCount() == 1 && !isAllFingerUp) {
                //单指长按模拟鼠标按下
                if (mCurrentFingerPointNum == 1) {
                    Timber.d("GestureDetector handler onLongPress ......");
                    // Start point for the drag deltas computed in handleTouch.
                    longPressX = (int) e.getAxisValue(MotionEvent.AXIS_X);
                    longPressY = (int) e.getAxisValue(MotionEvent.AXIS_Y);
                    // Set even when the press below is skipped, so drags still move the cursor and
                    // finger-up still sends a release.
                    isLongPress = true;
                    //摇杆操作中或屏蔽长按时不发送按下
                    if (!BaseVKeyViewHelper.isOnRock && isHandlerVKeyLongPressMode) {
                        if (isMouseModeByRight) {
                            JiLibApplication.mJPresenter.mMousePressed(cursorX, cursorY, 0, 1);
                        } else {
                            JiLibApplication.mJPresenter.mMousePressed(cursorX, cursorY, 0, 0);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Timber.d("GestureDetector onSingleTapUp ");
            // Taps send button 0, which mouseSingleTapUp swaps in right-button modes.
            mouseSingleTapUp(cursorX, cursorY, 0, 0);

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Timber.d("GestureDetector onDoubleTap");
            // The detector already reported the first tap of the pair through onSingleTapUp, so
            // these two clicks follow that one.
            mouseSingleTapUp(cursorX, cursorY, 0, 0);
            mouseSingleTapUp(cursorX, cursorY, 0, 0);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Timber.d("GestureDetector onFling");
            // A fling ends without any cursor action.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls move the cursor outside virtual-key mode, and inside it only while
            // isInputSessionActive returns true.
            if (!isInVKeyMode || isInputSessionActive())
            {
                if (e2 != null) {
                    if (lastScrollPointerId == e2.getPointerId(0)) {
                        // distanceX and distanceY are old minus new, so negation gives movement in
                        // the finger's direction; e.g. distanceX 4.6 becomes -4 after the cast.
                        int dx = (int) -distanceX;
                        int dy = (int) -distanceY;
                        JiLibApplication.mJPresenter.mMouseMoved(cursorX, cursorY, currentMouseZ, dx, dy);
                        upDataCursorImage(dx, dy);
                    }
                    lastScrollPointerId = e2.getPointerId(0);
                }
            }
            return true;
        }
    }

    /**
     * Shared by handleTouch and handleMouse. Only the pointer-down that makes three counts; it
     * records the time used by the 300 ms guards, then runs the three-finger action. Any other
     * event returns false.
     */
    boolean check3Point(MotionEvent event) {
        if ((!isInVKeyMode && (event.getPointerCount() == 3)) || (isInVKeyMode && (mVKeyHelper.mCurrentJVKeyView != null) && mVKeyHelper.mCurrentJVKeyView.mouseDownCount == 3)) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                threePointDownTime = SystemClock.uptimeMillis();
                onThreeFingerKeyboard();
                return true;
            }
        }
        return false;
    }
    /**
     * Default three-finger action calls onTouch3Point with true; subclasses may override it.
     */
    protected void onThreeFingerKeyboard()
    {
        onTouch3Point(true);
    }

    public boolean handleMouse(MotionEvent event) {
        // Filled with the first pointer's coordinates in the move cases.
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();

        Timber.d("---------- handleMouse begin ----------");
        Timber.d("handleMouse :" + event);
        if (isRequestPointCap) {
            clickX = cursorX;
            clickY = cursorY;
        } else {
            clickX = currentMouseX;
            clickY = currentMouseY;
        }


        // Any three-pointer event is consumed without sending input, whether or not it is the
        // third finger's down.
        if (!check3Point(event) && event.getPointerCount() != 3) {
            // XOR gives the changed bits; e.g. last 0 and now BUTTON_PRIMARY sends a button-0
            // press, and a later event with mask 0 sends its release.
            int buttonDiff = event.getButtonState() ^ lastButtonState;
            Timber.d("handleMouse getButtonState :" + event.getButtonState());
            Timber.d("handleMouse lastButtonState :" + lastButtonState);
            Timber.d("handleMouse changedButtons :" + buttonDiff);
            Timber.d("handleMouse getPointerCount :" + event.getPointerCount());
            // Buttons are checked in the order primary, secondary, tertiary, back. Each event
            // sends at most one press or release, and lastButtonState then takes the whole new
            // mask.
            if ((buttonDiff & MotionEvent.BUTTON_PRIMARY) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                    JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 0);
                } else {
                    JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 0);
                }
                lastButtonState = event.getButtonState();
                Timber.i("handleMouse BUTTON_PRIMARY 返回");
                return true;
            }
            if ((buttonDiff & MotionEvent.BUTTON_SECONDARY) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
                    JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 1);
                } else {
                    JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 1);
                }
                lastButtonState = event.getButtonState();
                Timber.i("handleMouse BUTTON_SECONDARY 返回");
                return true;
            }
            if ((buttonDiff & MotionEvent.BUTTON_TERTIARY) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                    JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 2);
                } else {
                    JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 2);
                }
                Timber.i("handleMouse BUTTON_TERTIARY 返回");
                lastButtonState = event.getButtonState();
                return true;
            }
            // The back button is sent as button 1, the same number as the secondary button.
            if ((buttonDiff & MotionEvent.BUTTON_BACK) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_BACK) != 0) {
                    JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 1);
                } else {
                    JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 1);
                }
                lastButtonState = event.getButtonState();
                Timber.i("handleMouse BUTTON_BACK 返回");
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Timber.d("handleMouse:ACTION_DOWN");
                    //手指按下
                    if (event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                        JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 0);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    Timber.d("handleMouse:ACTION_UP");
                    //手指抬起
                    if (event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                        JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 0);
                    }
                    return true;
                }
                // These actions leave the switch and are consumed with nothing sent.
                case MotionEvent.ACTION_POINTER_DOWN:
                    Timber.d("handleMouse:ACTION_POINTER_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE: {
                    Timber.d("handleMouse ACTION_MOVE");
                    event.getPointerCoords(0, coords);
                    // Cleared, then filled from the relative axes; the absolute difference is used
                    // only for an axis that reports 0.
                    currentMouseRelX = 0;
                    currentMouseRelY = 0;
                    getRelativeAxis(event);
                    // Example without capture: x goes from 300 to 310 with no relative axis, so
                    // currentMouseRelX becomes 10.
                    if (!isRequestPointCap) {
                        if (currentMouseX != (int) coords.x) {
                            if (currentMouseRelX == 0) {
                                currentMouseRelX = (int) coords.x - currentMouseX;
                            }
                            currentMouseX = (int) coords.x;
                        }
                        if (currentMouseY != (int) coords.y) {
                            if (currentMouseRelY == 0) {
                                currentMouseRelY = (int) coords.y - currentMouseY;
                            }
                            currentMouseY = (int) coords.y;
                        }
                        currentMouseZ = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                        // Two pointers make a scroll: vertical motion is sent negated as the wheel
                        // value, with no cursor delta.
                        if (event.getPointerCount() == 2) {
                            Timber.i("handleMouse 2手指move:" + currentMouseRelX + " " + currentMouseRelY);
                            JiLibApplication.mJPresenter.mMouseMoved(currentMouseX, currentMouseY, -currentMouseRelY, 0, 0);
                            return true;
                        } else {
                            JiLibApplication.mJPresenter.mMouseMoved((int) coords.x, (int) coords.y, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL), currentMouseRelX, currentMouseRelY);
                        }
                    } else {
                        // While captured, getX and getY hold relative motion, which goes to the
                        // cursor image and as the delta, with cursorX and cursorY as the position.
                        upDataCursorImage((int) event.getX(), (int) event.getY());
                        JiLibApplication.mJPresenter.mMouseMoved(cursorX, cursorY, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL), (int) event.getX(), (int) event.getY());
                    }
                    return true;

                }
                // Same delta derivation as the uncaptured move, without the two-pointer scroll or
                // the capture branch.
                case MotionEvent.ACTION_HOVER_MOVE: {
                    event.getPointerCoords(0, coords);
                    currentMouseRelX = 0;
                    currentMouseRelY = 0;
                    getRelativeAxis(event);
                    if (currentMouseX != (int) coords.x) {
                        if (currentMouseRelX == 0) {
                            currentMouseRelX = (int) coords.x - currentMouseX;
                        }
                        currentMouseX = (int) coords.x;
                    }
                    if (currentMouseY != (int) coords.y) {
                        if (currentMouseRelY == 0) {
                            currentMouseRelY = (int) coords.y - currentMouseY;
                        }
                        currentMouseY = (int) coords.y;
                    }
                    currentMouseZ = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    JiLibApplication.mJPresenter.mMouseMoved((int) coords.x, (int) coords.y, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL), currentMouseRelX, currentMouseRelY);
                    return true;
                }
                case MotionEvent.ACTION_SCROLL: {

                    Timber.d("handleMouse ACTION_SCROLL: " + currentMouseX + " " + currentMouseY + " " + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    // Wheel steps go as the third argument with no movement; the cast truncates,
                    // so fractional steps below 1 become 0.
                    JiLibApplication.mJPresenter.mMouseMoved(currentMouseX, currentMouseY, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL), 0, 0);
                    return true;
                }
                case MotionEvent.ACTION_BUTTON_PRESS:
                    Timber.d("handleMouse:ACTION_BUTTON_PRESS");
                    break;
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    Timber.d("handleMouse:ACTION_BUTTON_RELEASE");
                    break;
            }
            return true;
        }
        Timber.d("handleMouse 3Point return...");
        return true;
    }

    protected abstract void upDataCursorImageByAbs(int xx, int yy);

    protected void mouseSingleTapUp(int mouseX, int mouseY, int panValue, int button) {
        // Nothing is sent while the screen is locked.
        if (isLockScreen) {

        } else {
            // Right-button modes swap 0 and 1, so a one-finger tap right-clicks and a two-finger
            // tap left-clicks; other button numbers pass through.
            if (isMouseModeByRight || isTouchModeByRight) {
                if (button == 0) {
                    button = 1;
                } else if (button == 1) {
                    button = 0;
                }
            }
            JPersenter.mouseSingleTapUp(mouseX, mouseY, panValue, button);
        }
    }

    private void getRelativeAxis(MotionEvent event) {

        // Devices that report no relative axes leave these at 0, and the callers then fall back to
        // absolute differences.
        currentMouseRelX = (int) event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        currentMouseRelY = (int) event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (JWelfareManager.isInputBlocked()) {
            return true;
        }
        int action = event.getAction();
        // Gamepad keys go to JGameDpadManager but are not consumed here; they continue to the
        // dispatch below.
        if (event.getSource() == InputDevice.SOURCE_JOYSTICK
                || (event.getDevice() != null && event.getDevice().supportsSource(
                InputDevice.SOURCE_JOYSTICK))
                || KeyEvent.isGamepadButton(event.getKeyCode())) {

            Timber.d("dispatchKeyEvent # 手柄按键............");
            JGameDpadManager.instance().handleKeyEvent(event);
        }
        // Mouse-sourced keys skip modifier tracking.
        if ((event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE)) {
            Timber.d("dispatchKeyEvent # 鼠标按键............");
            return super.dispatchKeyEvent(event);
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                Timber.d("dispatchKeyEvent # KEYCODE_BACK or KEYCODE_MENU");
            }
            // Each modifier down re-checks the combination, so the key completing Ctrl, Shift and
            // Escape toggles the menu and is consumed; the other two still reach the framework.
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) {
                    isCtrlDown = true;
                    if (checkKey()) return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    isShiftDown = true;
                    if (checkKey()) return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    isEscDown = true;
                    if (checkKey())
                        return true;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Key-ups always continue to the framework, which delivers them to onKeyUp.
                if (event.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) {
                    isCtrlDown = false;
                    canEscCtlShift = false;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    isShiftDown = false;
                    canEscCtlShift = false;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    isEscDown = false;
                    canEscCtlShift = false;
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    protected boolean checkKey() {
        // Only the left Ctrl and left Shift keys count; right-hand modifiers are not tracked.
        if (isCtrlDown && isEscDown && isShiftDown) {
            Timber.d("按下组合键----非Root");
            toggleMenu();
            return true;
        }
        return false;
    }

    /**
     * Called from checkKey when the three-key combination is complete.
     */
    public abstract void toggleMenu();


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("onKeyDown %s %s", keyCode, event);
        // Mouse-sourced keys are consumed. KEYCODE_BACK from a mouse source is sent as a button-1
        // press at clickX and clickY, paired with the release in onKeyUp.
        if (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            Timber.d("onKeyDown by mouse");
            if (event.getKeyCode() == MotionEvent.BUTTON_PRIMARY) {
                Timber.d("BUTTON_PRIMARY");
            }

            if (event.getKeyCode() == MotionEvent.BUTTON_SECONDARY) {
                Timber.d("BUTTON_SECONDARY");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Timber.d("屏幕触摸 按下鼠标右键");
                JiLibApplication.mJPresenter.mMousePressed(clickX, clickY, currentMouseZ, 1);
            }
            return true;
        } else {
            // Volume keys go to the framework so device volume still works; all other keys are
            // sent to the presenter.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.onKeyDown(keyCode, event);
            } else {
                Timber.d("App.mJPresenter.keyPressed: %s", event.getScanCode());
                // A scan code of 0 means the event carries none, so one is looked up from the key
                // code. Either way the value passes through EvdevTranslator.switchScanCode before
                // it is sent.
                if (event.getScanCode() == 0) {
                    JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(EvdevTranslator.getScanCodeByKeyCode(keyCode)));
                } else {
                    JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(event.getScanCode()));
                }
            }
        }


        // Returning true consumes the key, so Back and Menu do not trigger the activity's default
        // handling.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Timber.d("onKeyUp:%s", keyCode);
        if (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            Timber.d("onKeyUp by mouse");
            if (event.getKeyCode() == MotionEvent.BUTTON_PRIMARY) {
                Timber.d("BUTTON_PRIMARY");
            }

            if (event.getKeyCode() == MotionEvent.BUTTON_SECONDARY) {
                Timber.d("BUTTON_SECONDARY");
            }
            // Mirrors onKeyDown so each mouse-sourced Back press has a matching button-1 release.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Timber.d("屏幕触摸  按下鼠标右键");
                JiLibApplication.mJPresenter.mMouseReleased(clickX, clickY, currentMouseZ, 1);
            }
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.onKeyUp(keyCode, event);
            } else {
                Timber.d("App.mJPresenter.keyReleased: %s", event.getScanCode());
                if (event.getScanCode() == 0) {
                    JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(EvdevTranslator.getScanCodeByKeyCode(keyCode)));
                } else {
                    JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(event.getScanCode()));
                }
            }
        }

        return true;
    }

    public abstract void onTouch3Point(boolean show);

    /**
     * Called with relative deltas from touch drags, touch scrolls and gyro moves, and with
     * captured-mouse motion.
     */
    public abstract void upDataCursorImage(int x, int y);

    /**
     * 手柄数据处理.
     */
    private boolean handleJoyStick(MotionEvent event) {
        // Joystick motion is fully delegated; its result becomes the return value of
        // handleMotionEvent.
        return JGameDpadManager.instance().handleJoyStick(event);
    }
}
