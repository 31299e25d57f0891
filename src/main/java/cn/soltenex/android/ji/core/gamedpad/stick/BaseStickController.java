/*
 * Turns joystick coordinates into repeated direction events for a strategy. onMove stores the
 * latest x/y and queues stickTask on a handler. The task sorts the angle into one of eight
 * 45-degree sectors. When the sector changes it first releases all five codes, then posts that
 * sector's axis events plus a limit state, and re-queues itself every 20 ms until resetJoyStick
 * sets isReset. Subclasses supply only the five event codes, so both sticks share this loop and
 * the coordinate fields it reads.
 */
package cn.soltenex.android.ji.core.gamedpad.stick;

import android.os.Handler;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.views.RockerView;

import java.util.HashMap;

import timber.log.Timber;

public abstract class BaseStickController {
    /**
     * Receives every event; its mEventKeysMap decides whether a code maps to a key press or a
     * move.
     */
    protected BaseGameDpadStrategy strategy;
    protected Handler mStickRunHandler;
    /**
     * Milliseconds between repeats of stickTask while the stick is held away from reset.
     */
    public static final int mStickRunDelay = 20;
    /**
     * Written by onMove and read on every task run, so the repeating task always works with the
     * newest position.
     */
    private float mJoyStick_X;
    private float mJoyStick_Y;
    /**
     * Last sector handled; CENTER after construction and after reset, so the first sector seen
     * afterwards always counts as a change.
     */
    RockerView.Direction mLeftStickTempDirection = RockerView.Direction.DIRECTION_CENTER;
    /**
     * Volatile so a reset written from one thread stops the task's rescheduling if the task runs
     * on another.
     */
    public volatile boolean isReset = true;
    /**
     * A stick magnitude above this counts as pushed to the limit.
     */
    public static final float mStickLimitValue = 0.95f;

    public abstract int getEventCodeLeft();

    public abstract int getEventCodeRight();

    public abstract int getEventCodeUp();

    public abstract int getEventCodeDown();

    public abstract int getEventCodeLimit();

    /**
     * Each controller gets its own handler, so removing callbacks here never touches the other
     * stick's task.
     */
    public BaseStickController(BaseGameDpadStrategy strategy) {
        this.strategy = strategy;
        this.mStickRunHandler = JiLibApplication.createHandler();
    }

    public void onMove(float x, float y) {
        Timber.d("onMove.............");
        isReset = false;
        mJoyStick_X = x;
        mJoyStick_Y = y;
        // Removing before posting keeps at most one queued stickTask, and the loop restarts at
        // once with the new coordinates.
        mStickRunHandler.removeCallbacks(stickTask);
        mStickRunHandler.post(stickTask);
    }


    /**
     * One pass of the hold loop: classify, emit, then re-queue unless reset. Angles are whole
     * degrees in 0..359, so no value lands exactly on a .5 sector boundary.
     */
    Runnable stickTask = new Runnable() {
        @Override
        public void run() {
            HashMap<String, Object> anglePacket = getStickAngle(mJoyStick_X, mJoyStick_Y);
            double angle = (double) anglePacket.get("angle");
            boolean isLimit = (boolean) anglePacket.get("limit");
            // Example: x=0.7, y=-0.7 gives 315 degrees, the up-right sector; x=0, y=1 gives 90,
            // which is down, matching window coordinates where y grows downward.
            if ((0 <= angle && 22.5 > angle) || (337.5 <= angle && 360 > angle)) {
                Timber.d("stickTask angle # 右");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_RIGHT) {
                    // Release happens before the new direction is stored, so keys of the old
                    // sector are not left held. The clear also drops queued tasks, but this
                    // running pass still re-queues itself below.
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_RIGHT;
                }
                postStickRightAction(isLimit);

            } else if (22.5 <= angle && 67.5 > angle) {
                Timber.d("stickTask angle # 右下");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_DOWN_RIGHT;
                }
                postStickRightDownAction(isLimit);

            } else if (67.5 <= angle && 112.5 > angle) {
                Timber.d("stickTask angle # 下");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_DOWN) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_DOWN;
                }
                postStickDownAction(isLimit);

            } else if (112.5 <= angle && 157.5 > angle) {
                Timber.d("stickTask angle # 左下");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_DOWN_LEFT) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_DOWN_LEFT;
                }
                postStickLeftDownAction(isLimit);

            } else if (157.5 <= angle && 202.5 > angle) {
                Timber.d("stickTask angle # 左");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_LEFT) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_LEFT;
                }
                postStickLeftAction(isLimit);
            } else if (202.5 <= angle && 247.5 > angle) {
                Timber.d("stickTask angle # 左上");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_UP_LEFT) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_UP_LEFT;
                }
                postStickLeftUpAction(isLimit);
            } else if (247.5 <= angle && 292.5 > angle) {
                Timber.d("stickTask angle # 上");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_UP) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_UP;
                }
                postStickUpAction(isLimit);
            } else if (292.5 <= angle && 337.5 > angle) {
                Timber.d("stickTask angle # 右上");
                if (mLeftStickTempDirection != RockerView.Direction.DIRECTION_UP_RIGHT) {
                    onStickChangeDirection();
                    mLeftStickTempDirection = RockerView.Direction.DIRECTION_UP_RIGHT;
                }
                postStickRightUpAction(isLimit);
            }

            Timber.d("task isReset # " + isReset);
            // The loop ends only through resetJoyStick; without this check every stick event would
            // repeat just once.
            if (!isReset) {
                mStickRunHandler.postDelayed(this, mStickRunDelay);
            }
        }
    };

    /**
     * Does nothing when already reset, so repeated calls post the five release events only once.
     */
    public void resetJoyStick() {
        Timber.d("resetJoyStick isReset # " + isReset);
        if (!isReset) {
            Timber.d("resetJoyStick -------- ");
            isReset = true;
            // Resetting the sector means the next move triggers a change and a fresh release
            // before pressing.
            mLeftStickTempDirection = RockerView.Direction.DIRECTION_CENTER;

            resetJoyStickAction();
        }
    }

    protected void resetJoyStickAction() {
        Timber.d("resetJoyStickAction");
        // Clearing every pending message stops the hold loop before the codes are posted with
        // action type 1.
        mStickRunHandler.removeCallbacksAndMessages(null);
        strategy.postKeyActionEvent(getEventCodeLeft(), 1);
        strategy.postKeyActionEvent(getEventCodeRight(), 1);
        strategy.postKeyActionEvent(getEventCodeUp(), 1);
        strategy.postKeyActionEvent(getEventCodeDown(), 1);
        strategy.postKeyActionEvent(getEventCodeLimit(), 1);
    }

    public void postKeyActionEvent(int eventCode, int actionType) {
        strategy.postKeyActionEvent(eventCode, actionType);
    }

    private void onStickChangeDirection() {
        resetJoyStickAction();
    }

    /**
     * Single-axis sectors post one axis event, then the limit code with action type 1 at the limit
     * or 0 otherwise, on every loop pass.
     */
    public void postStickLeftAction(boolean isLimit) {
        postStickActionEvent(getEventCodeLeft());
        if (isLimit) {
            Timber.d("摇杆 向左 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向左");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }



    public void postStickRightAction(boolean isLimit) {
        postStickActionEvent(getEventCodeRight());
        if (isLimit) {
            Timber.d("摇杆 向右 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向右");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    /**
     * Diagonal sectors post both axis codes in turn before the limit state.
     */
    public void postStickLeftUpAction(boolean isLimit) {
        postStickActionEvent(getEventCodeLeft());
        postStickActionEvent(getEventCodeUp());
        if (isLimit) {
            Timber.d("摇杆 向左上 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向左上");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }


    public void postStickRightUpAction(boolean isLimit) {
        postStickActionEvent(getEventCodeRight());
        postStickActionEvent(getEventCodeUp());
        if (isLimit) {
            Timber.d("摇杆 向右上 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向右上");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    public void postStickUpAction(boolean isLimit) {
        postStickActionEvent(getEventCodeUp());

        if (isLimit) {
            Timber.d("摇杆 向上 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向上");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    public void postStickDownAction(boolean isLimit) {
        postStickActionEvent(getEventCodeDown());

        if (isLimit) {
            Timber.d("摇杆 向下 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向下");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    public void postStickLeftDownAction(boolean isLimit) {
        postStickActionEvent(getEventCodeLeft());
        postStickActionEvent(getEventCodeDown());
        if (isLimit) {
            Timber.d("摇杆 向左下 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向左下");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    public void postStickRightDownAction(boolean isLimit) {
        postStickActionEvent(getEventCodeRight());
        postStickActionEvent(getEventCodeDown());

        if (isLimit) {
            Timber.d("摇杆 向右下 到底");
            postKeyActionEvent(getEventCodeLimit(), 1);
        } else {
            Timber.d("摇杆 向右下");
            postKeyActionEvent(getEventCodeLimit(), 0);
        }
    }

    /**
     * Codes with no entry in the strategy's map are only logged, so an unbound direction emits
     * nothing.
     */
    public void postStickActionEvent(int eventCode) {
        BaseGameDpadStrategy.GameDpadEvent gameDpadEvent = strategy.mEventKeysMap.get(eventCode);
        if (gameDpadEvent != null) {
            int actionType = gameDpadEvent.actionType;
            // Action types 1, 2, 7 and 8 are key presses; everything else is a move
            if (actionType != 1 && actionType != 2 && actionType != 7 && actionType != 8) {
                Timber.d("postStickActionEvent doMoveAction # " + gameDpadEvent);
                strategy.doMoveAction(gameDpadEvent, mJoyStick_X, mJoyStick_Y);
            } else {
                Timber.d("postStickActionEvent doKeyAction # " + gameDpadEvent);
                // Key-type bindings get 0 and the event name looked up from the static mEventName
                // map by the same code.
                strategy.doKeyAction(gameDpadEvent, 0, BaseGameDpadStrategy.mEventName.get(eventCode));
            }
        } else {
            Timber.d("postStickActionEvent # gameDpadEvent null");
        }
    }



    /**
     * Returns a map with "angle" in whole degrees and "limit" as a boolean. Example: x=0.6, y=0.8
     * gives z=1.0, acos(0.6) about 53 degrees, positive y so 53, limit true.
     */
    public HashMap<String, Object> getStickAngle(float x, float y) {
        HashMap<String, Object> anglePacket = new HashMap<>();
        float z = (float) Math.sqrt(x * x + y * y);
        // acos alone only covers 0 to 180 degrees, so the sign of y picks the lower or upper half.
        double angle_n = radian2Angle(Math.acos(x / z) * (y < 0 ? -1 : 1)); // 坐标系窗口坐标系截然相反

        anglePacket.put("angle", angle_n);
        anglePacket.put("limit", z > mStickLimitValue);
        return anglePacket;
    }

    /**
     * Rounds to whole degrees and shifts negative results by 360, so -45 becomes 315 and the range
     * is 0..359.
     */
    private double radian2Angle(double radian) {
        double value = Math.round(radian / Math.PI * 180);
        return value < 0 ? value + 360 : value;
    }
}
