/*
 * Turns Android gamepad key and motion events into either JSON pass-through messages or
 * synthesized keyboard and mouse input sent through the global presenter. Key events are first
 * mapped to internal event codes through mEvent2CodeMap. In pass mode those codes go out as
 * down/up messages through passKeyEvent; otherwise they select a binding installed by setStrategy,
 * and doKeyAction runs a per-code press task or moves the cursor. handleJoyStick reads every axis
 * of a motion event and compares it with last-seen values kept in fields. It then either passes
 * stick and trigger values through, or feeds the sticks to the stick controllers and turns
 * triggers and the hat switch into synthetic key events; isPassMode is static, so the mode applies
 * to every instance.
 */
package cn.soltenex.android.ji.core.gamedpad.strategy;

import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.gamedpad.GameDpadEventPass;
import cn.soltenex.android.ji.core.gamedpad.stick.LeftStickController;
import cn.soltenex.android.ji.core.gamedpad.stick.RightStickController;
import cn.soltenex.android.ji.root.EvdevTranslator;

import com.google.gson.Gson;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BaseGameDpadStrategy implements IGameDpadStrategy {

    /**
     * Tolerance for passStickEvent: a non-zero touch-stick position within 0.01 of the last sent
     * value on both axes is dropped. For example, last (0.50, 0.20) and new (0.505, 0.20) is
     * skipped, while new (0.52, 0.20) is sent.
     */
    public static final float TOUCH_STICK_PASS_EPSILON = 0.01f;

    /**
     * Configured bindings keyed by GameDpadEvent.eventCode, rebuilt by setStrategy and consulted
     * only when not in pass mode.
     */
    public final Map<Integer, GameDpadEvent> mEventKeysMap = new HashMap<>();
    /**
     * Press tasks created lazily per event code, so the down and the later up of the same button
     * share one task and its state; cleared together with the bindings in setStrategy.
     */
    public final Map<Integer, BasePressTask> mEventTaskMap = new HashMap<>();
    /**
     * Static and shared by all instances, mapping Android key codes to internal event codes. BACK
     * and BUTTON_SELECT both map to 15, so either key triggers the same binding; a key missing
     * here resolves to 0 in handleKeyEvent(int, int).
     */
    public final static Map<Integer, Integer> mEvent2CodeMap = new HashMap<>();
    /**
     * Labels per internal code, used only as the name argument that doKeyAction logs. It also
     * covers codes 17, 18 and the stick directions 101 to 115, which have no key-code entry in
     * mEvent2CodeMap.
     */
    public final static Map<Integer, String> mEventName = new HashMap<>();

    /**
     * Last hat axis values; a hat change becomes a d-pad down or up only when the new value
     * differs from these.
     */
    public float mLastHatX;
    public float mLastHatY;

    /**
     * Stick axes of the current motion event; the Z fields hold the VSCROLL axis truncated to int,
     * which doMoveAction scales by moveRate.
     */
    public float mLeftJoyStick_X;
    public float mLeftJoyStick_Y;
    public float mLeftJoyStick_Z;
    /**
     * Stick values of the previous motion event; in pass mode a stick is sent only when either of
     * its axes differs from these.
     */
    public float mLeftJoyStickLast_X;
    public float mLeftJoyStickLast_Y;
    public float mRightJoyStick_X;
    public float mRightJoyStick_Y;
    public float mRightJoyStick_Z;
    public float mRightJoyStickLast_X;
    public float mRightJoyStickLast_Y;
    /**
     * Last trigger values, used for plain change detection in pass mode and for zero / non-zero
     * edge detection in mapped mode.
     */
    public float mLastLTrigger;
    public float mLastRTrigger;
    /**
     * Last touch-stick positions sent by passStickEvent, kept apart from the physical stick fields
     * and cleared by resetTouchStickPassState.
     */
    public float mTouchStickLastLeft_X;
    public float mTouchStickLastLeft_Y;
    public float mTouchStickLastRight_X;
    public float mTouchStickLastRight_Y;

    /**
     * Static and mutable: picks pass-through messages or local bindings for key and motion
     * handling across every instance, starting as pass mode.
     */
    public static boolean isPassMode = true;

    static {
        //十字轴
        mEvent2CodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_DPAD_UP, 3);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 4);

        //功能键
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_X, 5);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_Y, 6);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_A, 7);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_B, 8);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_L1, 9);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_L2, 10);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_R1, 11);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_R2, 12);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 13);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 14);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 15);
        // BACK shares code 15 with SELECT; postKeyActionEvent(KeyEvent) also rewrites BACK to
        // SELECT before the lookup.
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BACK, 15);
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_START, 16);
        // Mode jumps to 21. Of the codes in between, 19 and 20 are sent by handleJoyStick as the
        // left and right stick codes in pass mode, and 17 and 18 only have labels.
        mEvent2CodeMap.put(KeyEvent.KEYCODE_BUTTON_MODE, 21);

        mEventName.put(1, "十字左键");
        mEventName.put(2, "十字右键");
        mEventName.put(3, "十字上键");
        mEventName.put(4, "十字下键");

        mEventName.put(5, "X");
        mEventName.put(6, "Y");
        mEventName.put(7, "A");
        mEventName.put(8, "B");

        mEventName.put(9, "LB");
        mEventName.put(10, "LT");
        mEventName.put(11, "RB");
        mEventName.put(12, "RT");

        mEventName.put(13, "LS");
        mEventName.put(14, "RS");

        mEventName.put(15, "手柄Back键");
        mEventName.put(16, "手柄Start键");

        mEventName.put(21, "手柄电源键");

        //左摇杆未按到底 按下的键
        //右摇杆未按到底 按下的键
        mEventName.put(17, "左摇杆 未按到底 按下的键");
        mEventName.put(18, "右摇杆 未按到底 按下的键");

        // Stick direction codes used as GameDpadEvent.eventCode in doMoveAction: 101, 103, 105 and
        // 107 belong to the left stick, 109 to 115 to the right.
        mEventName.put(101, "左摇杆 -- 向左");
        mEventName.put(103, "左摇杆 -- 向右");

        mEventName.put(105, "左摇杆 -- 向上");
        mEventName.put(107, "左摇杆 -- 向下");

        mEventName.put(109, "右摇杆 -- 向左");
        mEventName.put(111, "右摇杆 -- 向右");

        mEventName.put(113, "右摇杆 -- 向上");
        mEventName.put(115, "右摇杆 -- 向下");
    }

    /**
     * One configured binding. eventCode selects the gamepad input; actionType selects the effect
     * (1 mouse buttons, 2 keyboard keys, 3 to 8 cursor or scroll steps in doKeyAction); scanCodes
     * lists the buttons or keys; moveRate scales stick steps in doMoveAction. Unset, version stays
     * 1 and moveRate stays 10.
     */
    public static class GameDpadEvent {

        public int version = 1;

        public int eventCode;

        public int actionType;
        public List<Integer> scanCodes;

        public int moveRate = 10;

        @Override
        public String toString() {
            return "GameDpadEvent{" +
                    "version=" + version +
                    ", eventCode=" + eventCode +
                    ", actionType=" + actionType +
                    ", scanCodes=" + scanCodes +
                    ", moveRate=" + moveRate +
                    '}';
        }
    }

    /**
     * Replaces the whole configuration. Both maps are cleared before the null check, so null
     * leaves no bindings at all and shows a failure toast. When the list holds two events with the
     * same eventCode, the later one wins.
     */
    public void setStrategy(List<GameDpadEvent> events) {

        mEventKeysMap.clear();
        mEventTaskMap.clear();

        if (events == null) {
            ToastUtils.showToast(BaseApplication.getInstance(), "使用失败", 0);
            return;
        }

        for (GameDpadEvent event : events) {
            mEventKeysMap.put(event.eventCode, event);
        }

        Timber.d("setStrategy size: " + mEventKeysMap.size());
        Timber.d("setStrategy map: " + mEventKeysMap);
        Timber.d("setStrategy : " + events);
    }

    /**
     * Reads every axis of one motion event, routes sticks and triggers according to isPassMode,
     * then in either mode turns the hat switch into d-pad key edges. Returns true when a stick is
     * off-centre (pass mode), when a stick is past its flat zone or a trigger crosses zero (mapped
     * mode), or when the hat is not centred.
     */
    @Override
    public boolean handleJoyStick(MotionEvent event) {
        Timber.d("handleJoyStick # %s", event.getDevice());
        // Fallback dead zone of 0.1 per axis. The try block assigns X, Y, Z and RZ in that order,
        // so if the device or a motion range is unavailable partway, only the remaining axes keep
        // 0.1.
        float flat_X = 0.1f;
        float flat_Y = 0.1f;
        float flat_Z = 0.1f;
        float flat_R = 0.1f;

        try {
            flat_X = event.getDevice().getMotionRange(MotionEvent.AXIS_X).getFlat();
            flat_Y = event.getDevice().getMotionRange(MotionEvent.AXIS_Y).getFlat();

            flat_Z = event.getDevice().getMotionRange(MotionEvent.AXIS_Z).getFlat();
            flat_R = event.getDevice().getMotionRange(MotionEvent.AXIS_RZ).getFlat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timber.d("handleJoyStick flat : " + flat_X + " " + flat_Y + " " + flat_Z + " " + flat_R);

        // 移动 -- 方向键
        float hat_x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hat_y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        //左摇杆
        mLeftJoyStick_X = event.getAxisValue(MotionEvent.AXIS_X);
        mLeftJoyStick_Y = event.getAxisValue(MotionEvent.AXIS_Y);
        //两个触发键
        float lTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        float rTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);

        // The right stick is read from the Z and RZ axes, whose dead zones are flat_Z and flat_R.
        mRightJoyStick_X = event.getAxisValue(MotionEvent.AXIS_Z);
        mRightJoyStick_Y = event.getAxisValue(MotionEvent.AXIS_RZ);

        Timber.d("handleJoyStick hat # %s", hat_x + " " + hat_y);
        Timber.d("handleJoyStick before 左摇杆:" + mLeftJoyStick_X + "  " + mLeftJoyStick_Y);
        Timber.d("handleJoyStick before 右摇杆:" + mRightJoyStick_X + "  " + mRightJoyStick_Y);
        Timber.d("handleJoyStick before trigger:" + lTrigger + "  " + rTrigger);

        // In pass mode no dead zone applies; raw values go out whenever they change.
        boolean consumed = false;
        if (isPassMode) {
            // 19 = left stick, 20 = right stick, 10 = LT, 12 = RT
            if (mLeftJoyStick_X != mLeftJoyStickLast_X || mLeftJoyStick_Y != mLeftJoyStickLast_Y) {
                passKeyEvent(0, 19, mLeftJoyStick_X, mLeftJoyStick_Y, 0);
            }

            if (mRightJoyStick_X != mRightJoyStickLast_X || mRightJoyStick_Y != mRightJoyStickLast_Y) {
                passKeyEvent(0, 20, mRightJoyStick_X, mRightJoyStick_Y, 0);
            }

            // Triggers are sent as analog values under codes 10 and 12. handleKeyEvent(int, int)
            // drops key events with those codes in pass mode, so trigger input reaches the
            // receiver only through these messages.
            if (lTrigger != mLastLTrigger) {
                mLastLTrigger = lTrigger;
                passKeyEvent(0, 10, 0, 0, lTrigger);
            }
            if (rTrigger != mLastRTrigger) {
                mLastRTrigger = rTrigger;
                passKeyEvent(0, 12, 0, 0, rTrigger);
            }

            // Only the sticks count here; a trigger change alone returns false unless the hat is
            // held.
            consumed = (mLeftJoyStick_X != 0 || mLeftJoyStick_Y != 0 || mRightJoyStick_X != 0 || mRightJoyStick_Y != 0);

        } else {
            // 移动 -- 左摇杆
            if (Math.abs(mLeftJoyStick_X) > flat_X || Math.abs(mLeftJoyStick_Y) > flat_Y) {
                mLeftJoyStick_Z = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                leftStickController.onMove(mLeftJoyStick_X, mLeftJoyStick_Y);
                consumed = true;
            }

            // Both axes inside the flat reset the controller, and this happens on every centred
            // event, not only on the transition.
            if (Math.abs(mLeftJoyStick_X) <= flat_X && Math.abs(mLeftJoyStick_Y) <= flat_Y) {
                Timber.d("handleJoyStick 左摇杆: 归零");
                leftStickController.resetJoyStick();
            }

            if (Math.abs(mRightJoyStick_X) > flat_Z || Math.abs(mRightJoyStick_Y) > flat_R) {
                mRightJoyStick_Z = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                Timber.d("handleJoyStick 移动 -- 右摇杆:" + mRightJoyStick_X + "  " + mRightJoyStick_Y + " " + mRightJoyStick_Z);
                rightStickController.onMove(mRightJoyStick_X, mRightJoyStick_Y);
                consumed = true;
            }

            if (Math.abs(mRightJoyStick_X) <= flat_Z && Math.abs(mRightJoyStick_Y) <= flat_R) {
                Timber.d("handleJoyStick 右摇杆: 归零");
                rightStickController.resetJoyStick();
            }

            // Triggers act as digital L2 and R2. DOWN fires only on a change from 0 to non-zero,
            // UP only on a change from non-zero to 0, so 0 to 0.3 presses, 0.3 to 0.8 does
            // nothing, and 0.8 to 0 releases.
            if (lTrigger != mLastLTrigger) {
                if (lTrigger > 0f && mLastLTrigger == 0f) {
                    handleKeyEvent(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.ACTION_DOWN);
                    consumed = true;
                } else if (lTrigger == 0f && mLastLTrigger != 0f) {
                    handleKeyEvent(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.ACTION_UP);
                    consumed = true;
                }
                mLastLTrigger = lTrigger;
            }
            if (rTrigger != mLastRTrigger) {
                if (rTrigger > 0f && mLastRTrigger == 0f) {
                    handleKeyEvent(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.ACTION_DOWN);
                    consumed = true;
                } else if (rTrigger == 0f && mLastRTrigger != 0f) {
                    handleKeyEvent(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.ACTION_UP);
                    consumed = true;
                }
                mLastRTrigger = rTrigger;
            }

        }

        // Updated after either branch, so the next pass-mode comparison sees this event's values
        // even when mapped mode handled it.
        mLeftJoyStickLast_X = mLeftJoyStick_X;
        mLeftJoyStickLast_Y = mLeftJoyStick_Y;

        mRightJoyStickLast_X = mRightJoyStick_X;
        mRightJoyStickLast_Y = mRightJoyStick_Y;

        // handle X Hat event
        if (hat_x != mLastHatX) {
            if (hat_x == 0f) {
                // up event
                if (mLastHatX == 1f) {
                    // send right key up event
                    handleKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
                } else if (mLastHatX == -1f) {
                    // send left key up event
                    handleKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
                }
            } else if (hat_x == 1f) {
                // right down event
                handleKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
            } else if (hat_x == -1f) {
                // left down event
                handleKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
            }

            mLastHatX = hat_x;
        }

        // handle Y Hat event
        if (hat_y != mLastHatY) {
            if (hat_y == 0f) {
                if (mLastHatY == 1f) {
                    // send down key up event
                    handleKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
                } else if (mLastHatY == -1f) {
                    // send up key up event
                    handleKeyEvent(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);
                }
            } else if (hat_y == 1f) {
                // down down event
                handleKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);
            } else if (hat_y == -1f) {
                // up down event
                handleKeyEvent(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);
            }

            mLastHatY = hat_y;
        }


        // A hat that is not centred marks the event consumed in both modes.
        if (hat_x == 0f && hat_y == 0f) {

        } else {
            consumed = true;
        }

        return consumed;
    }

    /**
     * Each controller is built with this strategy as its owner. handleJoyStick sends above-flat
     * positions to onMove and centred ones to resetJoyStick.
     */
    public LeftStickController leftStickController = new LeftStickController(this);
    public RightStickController rightStickController = new RightStickController(this);

    float get2Float(float val) {
        return new BigDecimal(val).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Turns a stick position into a cursor step for a direction binding. Left-stick codes take
     * mLeftJoyStick_Z and right-stick codes take mRightJoyStick_Z as the scroll step; each value
     * is multiplied by moveRate and truncated to int. Any other code leaves all three steps at 0.
     */
    public void doMoveAction(GameDpadEvent event, float cx, float cy) {
        int _cx = 0;
        int _cy = 0;
        int _cz = 0;

        switch (event.eventCode) {
            // 左摇杆 左/右/上/下
            case 101:
            case 103:
            case 105:
            case 107:
                Timber.d("doMoveAction : 左摇杆 ");
                // Example: cx 0.45, cy -0.2 and moveRate 10 give _cx 4 and _cy -2. Truncation goes
                // toward zero, so at rate 10 any magnitude below 0.1 becomes 0.
                _cx = (int) (cx * event.moveRate);
                _cy = (int) (cy * event.moveRate);
                _cz = (int) (mLeftJoyStick_Z * event.moveRate);
                break;

            // 右摇杆 左/右/上/下
            case 109:
            case 111:
            case 113:
            case 115:
                _cx = (int) (cx * event.moveRate);
                _cy = (int) (cy * event.moveRate);
                _cz = (int) (mRightJoyStick_Z * event.moveRate);
                break;

            default:
                break;
        }

        Timber.d("doMoveAction :  " + _cx + "  " + _cy);

        // 3 = left, 4 = right, 5 = up, 6 = down
        switch (event.actionType) {
            case 3:
                doMouseMove(-Math.abs(_cx), _cy, _cz);
                break;

            case 4:
                doMouseMove(Math.abs(_cx), _cy, _cz);
                break;

            case 5:
                doMouseMove(_cx, -Math.abs(_cy), _cz);
                break;

            case 6:
                doMouseMove(_cx, Math.abs(_cy), _cz);
                break;

            default:
                break;
        }
    }

    /**
     * Only the listed gamepad keys and BACK are forwarded, with both down and up actions; every
     * other key code falls through the switch and is ignored.
     */
    @Override
    public void handleKeyEvent(KeyEvent event) {
        Timber.d("handleKeyEvent # %s", event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:

            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_R2:
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case KeyEvent.KEYCODE_BUTTON_THUMBR:

            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_MODE:

                postKeyActionEvent(event);
                break;

        }
    }

    /**
     * BACK becomes BUTTON_SELECT here, and both resolve to event code 15.
     */
    public void postKeyActionEvent(KeyEvent event) {
        Timber.d("ak47 postKeyActionEvent");
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
        }
        handleKeyEvent(keyCode, event.getAction());
    }

    /**
     * Common entry for real key events and for the synthetic ones handleJoyStick makes from the
     * hat and triggers; a key code with no mapping becomes event code 0.
     */
    void handleKeyEvent(int keyCode, int action) {
        Timber.d("handleKeyEvent  # action:%s", action);

        Integer eventCode = mEvent2CodeMap.get(keyCode);
        Timber.d( "postKeyActionEvent  # integer:%s", eventCode );

        int event_code = 0;

        if (eventCode != null) {
            event_code = eventCode;
        }

        if(isPassMode) {
            Timber.d("postKeyActionEvent 1 # event.getAction():%s",  action );
            // 10 = LT, 12 = RT
            if(event_code == 10 || event_code == 12) {
                Timber.d("postKeyActionEvent  # EVENT_KEY_BUTTON_L2 | EVENT_KEY_BUTTON_R2 不处理透传");
                return;
            }

            // KeyEvent.ACTION_DOWN and ACTION_UP share their values with MotionEvent.ACTION_DOWN
            // and ACTION_UP, so key actions match these checks. A down becomes pass action 1 and
            // an up becomes pass action 2, with no coordinates; any other action sends nothing.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                passKeyEvent(1, event_code);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
                passKeyEvent(2, event_code);
            }
        }else{
            postKeyActionEvent( event_code, action );
        }
    }

    /**
     * Mapped-mode lookup; an event code with no binding from setStrategy is only logged.
     */
    public void postKeyActionEvent(int event_code, int action) {
        Timber.d("postKeyActionEvent # eventCode:%s", event_code);
        GameDpadEvent gameDpadEvent = mEventKeysMap.get(event_code);
        Timber.d("postKeyActionEvent # gameDpadEvent:%s", gameDpadEvent);

        if (gameDpadEvent != null) {
            doKeyAction(gameDpadEvent, action, mEventName.get(event_code));
        }else{
            Timber.d("postKeyActionEvent # gameDpadEvent null");
        }
    }

    /**
     * On down, actionType 1 or 2 presses every scan code through the task stored for this event
     * code. Types 3 to 6 move the cursor by one unit (left, right, up, down), and 7 and 8 send a
     * scroll step of 1 and -1. On up, the stored task releases its codes.
     */
    public void doKeyAction(GameDpadEvent event, int action, String name) {
        int type = event.actionType;
        List<Integer> keys = event.scanCodes;
        int event_code = event.eventCode;

        Timber.d("ak77---" + action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                Timber.d("按下 : %s", name + " actionType:" + type);
                switch (type) {
                    // 鼠标按键
                    case 1:
                        // Mouse buttons have no repeat guard: state is set and doPress runs on
                        // every down, unlike the keyboard case.
                        if (keys == null || keys.size() == 0) {
                            Timber.d("没有设置 : %s", name);
                            break;
                        }
                        BasePressTask mouseTask = mEventTaskMap.get(event_code);
                        if (mouseTask == null) {
                            mouseTask = new MousePressTask(event);
                            mEventTaskMap.put(event_code, mouseTask);
                        }

                        // state: 1 = pressed, 0 = released
                        mouseTask.state = 1;
                        mouseTask.doPress();
                        break;

                    // 键盘按键
                    case 2:
                        // Missing scan codes end the method here, which has the same effect as
                        // breaking out.
                        if (keys == null || keys.size() == 0) {
                            Timber.d("没有设置 : %s", name);
                            return;
                        }
                        BasePressTask pressTask = mEventTaskMap.get(event_code);
                        if (pressTask == null) {
                            pressTask = new KeyPressTask(event);
                            mEventTaskMap.put(event_code, pressTask);
                        }

                        Timber.d("ak47 task.state:" + pressTask.state);

                        // State 1 means the keys are already held, so a repeated down such as key
                        // auto-repeat does not press them again.
                        if (pressTask.state == 1) {
                            return;
                        }

                        pressTask.state = 1;
                        pressTask.doPress();
                        break;

                    // Cursor steps need no scan codes and create no task. Their up event returns
                    // early when scanCodes is empty, or otherwise finds no task.
                    case 3:
                        doMouseMove(-1, 0, 0);
                        break;

                    case 4:
                        doMouseMove(1, 0, 0);
                        break;

                    case 5:
                        doMouseMove(0, -1, 0);
                        break;

                    case 6:
                        doMouseMove(0, 1, 0);
                        break;

                    case 7:
                        doMouseMove(0, 0, 1);
                        break;

                    case 8:
                        doMouseMove(0, 0, -1);
                        break;

                    default:
                        break;
                }

                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:

                Timber.d("抬起 : %s", name);
                // A release needs scan codes and an existing task; the state 0 check makes a
                // second up do nothing.
                if (keys == null || keys.size() == 0) {
                    Timber.d("没有设置 : %s", name);
                    return;
                }
                BasePressTask task = mEventTaskMap.get(event.eventCode);
                if (task != null) {
                    if (task.state == 0) {
                        return;
                    }
                    task.state = 0;
                    task.doRelease();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends touch-stick positions in pass format (19 is left, any other code right), dropping
     * near-duplicates and repeated zeros but always sending the first return to zero. Last (0.3,
     * 0.1) then (0, 0) is sent and stored; another (0, 0) is dropped. From zero, (0.005, 0) is
     * dropped as within the tolerance.
     */
    public void passStickEvent(int eventCode, float x, float y) {
        // 19 = left stick, otherwise right stick
        int eventLeftCode = 19;
        boolean isLeftStick = eventCode == eventLeftCode;

        float lastX = isLeftStick ? mTouchStickLastLeft_X : mTouchStickLastRight_X;
        float lastY = isLeftStick ? mTouchStickLastLeft_Y : mTouchStickLastRight_Y;

        boolean isZero = x == 0f && y == 0f;
        boolean wasZero = lastX == 0f && lastY == 0f;

        if (!isZero && Math.abs(x - lastX) <= TOUCH_STICK_PASS_EPSILON && Math.abs(y - lastY) <= TOUCH_STICK_PASS_EPSILON) {
            Timber.d("passStickEvent skip # eventCode:" + eventCode + " x:" + x + " y:" + y);
            return;
        }

        if (isZero && wasZero) {
            return;
        }

        if (isLeftStick) {
            mTouchStickLastLeft_X = x;
            mTouchStickLastLeft_Y = y;
        } else {
            mTouchStickLastRight_X = x;
            mTouchStickLastRight_Y = y;
        }

        passKeyEvent(0, eventCode, x, y, 0);
    }

    /**
     * Clears the touch-stick memory so the next position is compared against zero; a zero position
     * right after this is dropped as a repeat.
     */
    public void resetTouchStickPassState() {
        mTouchStickLastLeft_X = 0f;
        mTouchStickLastLeft_Y = 0f;
        mTouchStickLastRight_X = 0f;
        mTouchStickLastRight_Y = 0f;
    }

    /**
     * Builds one JSON message (action 0 is analog, 1 down, 2 up), records the send time in
     * JPersenter.mLastOpTime, and hands the string to the presenter; a new Gson is made on each
     * call.
     */
    public void passKeyEvent(int action, int eventCode, float x, float y, float trigger) {

        GameDpadEventPass event = new GameDpadEventPass();
        event.actionType = action;
        event.eventCode = eventCode;
        event.x = x;
        event.y = y;
        event.trigger = trigger;

        Gson gson = new Gson();
        String s = gson.toJson(event);
        Timber.d("passKeyEvent:" + s);

        JPersenter.mLastOpTime = System.currentTimeMillis();
        JiLibApplication.mJPresenter.requestSendToGOperator(s);
    }


    /**
     * Button form of the message, with x, y and trigger all zero.
     */
    private void passKeyEvent(int action, int eventCode){
        passKeyEvent(action,eventCode,0,0,0);
    }


    /**
     * state is 1 while pressed and 0 once released, written by doKeyAction; it is volatile.
     * Subclasses walk gameDpadEvent.scanCodes in list order.
     */
    public static abstract class BasePressTask {

        public volatile int state;

        public GameDpadEvent gameDpadEvent;

        public BasePressTask(GameDpadEvent gameDpadEvent) {
            this.gameDpadEvent = gameDpadEvent;
        }

        public abstract void doPress();

        public abstract void doRelease();
    }

    /**
     * Inner class, so it calls the outer doKeyPress and doKeyRelease; release walks the codes in
     * the same order as press.
     */
    public class KeyPressTask extends BasePressTask {

        public KeyPressTask(GameDpadEvent gameDpadEvent) {
            super(gameDpadEvent);
        }

        @Override
        public void doPress() {
            Timber.d("ak47 doPress.....");
            for (Integer code : gameDpadEvent.scanCodes) {
                doKeyPress(code);
            }
        }

        @Override
        public void doRelease() {
            for (Integer code : gameDpadEvent.scanCodes) {
                doKeyRelease(code);
            }
        }
    }

    /**
     * Each scan code is sent as a mouse button at the current cursor position.
     */
    public class MousePressTask extends BasePressTask {

        public MousePressTask(GameDpadEvent gameDpadEvent) {
            super(gameDpadEvent);
        }

        @Override
        public void doPress() {
            for (Integer code : gameDpadEvent.scanCodes) {
                doMousePress(code);
            }
        }

        @Override
        public void doRelease() {
            for (Integer code : gameDpadEvent.scanCodes) {
                doMouseRelease(code);
            }
        }
    }


    /**
     * Codes pass through EvdevTranslator.switchScanCode before reaching the presenter, both here
     * and in doKeyRelease.
     */
    public void doKeyPress(int code) {

        Timber.d("doKeyPress # %s", code);

        JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(code));
    }

    public void doKeyRelease(int code) {
        Timber.d("doKeyRelease # %s", code);

        JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(code));
    }

    /**
     * The cursor position and Z come from JiActivity.me, so without it mouse presses and releases
     * are dropped.
     */
    public void doMousePress(int code) {

        if (JiActivity.me != null) {
            JiLibApplication.mJPresenter.mMousePressed(JiActivity.me.cursorX, JiActivity.me.cursorY, JiActivity.me.currentMouseZ, code);
        }
    }

    public void doMouseRelease(int code) {

        if (JiActivity.me != null) {
            JiLibApplication.mJPresenter.mMouseReleased(JiActivity.me.cursorX, JiActivity.me.cursorY, JiActivity.me.currentMouseZ, code);
        }
    }

    /**
     * Updates the cursor image with the relative step, then sends cursorX and cursorY, read after
     * that call, together with z and the relative deltas; nothing happens without JiActivity.me.
     */
    public void doMouseMove(int x, int y, int z) {
        Timber.d("doMouseMove # " + x + " " + y);
        if (JiActivity.me != null) {
            JiActivity.me.upDataCursorImage(x, y);
            JiLibApplication.mJPresenter.mMouseMoved(JiActivity.me.cursorX, JiActivity.me.cursorY, z, x, y);
        }
    }
}
