/*
 * Routes every multi-touch pointer on an overlay of on-screen controls to one target. In priority
 * order the targets are a circle wheel, a rocker, a virtual key, a movable gamepad rocker, and
 * otherwise the mouse listener. Each pointer bound to a target is stored as a ViewPoint in
 * mViewPoints under its pointer id, so later MOVE, POINTER_UP, UP and CANCEL events reach the same
 * target and release it. Key presses fan out by scan code: special negative codes go to
 * JVKeyMouseListener, key mode 1 goes to JGameDpadManager, and all other keys go to JKeyListener.
 * Continuous keys repeat through mHandler, and long-press keys latch until a second release.
 * setContentView must run before touches arrive, because it collects the controls, and the mouse
 * listener is called directly on the mouse path, so it must be set first too.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.ViewPoint;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;

import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 用于触屏兼容触屏按键
 */
public class JVKeyView extends RelativeLayout implements OnWheelClickListener {
    /**
     * Static, so every instance shares it; findViews applies it to each rocker and key it
     * collects, and applyViewAlpha overwrites it.
     */
    public static float viewAlpha = 0.8f;
    public static boolean isCanTouchInVKey = true;
    /**
     * Content layout given to setContentView; it is added as a child of this layout and scanned
     * for controls.
     */
    private ViewGroup mView;
    /**
     * Virtual keys collected by findViews, hit-tested in list order after the rockers; the first
     * key containing the touch wins. Iterating them as KeyView elsewhere means RoundView is a
     * KeyView subtype.
     */
    public List<RoundView> mVKeys;
    /**
     * Rockers collected by findViews; on a down they are hit-tested before any key.
     */
    public List<RockerView> mRocks;
    /**
     * Circle wheels get the first look at every touch event, before the action switch.
     */
    public List<CircleWheelView> mCircleWheels;
    /**
     * One entry per pointer currently bound to a target, matched by pointer id; a null view marks
     * a pointer treated as mouse input.
     */
    public ArrayList<ViewPoint> mViewPoints = new ArrayList<>();
    /**
     * Number of pointers that fell through to the mouse path; a second or later mouse pointer
     * going down is forwarded raw, and the count resets to zero on ACTION_UP.
     */
    public int mouseDownCount;
    public JKeyBoardView.JKeyListener mJKeyListener;
    JVKeyMouseListener mJVKeyMouseListener;
    RockerViewListener mRockerViewListener;
    float mouseLastX, mouseLastY;
    private Context mContext;
    /**
     * Created on the thread that builds the view, and runs both the continuous-key repeats and the
     * delayed release scheduled by changeKey.
     */
    private Handler mHandler = new Handler();
    /**
     * Maps a key's scan code to its repeating runnable so doKeyUp can cancel it; two continuous
     * keys with the same scan code share one slot, and the later press overwrites the earlier one.
     */
    private Map<Integer, Runnable> handlerMap = new HashMap<>(); //模拟按键的Runnable
    /**
     * Scan code to latched long-press key, read by releaseKey to send key-up events for keys still
     * held.
     */
    private Map<Integer, View> longPressMap = new ArrayMap<>(); //长按的键盘
    /**
     * Counts mouse pointers toward choosing mFirstMousePoint; set to 1 on the first mouse down and
     * reset to zero on ACTION_UP.
     */
    private int mousePointCount;
    /**
     * Only this pointer moves the cursor on ACTION_MOVE; while it is null, any mouse pointer may
     * move it.
     */
    private ViewPoint mFirstMousePoint;

    /**
     * All three constructors create the three empty control lists that setContentView later fills.
     */
    public JVKeyView(Context context) {
        super(context);
        mVKeys = new ArrayList<>();
        mRocks = new ArrayList<>();
        mCircleWheels = new ArrayList<>();
        this.mContext = context;
    }

    public JVKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVKeys = new ArrayList<>();
        mRocks = new ArrayList<>();
        mCircleWheels = new ArrayList<>();
        this.mContext = context;
    }

    public JVKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVKeys = new ArrayList<>();
        mRocks = new ArrayList<>();
        mCircleWheels = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Tears down pressed state: drops every pending mHandler post (continuous repeats and
     * changeKey releases), then reports key-up to JKeyListener for each latched long-press key.
     */
    public void releaseKey() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (handlerMap != null) {
            // Dropping the map is harmless for later presses, because doKeyDown recreates it
            // lazily.
            handlerMap = null;
        }

        if (longPressMap != null) {
            // Each value is a KeyView stored by doKeyDown, and it is cast back for the listener.
            for (Integer key : longPressMap.keySet()) {
                if (mJKeyListener != null)
                    mJKeyListener.onJKeyUp((KeyView) longPressMap.get(key));
            }
        }
    }

    // 虚拟按键分发事件拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so children receive touches only through the
        // direct calls made in handlerEvent.
        boolean rst = handlerEvent(ev);
        return rst;
    }

    /**
     * 处理鼠标/虚拟按键/摇杆触屏事件
     *
     * @param event
     * @return
     */
    private boolean handlerEvent(MotionEvent event) {

        // For DOWN and UP variants the action index points to the pointer that changed; for MOVE
        // it is 0, so the MOVE branches below look up each pointer by id instead.
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int pointId = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        // A down on a wheel binds that pointer id to the wheel and ends handling; the wheel's
        // onTouchEvent result becomes the return value.
        for (CircleWheelView child : mCircleWheels) {

            //处理ACTION_POINTER_DOWN,ACTION_DOWN
            if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN)
                    && touchEventInView(child, x, y)) {
                child.setPointID(pointId);

                // The copy is moved into the wheel's own coordinates; for example, a touch at
                // (300, 200) on a wheel whose left and top are 250 and 150 arrives as (50, 50).
                MotionEvent fakeEvent = MotionEvent.obtain(event);
                fakeEvent.setLocation(x, y);
                fakeEvent.offsetLocation(-child.getLeft(), -child.getTop());
                return child.onTouchEvent(fakeEvent);
            }

            //处理ACTION_MOVE,ACTION_UP,ACTION_POINTER_UP
            if (child.getIsPress() && (action == MotionEvent.ACTION_MOVE || (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_POINTER_UP) && pointId == child.getPointID())) {
                //处理ACTION_MOVE
                if (action == MotionEvent.ACTION_MOVE) {
                    // A MOVE carries every pointer, so the wheel's pointer is found by id and only
                    // its position is forwarded.
                    for (int i = 0; i < event.getPointerCount(); ++i) {
                        int itesmId = event.getPointerId(i);
                        if (itesmId != child.getPointID()) {
                            continue;
                        }

                        // These overwrite the outer x and y; in the MOVE case below they are only
                        // logged.
                        x = event.getX(event.findPointerIndex(itesmId));
                        y = event.getY(event.findPointerIndex(itesmId));
                        MotionEvent fakeEvent = MotionEvent.obtain(event);
                        fakeEvent.setAction(MotionEvent.ACTION_MOVE);
                        fakeEvent.setLocation(x, y);
                        fakeEvent.offsetLocation(-child.getLeft(), -child.getTop());
                        child.onTouchEvent(fakeEvent);
                    }

                } else {
                    MotionEvent fakeEvent = MotionEvent.obtain(event);
                    fakeEvent.setLocation(x, y);
                    fakeEvent.offsetLocation(-child.getLeft(), -child.getTop());
                    child.onTouchEvent(fakeEvent);
                }
                // A release of the wheel's pointer is consumed here. A move falls through, so
                // other wheels and the switch still see the other fingers in the same event.
                if ((action == MotionEvent.ACTION_UP || action
                        == MotionEvent.ACTION_POINTER_UP) && pointId == child.getPointID()) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        Timber.d("--- action:" + action);
        switch (action) {
            // A first finger is tried against rockers, then keys, then the movable gamepad rocker;
            // only if none of them claims it does it become the mouse pointer.
            case MotionEvent.ACTION_DOWN:
                Timber.d("ACTION_DOWN: 搜索坐标：" + x + "  " + y);
                //高优先级的是摇杆，依次判断摇杆和虚拟按键
                for (RockerView rockerView : mRocks) {
                    // In angle-map mode the visibility test is skipped, so a hidden rocker can
                    // still catch the touch.
                    if (touchEventInView(rockerView, x, y, rockerView.isAngleMapMode())) {
                        //摇杆
                        Timber.d("ACTION_DOWN 找到的是 : Rock : " + rockerView);
                        // doDwn takes the point relative to the rocker's current position,
                        // including any translation that getX reports.
                        rockerView.doDwn(x - rockerView.getX(), y - rockerView.getY());
                        // lastX and lastY are left unset for rockers, because rocker moves use
                        // absolute positions rather than deltas.
                        ViewPoint viewPoint = new ViewPoint();
                        viewPoint.downX = x;
                        viewPoint.downY = y;
                        viewPoint.pointId = pointId;
                        viewPoint.pointIndex = index;
                        viewPoint.view = rockerView;
                        mViewPoints.add(viewPoint);
                        return true;
                    }
                }
                for (KeyView child : mVKeys) {
                    if (touchEventInView(child, x, y)) {
                        Timber.d("ACTION_DOWN 找到的是 : Key : " + child.getText().toString());
                        // The pointer id is passed along, but the shown press logic does not read
                        // it.
                        doKeyDown(child, child.getScanCode(), event, pointId);
                        ViewPoint viewPoint = new ViewPoint();
                        viewPoint.downX = x;
                        viewPoint.downY = y;
                        viewPoint.lastX = x;
                        viewPoint.lastY = y;
                        viewPoint.pointId = pointId;
                        viewPoint.pointIndex = index;
                        viewPoint.view = child;
                        mViewPoints.add(viewPoint);
                        return true;
                    }
                }

                // Binds the finger to the left or right gamepad rocker and moves that rocker under
                // it, when such a rocker exists and is free.
                if (checkGameDpadRock(x, y, pointId, index)) {
                    return true;
                }
                Timber.d("ACTION_DOWN: 鼠标");
                ViewPoint viewPoint = new ViewPoint();
                viewPoint.downX = x;
                viewPoint.downY = y;
                viewPoint.lastX = x;
                viewPoint.lastY = y;
                viewPoint.pointId = pointId;
                viewPoint.pointIndex = index;
                viewPoint.view = null;
                mViewPoints.add(viewPoint);
                // Becomes the only pointer that drives cursor moves, until it lifts.
                mFirstMousePoint = viewPoint;
                // The raw down event is forwarded first; both counters then go from 0 to 1,
                // because ACTION_UP reset them.
                mJVKeyMouseListener.onDispatchTouchEvent(event);
                mousePointCount++;
                mouseDownCount++;
                break;
            // Same priority order as ACTION_DOWN, for every finger after the first.
            case MotionEvent.ACTION_POINTER_DOWN:
                Timber.d("ACTION_POINTER_DOWN: 搜索坐标：" + x + "  " + y);
                //高优先级的是摇杆，依次判断摇杆和虚拟按键
                for (RockerView rockerView : mRocks) {
                    if (touchEventInView(rockerView, x, y, rockerView.isAngleMapMode())) {
                        //摇杆
                        Timber.d("ACTION_POINTER_DOWN 找到的是 : Rock : " + rockerView);
                        rockerView.doDwn(x - rockerView.getX(), y - rockerView.getY());
                        ViewPoint viewPoint1 = new ViewPoint();
                        viewPoint1.downX = x;
                        viewPoint1.downY = y;
                        viewPoint1.pointIndex = index;
                        viewPoint1.pointId = pointId;
                        viewPoint1.view = rockerView;
                        mViewPoints.add(viewPoint1);
                        return true;
                    }
                }
                for (KeyView child : mVKeys) {
                    if (touchEventInView(child, x, y)) {
                        Timber.d("ACTION_POINTER_DOWN 找到的是 : Key : " + child);
                        doKeyDown(child, child.getScanCode(), event, pointId);
                        ViewPoint viewPoint1 = new ViewPoint();
                        viewPoint1.downX = x;
                        viewPoint1.downY = y;
                        viewPoint1.lastX = x;
                        viewPoint1.lastY = y;
                        viewPoint1.pointId = pointId;
                        viewPoint1.pointIndex = index;
                        viewPoint1.view = child;
                        mViewPoints.add(viewPoint1);
                        return true;
                    }
                }

                if (checkGameDpadRock(x, y, pointId, index)) {
                    return true;
                }
                Timber.d("ACTION_POINTER_DOWN: 鼠标");
                // The count rises before the check, so the event is forwarded raw only for the
                // second or later mouse finger. For example, with finger one on a key, finger two
                // on empty space makes the count 1 and is not forwarded, while finger three makes
                // it 2 and is.
                mouseDownCount++;
                ViewPoint viewPoint2 = new ViewPoint();
                viewPoint2.downX = x;
                viewPoint2.downY = y;
                viewPoint2.lastX = x;
                viewPoint2.lastY = y;
                viewPoint2.pointId = pointId;
                viewPoint2.pointIndex = index;
                viewPoint2.view = null;
                mViewPoints.add(viewPoint2);
                if (mouseDownCount > 1) {
                    //两根及手指以上，处理
                    postDispatchTouchEvent(event);
                }
                // If the first finger went to a key or rocker, no mouse point exists yet, so this
                // finger becomes the cursor driver.
                if (mousePointCount == 0) {
                    mFirstMousePoint = viewPoint2;
                    mousePointCount++;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.d("----------------- ACTION_MOVE -----------------");
                // Every pointer in the event is matched against every tracked entry by id, so each
                // bound target sees its own finger's position.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    Timber.d("*******  ACTION_MOVE ******* pointerIndex =" + i + ", pointerId=" + event.getPointerId(i));
                    for (ViewPoint viewPoint3 : mViewPoints) {
                        Timber.d(" ###### ACTION_MOVE ##### " + viewPoint3);
                        int pid = event.getPointerId(i);
                        // Entries with pointer id -1 are never matched.
                        if (viewPoint3.pointId == -1) continue;
                        if (pid != viewPoint3.pointId) continue;
                        // findPointerIndex turns the stored id into this event's index, which can
                        // differ from the index saved at down time.
                        float mx = event.getX(event.findPointerIndex(viewPoint3.pointId));
                        float my = event.getY(event.findPointerIndex(viewPoint3.pointId));
                        Timber.d("ACTION_MOVE x " + x + " y" + y);
                        Timber.d("ACTION_MOVE mx " + mx + " my" + my);

                        if (viewPoint3.view == null) { //鼠标
                            Timber.d("ACTION_MOVE 鼠标 # " + mFirstMousePoint);
                            // Only the first mouse point moves the cursor; other mouse fingers
                            // still update their last position below.
                            if (mFirstMousePoint == null || mFirstMousePoint.pointId == pid) {//第一个点才产生鼠标事件
                                // A 10 px dead zone is measured from the down point, while deltas
                                // are measured from the previous event. For example, down at
                                // x=100, then 105 (no move, lastX becomes 105), then 115 sends a
                                // delta of 10.
                                if (Math.abs(mx - viewPoint3.downX) > 10 || Math.abs(my - viewPoint3.downY) > 10) {
                                    int moveX = (int) (mx - viewPoint3.lastX);
                                    int moveY = (int) (my - viewPoint3.lastY);
                                    Timber.d("ACTION_MOVE 鼠标 mousePointCount = " + mousePointCount + " mouseDownCount:" + mouseDownCount);
                                    // Cursor moves are sent only while a single mouse pointer is
                                    // counted by either counter.
                                    if (mousePointCount == 1 || mouseDownCount == 1) {
                                        Timber.d("ACTION_MOVE 鼠标 last " + viewPoint3.lastX + " " + viewPoint3
                                                .lastY);
                                        Timber.d("ACTION_MOVE 鼠标 : PointerCount:" + event.getPointerCount());
                                        Timber.d("ACTION_MOVE 鼠标 onJVKeyMove " + moveX + "  " + moveY);
                                        // With a single finger on screen, the raw event is also
                                        // forwarded on top of the delta call that follows.
                                        if (event.getPointerCount() == 1) {
                                            Timber.d("ACTION_MOVE 鼠标 onDispatchTouchEvent " + event);
                                            postDispatchTouchEvent(event);//单点鼠标,直接move，否则移动较快时，会丢帧，延迟
                                        } else {
                                            Timber.d("ACTION_MOVE 鼠标 onJVKeyMove " + moveX + "  " + moveY);
                                        }
                                        mJVKeyMouseListener.onJVKeyMoveWithCheck(moveX, moveY);
                                        mouseLastX = mx;
                                        mouseLastY = my;
                                    }
                                }
                            }
                            // Updated on every move, even inside the dead zone, so the first delta
                            // after leaving it is small rather than a jump from the down point.
                            viewPoint3.lastX = mx;
                            viewPoint3.lastY = my;
                        } else if (viewPoint3.view instanceof KeyView) {
                            // Dragging a held key sends pointer deltas only when isHoldMoveKey
                            // allows it for that key.
                            if (isHoldMoveKey((KeyView) viewPoint3.view)) {
                                //按键
                                if ((Math.abs(mx - viewPoint3.downX) > 10 || Math.abs(my - viewPoint3.downY) > 10)) {
                                    int moveX = (int) (mx - viewPoint3.lastX);
                                    int moveY = (int) (my - viewPoint3.lastY);
                                    // Gamepad-mode keys send deltas through onJVKeyMove; all
                                    // others go through onJVKeyMoveWithCheck.
                                    if (((KeyView) viewPoint3.view).getKeyMode() == 1) {
                                        //发送游戏手柄+鼠标的移动事件，当按住移动当方向时
                                        //todo 手柄 - 按键行为 - 拖动
                                        Timber.d("手柄 按住移动 ACTION_MOVE Key " + ((KeyView) viewPoint3.view).getText() + " " + moveX + " " + moveY);
                                        mJVKeyMouseListener.onJVKeyMove(moveX, moveY);
                                    } else {
                                        mJVKeyMouseListener.onJVKeyMoveWithCheck(moveX, moveY);
                                    }
                                }
                            }
                            viewPoint3.lastX = mx;
                            viewPoint3.lastY = my;
                        } else if (viewPoint3.view instanceof RockerView) { //摇杆
                            //todo 手柄 - 摇杆行为 - 模拟摇杆移动
                            Timber.d("ACTION_MOVE 模拟摇杆 pointId # " + viewPoint3.pointId + ":" + pid);
                            Timber.d("ACTION_MOVE 模拟摇杆 x:" + mx + " y:" + my);
                            ((RockerView) viewPoint3.view).doMove(mx - viewPoint3.view.getX(), my - viewPoint3.view.getY());
                        }
                    }
                }
                break;
            // When a non-primary pointer goes up.
            case MotionEvent.ACTION_POINTER_UP:
                // Only the first entry matching the lifted pointer is released and removed, and
                // then handling returns.
                Iterator<ViewPoint> pointerUpIterator = mViewPoints.iterator();
                while (pointerUpIterator.hasNext()) {
                    ViewPoint upPoint = pointerUpIterator.next();
                    if (pointId == upPoint.pointId) {
                        if (upPoint.view == null) {
                            // Clearing the first mouse point lets any remaining mouse finger drive
                            // the cursor.
                            if (mFirstMousePoint != null && pointId == mFirstMousePoint.pointId) {
                                mFirstMousePoint = null;
                            }
                            postDispatchTouchEvent(event);
                            mousePointCount--;
                            mouseDownCount--;
                        } else if (upPoint.view instanceof KeyView) {
                            Timber.d("ACTION_POINTER_UP Key " + ((KeyView) upPoint.view).getText() + " " + x + " " + y);
                            doKeyUp(upPoint.view, ((KeyView) upPoint.view).getScanCode(), event);
                        } else if (upPoint.view instanceof RockerView) {
                            Timber.d("ACTION_POINTER_UP Rock " + x + " " + y);
                            ((RockerView) upPoint.view).doUp();
                            // A gamepad rocker returns to the margins saved by findViews; other
                            // rockers are left where they are.
                            resetGameDpadRightRocker(((RockerView) upPoint.view));
                        }
                        pointerUpIterator.remove();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP is the last finger: its matching entries are released, and then all
                // tracking state is reset.
                for (ViewPoint viewPoint4 : mViewPoints) {
                    if (pointId == viewPoint4.pointId) {
                        if (viewPoint4.view == null) {
                            Timber.d("ACTION_UP 鼠标 " + x + " " + y);
                            mJVKeyMouseListener.onDispatchTouchEvent(event);
                        } else if (viewPoint4.view instanceof KeyView) {
                            Timber.d("ACTION_UP Key " + ((KeyView) viewPoint4.view).getText() + " " + x + " " + y);
                            doKeyUp(viewPoint4.view, ((KeyView) viewPoint4.view).getScanCode(), event);
                        } else if (viewPoint4.view instanceof RockerView) {
                            Timber.d("ACTION_UP Rock " + x + " " + y);
                            ((RockerView) viewPoint4.view).doUp();
                            resetGameDpadRightRocker(((RockerView) viewPoint4.view));
                        }
                    }
                }
                mousePointCount = 0;
                mouseDownCount = 0;
                mFirstMousePoint = null;
                // Every entry is discarded here, whether or not it matched the lifting pointer.
                mViewPoints.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                Timber.d("ACTION_CANCEL " + x + " " + y);
                // Only entries for the event's action pointer are released and removed; the
                // counters and mFirstMousePoint are left as they are.
                Iterator<ViewPoint> viewPointIterator = mViewPoints.iterator();
                while (viewPointIterator.hasNext()) {
                    ViewPoint next = viewPointIterator.next();
                    if (pointId == next.pointId) {
                        if (next.view == null) {
                            Timber.d("ACTION_CANCEL 鼠标 " + x + " " + y);
                            postDispatchTouchEvent(event);
                        } else if (next.view instanceof KeyView) {
                            Timber.d("ACTION_CANCEL Key " + ((KeyView) next.view).getText() + " " + x + " " + y);
                            doKeyUp(next.view, ((KeyView) next.view).getScanCode(), event);
                        } else if (next.view instanceof RockerView) {
                            Timber.d("ACTION_CANCEL Rock " + x + " " + y);
                            ((RockerView) next.view).doUp();
                            resetGameDpadRightRocker(((RockerView) next.view));
                        }
                        viewPointIterator.remove();
                    }
                }
                break;
        }
        // Every action except a circle-wheel down reports the event as consumed.
        return true;
    }

    /**
     * Restores whichever gamepad rocker is passed, left or right, to the home margins that
     * findViews recorded; any other rocker is ignored.
     */
    private void resetGameDpadRightRocker(RockerView rockerView) {

        if (rockerView == mGameDpadLeftRocker) {
            ViewGroup.LayoutParams layoutParams = mGameDpadLeftRocker.getLayoutParams();
            ViewGroup.MarginLayoutParams marLay = (ViewGroup.MarginLayoutParams) layoutParams;
            marLay.leftMargin = gameDpadLeftRockerLeft;
            marLay.topMargin = gameDpadLeftRockerTop;
            mGameDpadLeftRocker.setLayoutParams(marLay);
        } else if (rockerView == mGameDpadRightRocker) {
            ViewGroup.LayoutParams layoutParams = mGameDpadRightRocker.getLayoutParams();
            ViewGroup.MarginLayoutParams marLay = (ViewGroup.MarginLayoutParams) layoutParams;
            marLay.leftMargin = gameDpadRightRockerLeft;
            marLay.topMargin = gameDpadRightRockerTop;
            mGameDpadRightRocker.setLayoutParams(marLay);
        }
    }

    /**
     * 如果ViewPoint中存在摇杆,就不符合条件
     *
     * @param downX
     * @param downY
     * @param pointId
     * @param index
     * @return
     */
    private boolean checkGameDpadRock(float downX, float downY, int pointId, int index) {

        boolean isLeftHalf = downX < getWidth() / 2f;
        RockerView rockerView = isLeftHalf ? mGameDpadLeftRocker : mGameDpadRightRocker;

        Timber.d("checkGameDpadRock # isLeftHalf:" + isLeftHalf + " rocker:" + rockerView);
        if (rockerView == null) return false;
        for (ViewPoint viewPoint : mViewPoints) {
            if (viewPoint.view == rockerView) {
                Timber.d("checkGameDpadRock rocker in use # " + rockerView);
                return false;
            }
        }

        int width = rockerView.getWidth();
        int height = rockerView.getHeight();
        // The rocker is centred on the touch, and left and top are clamped at zero. For example, a
        // 300×300 rocker touched at (100, 900) gets left = 100 − 150 = −50, which becomes 0, while
        // top = 750 stays.
        int left = (int) (downX - width / 2);
        int top = (int) (downY - height / 2);
        int right = getWidth() - width - left;
        int bottom = getHeight() - height - top;
        if (left < 0) {
            left = 0;
            right = left + width;
        }
        if (right > getWidth()) {
            right = getWidth();
            left = right - width;
        }
        if (top < 0) {
            top = 0;
            bottom = top + height;
        }
        if (bottom > getHeight()) {
            bottom = getHeight();
            top = bottom - height;
        }

        Timber.d("mGameDpadRocker : " + left + " " + top + " " + right + " " + bottom + " ");
        ViewGroup.LayoutParams layoutParams = rockerView.getLayoutParams();
        // The cast requires the rocker's parent to use margin layout parameters; setLayoutParams
        // then requests a new layout.
        ViewGroup.MarginLayoutParams marLay = (ViewGroup.MarginLayoutParams) layoutParams;
        marLay.leftMargin = left;
        marLay.topMargin = top;
        rockerView.setLayoutParams(marLay);

        rockerView.doDwn(downX - rockerView.getX(), downY - rockerView.getY());

        // Like other rocker entries, it stores no last position, because moves are absolute.
        ViewPoint viewPoint1 = new ViewPoint();
        viewPoint1.downX = downX;
        viewPoint1.downY = downY;
        viewPoint1.pointId = pointId;
        viewPoint1.pointIndex = index;
        viewPoint1.view = rockerView;
        mViewPoints.add(viewPoint1);
        return true;
    }

    /**
     * Forwards the raw event to the mouse listener.
     */
    private void postDispatchTouchEvent(MotionEvent event) {
        Timber.d("postDispatchTouchEvent # " + mouseDownCount);
        mJVKeyMouseListener.onDispatchTouchEvent(event);
    }

    /**
     * Home margins of the two gamepad rockers, saved by findViews and restored by
     * resetGameDpadRightRocker when a finger lifts.
     */
    int gameDpadRightRockerTop;
    int gameDpadRightRockerLeft;
    int gameDpadLeftRockerLeft;
    int gameDpadLeftRockerTop;
    /**
     * Set by findViews from the rockers' type, mode and touch type; they stay null if the layout
     * has no such rocker, which disables checkGameDpadRock.
     */
    public RockerView mGameDpadLeftRocker;
    public RockerView mGameDpadRightRocker;

    /**
     * 按下scanCode为-40或-41的键时，10毫秒后抬起另一个已按下的对应键
     *
     * @param scanCode
     */
    private void changeKey(int scanCode) {
        // Runs on mHandler 10 ms later and checks isPressDown, so only a counterpart key that is
        // still held is released. It passes a null event, which postKeyUp forwards only for the
        // scroll codes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (RoundView view : mVKeys) {
                    if ((scanCode == -40 && view.scanCode == -41) || (scanCode == -41 && view
                            .scanCode == -40)) {
                        if (view.isPressDown()) {
                            doKeyUp(view, view.scanCode, null);
                        }
                    }
                }
            }
        }, 10);
    }

    @Override
    public void onWheelClick(KeyView child, MotionEvent event) {
        doKeyDown(child, child.getScanCode(), event, 0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException ignore) {
        }
        doKeyUp(child, child.getScanCode(), event);
    }

    /**
     * A long-press or continuous key whose pressDown flag is set ignores new presses; doKeyUp
     * toggles that flag, so the second touch on a latched key only releases it.
     */
    private void doKeyDown(View v, int scanCode, MotionEvent event, int pointerId) {
        KeyView keyView = (KeyView) v;
        if (keyView.isLongPress() && keyView.isPressDown()) {
            return;
        }
        if (keyView.isContinuous() && keyView.isPressDown()) {
            return;
        }
        if (v instanceof RoundView) {
            v.setBackground(((RoundView) v).mPressBackground);
        }
        if (keyView.isContinuous()) {
            // Each run sends a down and an up, sleeps 20 ms, then reposts itself. The cast binds
            // before the multiplication, so a frequency of 1 gives 1 × 1000 − 20 = 980 ms, plus
            // the sleep, for about one tap per second.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        postKeyDown(v, scanCode, event, pointerId);
                        postKeyUp(keyView, scanCode, event);
                        long milliscond = (long) keyView.getContinuousFrequency() * 1000-20;
                        Timber.i("连击按键---：" + scanCode + "----" + milliscond);
                        Thread.sleep(20);
                        mHandler.postDelayed(this, milliscond);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mHandler == null) mHandler = new Handler();
            // The first repeat fires 100 ms after the press.
            mHandler.postDelayed(runnable, 100);
            if (handlerMap == null) handlerMap = new HashMap<>();
            // Keyed by the key's own scan code, which is the key doKeyUp uses to cancel the
            // repeat.
            handlerMap.put(keyView.getScanCode(), runnable);
        } else {
            if (keyView.isLongPress()) {
                if (longPressMap == null) longPressMap = new HashMap<>();
                // Remembered so releaseKey can send key-up if the key is still latched.
                longPressMap.put(scanCode, keyView);
            }
            postKeyDown(v, scanCode, event, pointerId);
        }
    }

    /**
     * Sends one press. Scan codes -10, -11, -20 and -21 become mouse button calls, and -30 and -31
     * become scrolls of +1 and -1. Any other code goes to the gamepad when the key mode is 1, or
     * else to JKeyListener. A combination key sends each child instead.
     */
    private void postKeyDown(View v, int scanCode, MotionEvent event, int pointerId) {
        KeyView keyView = (KeyView) v;
        Timber.d("scancode---postKeyDown:" + scanCode);
        Timber.d("scancode---postKeyDown:" + keyView.getText());
        Timber.d("scancode---postKeyDown:" + keyView);
        if (scanCode == -10) {
            mJVKeyMouseListener.onJVKeyLeftMouseDown();
        } else if (scanCode == -11) {
            mJVKeyMouseListener.onJVKeyMiddleMouseDown();
        } else if (scanCode == -20) {
            mJVKeyMouseListener.onJVKeyRightMouseDown();
        } else if (scanCode == -21) {
            mJVKeyMouseListener.onJVKeyRightMouseLongDown();
        } else if (scanCode == -30) {
            mJVKeyMouseListener.onJVKeyMouseScroll(1, event);
        }else if (scanCode == -31) {
            mJVKeyMouseListener.onJVKeyMouseScroll(-1, event);
        } else if (keyView.getKeyMode() == 1) {
            //todo 处理手柄的按键按下
            Timber.d("postKeyDown 手柄按键............. " + event);
            // Each child's own scan code is sent as a gamepad press.
            if (keyView.isCombination()) {
                for (KeyView childKeyView : keyView.getCombination()) {
                    postGameDpadDown(childKeyView.getScanCode());
                }
            } else {
                postGameDpadDown(scanCode);
            }
        } else { //普通按键
            if (keyView.isCombination()) {
                for (KeyView childKeyView : keyView.getCombination()) {
                    // Children take the full press path, including their own vibration. The early
                    // return skips the counterpart release and the vibration for the parent.
                    postKeyDown(childKeyView, childKeyView.getScanCode(), event, pointerId);
                }
                return;
            } else {//普通按键
                mJKeyListener.onJKeyDown(keyView);
            }
        }

        // -40 and -41 fall through the branches above as ordinary keys, then schedule the release
        // of their counterpart.
        if (scanCode == -40 || scanCode == -41) changeKey(scanCode);

        if (SPUtil.getVibrate() == 1) {
            // A pattern of 0 ms delay and 30 ms on; -1 means no repeat.
            JiLibApplication.vibrator.vibrate(new long[]{0, 30}, -1);   //震动
        }
    }

    /**
     * In pass mode, L2 and R2 go through the strategy's passKeyEvent with 1 as the last argument,
     * while the release path passes 0. Every other code becomes a KeyEvent press.
     */
    private void postGameDpadDown(int scanCode) {
        if (BaseGameDpadStrategy.isPassMode && (scanCode == KeyEvent.KEYCODE_BUTTON_L2 || scanCode ==
                KeyEvent.KEYCODE_BUTTON_R2)) {
            if (scanCode == KeyEvent.KEYCODE_BUTTON_L2) {
                JGameDpadManager.mStrategy.passKeyEvent(0, 10, 0, 0, 1);
            } else if (scanCode == KeyEvent.KEYCODE_BUTTON_R2) {
                JGameDpadManager.mStrategy.passKeyEvent(0, 12, 0, 0, 1);
            }
        } else {
            // The stored scan code is used as the KeyEvent key code.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, scanCode);
            JGameDpadManager.instance().handleKeyEvent(keyEvent);
        }
    }

    /**
     * For long-press and continuous keys, the first release only latches the key. Trace: touch one
     * presses; its release finds pressDown false, sets it and returns. Touch two's press is
     * ignored; its release clears the flag, cancels any repeat, and sends the up.
     */
    private void doKeyUp(View v, int scanCode, MotionEvent event) {
        KeyView keyView = (KeyView) v;
        if (keyView.isLongPress()) {
            if (!keyView.isPressDown()) {
                keyView.setPressDown(true);
                return;
            }
            keyView.setPressDown(false);

            //点击其他键的时候清理掉关联的长按
            if (longPressMap != null) {
                if (longPressMap.containsKey(scanCode)) {
                    longPressMap.remove(scanCode);
                }
            }
        }
        if (keyView.isContinuous()) {
            if (!keyView.isPressDown()) {
                keyView.setPressDown(true);
                return;
            }
            keyView.setPressDown(false);
            if (mHandler != null)
                mHandler.removeCallbacks(handlerMap.get(keyView.getScanCode()));

            if (handlerMap != null) {
                if (handlerMap.containsKey(scanCode)) {
                    handlerMap.remove(scanCode);
                }
            }
        }
        if (v instanceof RoundView) {
            // Restores the idle background that doKeyDown swapped out on press.
            v.setBackground(((RoundView) v).mNormalBackground);
        }

        postKeyUp(keyView, scanCode, event);
    }

    /**
     * 虚拟按键抬起事件
     *
     * @param keyView  按钮
     * @param scanCode 按钮的键码
     * @param event    监听事件
     */
    public void postKeyUp(KeyView keyView, int scanCode, MotionEvent event) {
        if (scanCode == -10) {
            mJVKeyMouseListener.onJVKeyLeftMouseUp();
        } else if (scanCode == -11) {
            mJVKeyMouseListener.onJVKeyMiddleMouseUp();
        } else if (scanCode == -20) {
            mJVKeyMouseListener.onJVKeyRightMouseUp();
        } else if (scanCode == -21) {
            mJVKeyMouseListener.onJVKeyRightMouseUp();
        } else if (scanCode == -30) {
            mJVKeyMouseListener.onJVKeyMouseScroll(1, event);
        }else if (scanCode == -31) {
            mJVKeyMouseListener.onJVKeyMouseScroll(-1, event);
        } else if (keyView.getKeyMode() == 1) {
            if (keyView.isCombination()) {
                for (KeyView childKeyView : keyView.getCombination()) {
                    postGameDpadUp(childKeyView.getScanCode());
                }
            } else {
                postGameDpadUp(scanCode);
            }
        } else { //普通按键
            if (keyView.isCombination()) {
                for (KeyView childKeyView : keyView.getCombination()) {
                    doKeyUp(childKeyView, childKeyView.getScanCode(), event);
                }
            } else {
                mJKeyListener.onJKeyUp(keyView);
            }
        }
    }

    /**
     * 游戏手柄抬起按键
     *
     * @param scanCode 键码
     */
    private void postGameDpadUp(int scanCode) {
        if (BaseGameDpadStrategy.isPassMode && (scanCode == KeyEvent.KEYCODE_BUTTON_L2 || scanCode ==
                KeyEvent.KEYCODE_BUTTON_R2)) {
            if (scanCode == KeyEvent.KEYCODE_BUTTON_L2) {
                JGameDpadManager.mStrategy.passKeyEvent(0, 10, 0, 0, 0);
            } else if (scanCode == KeyEvent.KEYCODE_BUTTON_R2) {
                JGameDpadManager.mStrategy.passKeyEvent(0, 12, 0, 0, 0);
            }
        } else {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, scanCode);
            JGameDpadManager.instance().handleKeyEvent(keyEvent);
        }
    }


    /**
     * Decides whether dragging a held key sends pointer deltas. In gamepad mode, fling keys drag.
     * For positive scan codes, non-fling keys drag. For zero or negative codes, fling keys drag.
     * For example, code 30 with fling off drags, and -10 with fling on drags.
     */
    private boolean isHoldMoveKey(KeyView keyView) {
        if (keyView.getKeyMode() == 1) {
            return keyView.isFling();
        }

        if (keyView.getScanCode() > 0) {
            return !keyView.isFling();
        }

        return keyView.isFling();
    }


    /**
     * Hit test that always requires the view to be visible.
     */
    private boolean touchEventInView(View v, float xf, float yf) {
        return touchEventInView(v, xf, yf, false);
    }

    /**
     * 判断点击事件是否在某个view内
     *
     * @param v    view
     * @param xf   mouseX
     * @param yf   mouseY
     * @param fake 是否为虚拟点击
     * @return 是否在View之内
     */
    private boolean touchEventInView(View v, float xf, float yf, boolean fake) {
        if (v == null) return false;
        if (fake || v.getVisibility() == VISIBLE) {
            int[] l = {0, 0};
            float x = xf;
            float y = yf;
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            l[0] = v.getLeft();
            l[1] = v.getTop();
            int left = l[0];
            int top = l[1];
            int bottom = top + height;
            int right = left + width;
            if (y >= top && y <= bottom && x >= left && x <= right) { //判断是否在view的范围之内，如果不在直接后退
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the control set: the lists are emptied, the new layout is scanned depth-first, and
     * only then is it added as a child, so the scan never sees this view itself.
     */
    public void setContentView(ViewGroup localView) {
        mView = localView;
        mVKeys.clear();
        mRocks.clear();
        mCircleWheels.clear();
        findViews(mView);
        addView(mView);
    }

    /**
     * Stores the value for controls collected later and applies it to the current keys and
     * rockers; circle wheels are not changed.
     */
    public void applyViewAlpha(float alpha) {
        viewAlpha = alpha;
        for (RoundView roundView : mVKeys) {
            roundView.setAlpha(alpha);
        }
        for (RockerView rockerView : mRocks) {
            rockerView.setAlpha(alpha);
        }
    }

    /**
     * 遍历整个layout布局，找到刚才已添加的所有控件
     *
     * @param vg
     */
    private void findViews(ViewGroup vg) {
        mGameDpadLeftRocker = mGameDpadRightRocker = null;
        for (int i = 0; i < vg.getChildCount(); i++) {
            // Nested groups are searched recursively; a control that is itself a ViewGroup would
            // be searched rather than collected.
            if (vg.getChildAt(i) instanceof ViewGroup) {
                ViewGroup tempGroup = (ViewGroup) vg.getChildAt(i);
                findViews(tempGroup);
            } else {
                if (vg.getChildAt(i) instanceof RoundView) {
                    RoundView child = (RoundView) vg.getChildAt(i);
                    child.setAlpha(viewAlpha);
                    mVKeys.add(child);
                } else if (vg.getChildAt(i) instanceof RockerView) {
                    final RockerView rockerView = (RockerView) vg.getChildAt(i);
                    Timber.d("findViews : " + rockerView);
                    rockerView.setAlpha(viewAlpha);
                    final int type = rockerView.getRockerType();
                    // A right gamepad rocker is type 1 in key mode 1 that has touch type 1 or
                    // angle-map mode; a left one is type 0 in key mode 1 with touch type 1. Their
                    // current margins are saved as home positions.
                    boolean isRightGameDpad = type == 1 && rockerView.keyMode == 1 && (rockerView
                            .gameDpadRockerTouchType == 1 || rockerView
                            .isAngleMapMode());
                    boolean isLeftGameDpad = type == 0 && rockerView.keyMode == 1
                            && rockerView.gameDpadRockerTouchType == 1;
                    Timber.d("");
                    if (isRightGameDpad) {
                        mGameDpadRightRocker = rockerView;
                        gameDpadRightRockerLeft = ((ViewGroup.MarginLayoutParams) rockerView
                                .getLayoutParams()).leftMargin;
                        gameDpadRightRockerTop = ((ViewGroup.MarginLayoutParams) mGameDpadRightRocker
                                .getLayoutParams()).topMargin;
                    }
                    if (isLeftGameDpad) {
                        mGameDpadLeftRocker = rockerView;
                        gameDpadLeftRockerLeft = ((ViewGroup.MarginLayoutParams) rockerView
                                .getLayoutParams()).leftMargin;
                        gameDpadLeftRockerTop = ((ViewGroup.MarginLayoutParams) mGameDpadLeftRocker
                                .getLayoutParams()).topMargin;
                    }


                    // Range reports are passed to mRockerViewListener together with the rocker
                    // that produced them.
                    rockerView.setOnRangeListener(new RockerView.OnRangeListener() {
                        @Override
                        public void onRange(float x, float y) {
                            if (mRockerViewListener != null) {
                                mRockerViewListener.onRockerViewRange(x, y, rockerView);
                            }
                        }
                    });
                    // Movement callbacks report eight directions.
                    rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
                    rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.OnShakeListener() {

                        @Override
                        public void onStart() {
                            // In key mode 0, the outer image switches to its pressed version when
                            // a touch starts, and onFinish switches it back; the image used
                            // depends on the rocker type.
                            if (rockerView.keyMode == 0) {
                                if (type == 0) {
                                    rockerView.setRockBackOut(((BitmapDrawable) getResources().getDrawable(R.mipmap
                                            .rock_wasd_press)).getBitmap());
                                } else {
                                    rockerView.setRockBackOut(((BitmapDrawable) getResources().getDrawable(R.mipmap
                                            .rock_bg_out_press)).getBitmap());
                                }
                            }
                            if (JVKeyView.this.mRockerViewListener != null) {
                                JVKeyView.this.mRockerViewListener.onRockerViewStart(rockerView);
                            }
                        }

                        @Override
                        public void direction(RockerView.Direction direction) {
                            if (JVKeyView.this.mRockerViewListener != null) {
                                JVKeyView.this.mRockerViewListener.onRockerViewDirection(direction, rockerView);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (rockerView.keyMode == 0) {
                                if (type == 0) {
                                    rockerView.setRockBackOut(((BitmapDrawable) getResources().getDrawable(R.mipmap
                                            .rock_wasd_normal)).getBitmap());
                                } else {
                                    rockerView.setRockBackOut(((BitmapDrawable) getResources().getDrawable(R.mipmap
                                            .rock_bg_out_normal)).getBitmap());
                                }
                            }
                            if (JVKeyView.this.mRockerViewListener != null) {
                                JVKeyView.this.mRockerViewListener.onRockerViewFinish(rockerView);
                            }
                        }
                    });
                    // Angle changes are only logged.
                    rockerView.setOnAngleChangeListener(new RockerView.OnAngleChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void angle(double angle) {
                            Timber.d("angele:" + angle);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    mRocks.add(rockerView);
                } else if (vg.getChildAt(i) instanceof CircleWheelView) {
                    CircleWheelView circleWheelView = (CircleWheelView) vg.getChildAt(i);
                    // A click on a wheel comes back through onWheelClick as a full press and
                    // release.
                    circleWheelView.setMOnWheelClickListener(this);
                    mCircleWheels.add(circleWheelView);
                }
            }
        }

    }

    public void setRockerViewListener(RockerViewListener rockerViewListener) {
        this.mRockerViewListener = rockerViewListener;
    }

    public void setJKeyListener(JKeyBoardView.JKeyListener jKeyListener) {
        this.mJKeyListener = jKeyListener;
    }

    public void setJVKeyMouseListener(JVKeyMouseListener jvKeyMouseListener) {
        // Must be set before the first touch, because the mouse path and the mouse scan codes call
        // it directly.
        this.mJVKeyMouseListener = jvKeyMouseListener;
    }


    /**
     * Receives the rocker callbacks wired up in findViews, each tagged with its source rocker.
     */
    public interface RockerViewListener {

        void onRockerViewDirection(RockerView.Direction direction, RockerView rockerView);

        void onRockerViewRange(float x, float y, RockerView rockerView);

        void onRockerViewStart(RockerView rockerView);

        void onRockerViewFinish(RockerView rockerView);
    }

    /**
     * Receives the mouse output of the overlay: raw events for mouse fingers, button presses and
     * scrolls for special scan codes, and drag deltas.
     */
    public interface JVKeyMouseListener {
        /**
         * Both move methods receive deltas in pixels since the previous event, not positions;
         * onJVKeyMove is used only for drags on gamepad-mode keys.
         */
        void onJVKeyMove(int nowX, int nowY);

        void onJVKeyMoveWithCheck(int nowX, int nowY);

        void onJVKeyLeftMouseDown();

        void onJVKeyLeftMouseUp();

        void onJVKeyMiddleMouseDown();

        void onJVKeyMiddleMouseUp();

        void onJVKeyRightMouseDown();

        void onJVKeyRightMouseLongDown();

        void onJVKeyRightMouseUp();

        /**
         * Gets the untouched MotionEvent for pointers that fell through to the mouse path.
         */
        void onDispatchTouchEvent(MotionEvent event);

        /**
         * The first argument is +1 for scan code -30 and -1 for -31, on both press and release.
         */
        void onJVKeyMouseScroll(int direct, MotionEvent event);
    }
}
