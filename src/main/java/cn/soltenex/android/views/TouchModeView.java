/*
 * Turns touches on this view into mouse actions for an OnTouchModeListener and draws feedback for
 * them. On ACTION_DOWN, onTouchEvent posts two delayed messages to MHandler. After
 * LONG_CLICK_DRAG_TIME the long-press ring starts and a long click is reported, and after
 * LONG_CLICK_TIME a right click is reported; release, a second finger or a drag removes whichever
 * are still queued. Taps and double taps come from the GestureDetector, which is fed only
 * single-finger gestures. fingerCount, isLongPress, mStartTime and mCircle are shared by
 * onTouchEvent, the handler and the animators, and onDraw renders either the progress ring or the
 * tap dot with its fading wave.
 */
package cn.soltenex.android.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.soltenex.android.R;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * 触控模式视图：将触屏手势转换为鼠标的点击、双击、长按、右键和移动事件
 */

public class TouchModeView extends View {

    private static final String TAG = TouchModeView.class.getName();
    private Context context;
    /**
     * Set to 1 on ACTION_DOWN, raised by each ACTION_POINTER_DOWN and reset to 0 when a
     * multi-finger gesture ends; ACTION_POINTER_UP does not lower it.
     */
    private int fingerCount;
    /**
     * Down position of the first finger, truncated to int; drag distance in ACTION_MOVE is
     * measured from here.
     */
    private int eventX, eventY;
    private final int DEFAULT_TOUCH_CIRCLE_RADIUS = 32;                // touchModeView 默认半径
    private final float DEFAULT_INNER_CIRCLE_RADIUS = 5f;              // 长按开始时的内圆半径
    private final float DEFAULT_EXCIRCLE_RADIUS = 12f;                  // 外圆半径
    private final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#00A653");           // 进度条颜色
    /**
     * Message codes for MHandler; whether MSG_START_DRAW_RING and MSG_CLICK_RIGHT are still queued
     * tells onTouchEvent how far the press has got.
     */
    private static final int MSG_START_DRAW_RING = 0X01;    // 长按开始的消息id
    private static final int MSG_CLEAR_CIRCLE = 0X02;       // 清除圆点的消息id
    private static final int MSG_CLICK_RIGHT = 0X03;        // 右键点击消息
    private MHandler handler;

    /**
     * True from the moment MSG_START_DRAW_RING runs until release, a second finger or the right
     * click; onDraw draws the ring only while it is true.
     */
    private boolean isLongPress = false;    // 是否是长按事件
    private long mStartTime = 0;            // 事件开始时间
    private long mEndTime = 0;              // 事件结束时间

    /**
     * Public and mutable; mProgressAni's duration is derived from both values at init and again on
     * each ACTION_DOWN, so a change takes effect on the next press. With the defaults the ring
     * sweep lasts 1000 - 300 = 700 ms.
     */
    public long LONG_CLICK_TIME = 1000;         // 长按事件的时长
    public long LONG_CLICK_DRAG_TIME = 300;     // 长按拖动的时长

    private int mWidth, mHeight;                        // View 宽高
    private float mInnerCircleRadius;                   // 内圆半径
    private float mInitInnerRadius;                   // 初始内圆半径
    private int mTouchCircleRadius;                     // touchModeView 半径
    private float mExCircleRadius;                       // 外圆半径
    private float mInitExCircleRadius;                       // 初始外圆半径
    private int mProgressColor;                         // 进度条颜色
    private Paint mProgressPaint, mCirclePaint;         // 进度条画笔、圆点画笔
    private CircleArea mCircle;                         // touchModeView：触屏区域
    private WaveArea mWave;                             // 波纹区域
    /**
     * Sweep angle in degrees, 0 to 360, written by mProgressAni and read by drawProgress.
     */
    private float mCurrentProgress;                     // 当前进度

    private ValueAnimator mProgressAni;                 // 圆环动画
    private ValueAnimator mCircleAni;                     // 圆形动画
    private OnTouchModeListener onTouchModeListener;

    public boolean isProhibit() {
        return isProhibit;
    }

    /**
     * While prohibited, onTouchEvent hands every event to onProhibit and does nothing else, so
     * messages already queued by a press still run.
     */
    public void setProhibit(boolean prohibit) {
        isProhibit = prohibit;
    }

    private boolean isProhibit = false;
    /**
     * Set when the listener accepts a two-finger ACTION_POINTER_DOWN; while set, each event is
     * offered to onDirectPinch first.
     */
    private boolean mDirectPinch = false;
    /**
     * Set by ACTION_POINTER_DOWN and cleared by ACTION_DOWN; while set the GestureDetector is not
     * fed, so the rest of a multi-finger gesture produces no tap or double tap.
     */
    private boolean mMultiTouchGesture = false;

    public TouchModeView(Context context) {
        this(context, null);
    }

    public TouchModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    private GestureDetector mGestureDetector;

    private void initData(Context context, AttributeSet attrs) {
        this.context = context;

        // onSingleTapUp fires on the first release without waiting to rule out a double tap, so a
        // double tap reports a left click followed by a double click.
        mGestureDetector=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "e:" + e.getX());
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onTouchModeListener != null) {
                    onTouchModeListener.onLeftMouseClick(e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onTouchModeListener != null) {
                    onTouchModeListener.onLeftMouseDoubleClick(e);
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        handler = new MHandler(this);
        mCircle = new CircleArea(0,0,0);
        mWave = new WaveArea();
        // 获取自定义属性配置
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TouchModeView);
        // Dimensions come back in pixels; when an attribute is absent the default is used as a raw
        // pixel value.
        mTouchCircleRadius = (int) typeArray.getDimension(R.styleable.TouchModeView_touchCircleRadius, DEFAULT_TOUCH_CIRCLE_RADIUS);
        mInitExCircleRadius = mExCircleRadius = typeArray.getDimension(R.styleable.TouchModeView_excircleRadius, DEFAULT_EXCIRCLE_RADIUS);
        mInitInnerRadius = mInnerCircleRadius = typeArray.getDimension(R.styleable.TouchModeView_innerCircleRadius, DEFAULT_INNER_CIRCLE_RADIUS);
        mProgressColor = typeArray.getColor(R.styleable.TouchModeView_progressColor, DEFAULT_PROGRESS_COLOR);
        typeArray.recycle();

        // 画笔初始化
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        // Stroke width equals the ring thickness, outer minus inner radius: 12 - 5 = 7 with the
        // defaults. It is set only here, not when the radii change later.
        mProgressPaint.setStrokeWidth(mExCircleRadius - mInnerCircleRadius); // 设置圆环的宽度
        mProgressPaint.setStyle(Paint.Style.STROKE);  // 设置空心
        mProgressPaint.setAntiAlias(true);  // 消除锯齿

        // The duration is overwritten on every ACTION_DOWN and cut to 100 ms while dragging.
        mProgressAni = ValueAnimator.ofFloat(0f, 360f);
        mProgressAni.setDuration(LONG_CLICK_TIME - LONG_CLICK_DRAG_TIME);

        // Drives the tap dot shrink and wave fade over 500 ms.
        mCircleAni = ValueAnimator.ofFloat(0f, 1f);
        mCircleAni.setDuration(500);

        // 画笔初始化
        mCirclePaint = new Paint();
        mCirclePaint.setColor(mProgressColor);
        mCirclePaint.setStrokeWidth(30); // 设置圆的宽度
        mCirclePaint.setStyle(Paint.Style.FILL);  // 设置实心

        // Paint for the expanding wave; startCircleAni lowers its alpha from 255 to 0.
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(Color.parseColor("#14AB00"));
    }

    private Paint spreadPaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes as given, whatever the measure mode.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 长按时绘制进度圆环；否则绘制点击后的圆点及扩散波纹
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLongPress) {
            drawProgress(canvas);
        } else {
            // A radius of 0 is the hidden state; the wave is drawn over the dot with the same
            // center.
            if (mCircle.radius > 0) {
                canvas.drawCircle(mCircle.centerX, mCircle.centerY, mCircle.radius, mCirclePaint);
                canvas.drawCircle(mCircle.centerX, mCircle.centerY, mWave.radius, spreadPaint);
            }
        }
    }

    /**
     * 绘制圆环
     */
    private void drawProgress(Canvas canvas) {

        // The box uses the ring's midline radius, inner + (outer - inner) / 2, because a stroke is
        // centered on its path: with inner 5 and outer 12 that is 8.5, so the 7-wide stroke spans
        // 5 to 12. Once startAnimation has moved mInnerCircleRadius up to the outer radius, the
        // midline becomes the outer radius itself.
        RectF rectF = new RectF(mCircle.centerX - (mInnerCircleRadius + (mExCircleRadius - mInnerCircleRadius) / 2)
                , mCircle.centerY - (mInnerCircleRadius + (mExCircleRadius - mInnerCircleRadius) / 2),
                mCircle.centerX + (mInnerCircleRadius + (mExCircleRadius - mInnerCircleRadius) / 2)
                , mCircle.centerY + (mInnerCircleRadius + (mExCircleRadius - mInnerCircleRadius) / 2));
        canvas.drawArc(rectF, -90, mCurrentProgress, false, mProgressPaint);  // -90表示从时钟指向12的方向开始，当 mCurrentProgress == 360时为完整的圆环
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isProhibit) {
            if (onTouchModeListener != null) {
                onTouchModeListener.onProhibit(event);
            }
            return true;
        }
        final int action = event.getActionMasked();
        // Pinch mode: while the listener keeps returning true the event is consumed and the mode
        // lasts until UP or CANCEL; a false return drops the mode and lets the event fall through
        // to the normal handling below.
        if (mDirectPinch) {
            boolean result=false;
            if (onTouchModeListener!=null&&onTouchModeListener.onDirectPinch(event)){
                result=true;
            }
            if (result) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mDirectPinch = false;
                }
                return true;
            }
            mDirectPinch = false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 第一个手指按下
                // Restores the normal sweep duration that a previous drag may have cut to 100 ms.
                mProgressAni.setDuration(LONG_CLICK_TIME - LONG_CLICK_DRAG_TIME);
                eventX = (int) event.getX(0);
                eventY = (int) event.getY(0);
                Log.d(TAG, "eventX:" + eventX);
                isLongPress = false;
                mStartTime = System.currentTimeMillis();
                Message msg = Message.obtain();
                // A copy carrying the down position, shared by both delayed messages, because the
                // dispatched event must not be kept past this call.
                MotionEvent event1 = MotionEvent.obtain(event);
                event1.setLocation(eventX, eventY);
                msg.obj = event1;
                msg.what = MSG_START_DRAW_RING;
                // With the defaults, a press held still fires the ring and long click at 300 ms
                // and the right click at 1000 ms.
                handler.sendMessageDelayed(msg, LONG_CLICK_DRAG_TIME);

                Message msg_right_click = Message.obtain();
                msg_right_click.obj = event1;
                msg_right_click.what = MSG_CLICK_RIGHT;
                handler.sendMessageDelayed(msg_right_click, LONG_CLICK_TIME);
                fingerCount = 1;
                mMultiTouchGesture = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:// 最后一个手指松开或事件取消
                Timber.d("up # 0");
                // Release is reported here only for one-finger gestures; multi-finger gestures
                // already got onMouseRelease at ACTION_POINTER_DOWN.
                if (onTouchModeListener!=null&&fingerCount<=1){
                    onTouchModeListener.onMouseRelease(event);
                }
                // Only a one-finger gesture can end as a tap; released under LONG_CLICK_TIME with
                // the right click still queued, it cancels that message.
                if (fingerCount == 1) {
                    mEndTime = System.currentTimeMillis();
                    if (mEndTime - mStartTime < LONG_CLICK_TIME) {
                        if (handler.hasMessages(MSG_CLICK_RIGHT)) {
                            handler.removeMessages(MSG_CLICK_RIGHT);
                            // Under LONG_CLICK_DRAG_TIME the ring normally has not started yet, so
                            // its message is removed too.
                            if (mEndTime - mStartTime < LONG_CLICK_DRAG_TIME) {
                                if (handler.hasMessages(MSG_START_DRAW_RING)) {
                                    handler.removeMessages(MSG_START_DRAW_RING);
                                    isLongPress = false;
                                } else {
                                    mCircle.radius = 0;
                                    fingerCount = 0;
                                    isLongPress = false;
                                    invalidate();
                                    break;
                                }
                            }
                            // If the ring was showing, release just hides it; otherwise the tap
                            // dot appears at the release point and the shrink-and-wave animation
                            // starts. Example: a release at 200 ms cancels both messages and shows
                            // the dot, while a release at 600 ms after the ring appeared only
                            // clears the ring.
                            if (isLongPress) {
                                isLongPress = false;
                            } else {
                                mCircle.centerX = (int) event.getX();
                                mCircle.centerY = (int) event.getY();
                                mCircle.radius = mTouchCircleRadius;
                                startCircleAni();
                            }
                            invalidate();
                        } else {
                            // The right click is no longer queued before LONG_CLICK_TIME, which
                            // happens after a drag removed it, so the dot is cleared with no tap
                            // feedback.
                            mCircle.radius = 0;
                            fingerCount = 0;
                            isLongPress = false;
                            invalidate();
                        }
                    } else {
                        // Held at least LONG_CLICK_TIME: the right click has already been sent, so
                        // only the ring is cleared.
                        Timber.d("up # 2.1");
                        isLongPress = false;
                        invalidate();
                    }
                } else {
                    Timber.d("up # 1");
                    // End of a multi-finger gesture: state is reset for the next ACTION_DOWN.
                    mCircle.radius = 0;
                    fingerCount = 0;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any extra finger releases the mouse, drops a pending long press and right click,
                // and stops the GestureDetector for the rest of the gesture.
                if (onTouchModeListener!=null){
                    onTouchModeListener.onMouseRelease(event);
                }
                // The pointer count includes the finger just landing, so this fires when the third
                // finger touches.
                if (event.getPointerCount() == 3) {
                    //键盘会弹出
                    if (onTouchModeListener != null) {
                        onTouchModeListener.onKeyBoardListener();
                    }
                }
                if (handler.hasMessages(MSG_START_DRAW_RING)) {
                    handler.removeMessages(MSG_START_DRAW_RING);
                    mCircle.radius = 0;
                }
                if (handler.hasMessages(MSG_CLICK_RIGHT)) {
                    handler.removeMessages(MSG_CLICK_RIGHT);
                    mCircle.radius = 0;
                }
                isLongPress = false;
                invalidate();
                fingerCount++;
                mMultiTouchGesture = true;
                // Only the second finger can start pinch mode, and only if the listener claims the
                // event.
                if (event.getPointerCount() == 2 && !mDirectPinch) {
                    if (onTouchModeListener != null && onTouchModeListener.onDirectPinch(event)) {
                        mDirectPinch = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only when the finger is more than 50 px from the down point; from
                // (100, 100) to (130, 140) is exactly 50 and is ignored.
                if (fingerCount == 1) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Log.d(TAG, "xTouch:" + x);

                    int dt = (int) (Math.sqrt(Math.pow(eventX - x, 2) + Math.pow(eventY - y, 2)));
                    mEndTime = System.currentTimeMillis();
                    if (dt > 50){
                        // A drag before the ring starts cancels the ring but leaves the
                        // right-click message queued.
                        if (mEndTime - mStartTime < LONG_CLICK_DRAG_TIME) {
                            if (handler.hasMessages(MSG_START_DRAW_RING)) {
                                handler.removeMessages(MSG_START_DRAW_RING);
                                mCircle.radius = 0;
                            }
                        } else if (mEndTime - mStartTime < LONG_CLICK_TIME) {
                            if (handler.hasMessages(MSG_CLICK_RIGHT)) {
                                handler.removeMessages(MSG_CLICK_RIGHT);
                            }
                            if (onTouchModeListener != null) {
                                onTouchModeListener.onLeftMouseMove(event);
                            }
                            mProgressAni.setDuration(100);
                            mCircle.centerX = x;
                            mCircle.centerY = y;
                            invalidate();
                        } else {
                            // After LONG_CLICK_TIME the right click has already fired; moves are
                            // still reported and the ring follows.
                            if (onTouchModeListener != null) {
                                onTouchModeListener.onLeftMouseMove(event);
                            }
                            mProgressAni.setDuration(100);
                            mCircle.centerX = x;
                            mCircle.centerY = y;
                            invalidate();
                        }
                    }

                } else {

                    // With more than one finger, any queued long press or right click is dropped.
                    if (handler.hasMessages(MSG_START_DRAW_RING)) {
                        handler.removeMessages(MSG_START_DRAW_RING);
                        mCircle.radius = 0;
                    }
                    if (handler.hasMessages(MSG_CLICK_RIGHT)) {
                        handler.removeMessages(MSG_CLICK_RIGHT);
                        mCircle.radius = 0;
                    }
                }
                break;
        }
        // Every event is consumed by returning true, whatever branch ran.
        if (mGestureDetector != null&&!mMultiTouchGesture) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 第一阶段 内圆半径的扩散过程
     */
    private void startAnimation(float startValue, float endValues_value) {
        // Duration 0 makes the inner radius jump from start to end rather than change over time;
        // the ring sweep follows only if the press is still a long press when this ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValues_value);
        valueAnimator.setDuration(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInnerCircleRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isLongPress) {
                    startAniProgress();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void startCircleAni() {
        if (null == mCircleAni) {
            return;
        }
        mCircleAni.start();
        // Each frame shrinks the dot from 32 px to 0 and grows the wave from 64 to 96 px while its
        // alpha falls from 255 to 0; at value 0.5 that is 16, 80 and 127.
        mCircleAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mCircle.radius = (int) (DEFAULT_TOUCH_CIRCLE_RADIUS - value * DEFAULT_TOUCH_CIRCLE_RADIUS);
                mWave.radius = (int) (DEFAULT_TOUCH_CIRCLE_RADIUS * 2 + value * DEFAULT_TOUCH_CIRCLE_RADIUS);
                spreadPaint.setAlpha((int) (255 - value * 255));
                invalidate();
            }
        });
    }

    /**
     * 第二阶段 圆环产生动画
     */
    private void startAniProgress() {
        if (null == mProgressAni) {
            return;
        }
        // Each frame stores the angle in mCurrentProgress and redraws, so the arc grows from 0 to
        // 360 degrees over the current duration.
        mProgressAni.start();           // 开始动画
        mProgressAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setOnTouchModeListener(OnTouchModeListener onTouchModeListener) { this.onTouchModeListener = onTouchModeListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean performClick() {
        // Always false, and onTouchEvent never calls it; clicks reach callers only through
        // OnTouchModeListener.
        return false;
    }

    /**
     * Receives the mouse actions; onDirectPinch returns whether the listener takes the event,
     * which decides whether pinch mode starts or continues.
     */
    public interface OnTouchModeListener {

        void onLeftMouseClick(MotionEvent event);

        void onLeftMouseLongClick(MotionEvent event);

        void onLeftMouseDoubleClick(MotionEvent event);

        void onRightMouseClick(MotionEvent event);

        void onLeftMouseMove(MotionEvent event);

        void onMouseRelease(MotionEvent event);

        boolean onDirectPinch(MotionEvent event);

        void onProhibit(MotionEvent event);

        void onKeyBoardListener();
    }

    private static class WaveArea {
        int radius, centerX, centerY, alph;
    }

    /**
     * A radius of 0 is the hidden state checked by onDraw.
     */
    private static class CircleArea {
        int radius, centerX, centerY;

        CircleArea(int centerX, int centerY, int radius) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    /**
     * Holds the view weakly so delayed messages queued on press do not keep a detached view alive;
     * messages arriving after the view is gone are dropped.
     */
    static class MHandler extends Handler {
        private WeakReference<TouchModeView> weakReference = null;

        public MHandler(TouchModeView touchModeView) {
            weakReference = new WeakReference<>(touchModeView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != weakReference && weakReference.get() != null) {
                TouchModeView touchModeView = weakReference.get();
                MotionEvent event = (MotionEvent) msg.obj;
                switch (msg.what) {
                    // Long-press start: reports the long click at the down position, moves the
                    // ring there, hides the tap dot, resets both radii and any running sweep, then
                    // starts the radius step that leads into the sweep.
                    case MSG_START_DRAW_RING:

                        if (touchModeView.onTouchModeListener != null) {
                            touchModeView.onTouchModeListener.onLeftMouseLongClick(event);
                        }
                        touchModeView.mCircle.centerX = (int) event.getX();
                        touchModeView.mCircle.centerY = (int) event.getY();
                        Log.d(TAG, "touchModeView.mCircle.centerX:" + touchModeView.mCircle.centerX);
                        touchModeView.mCircle.radius = 0;
                        touchModeView.isLongPress = true;
                        touchModeView.mExCircleRadius = touchModeView.mInitExCircleRadius;
                        touchModeView.mInnerCircleRadius = touchModeView.mInitInnerRadius;
                        touchModeView.mProgressAni.cancel();
                        // 开始产生圆环
                        touchModeView.startAnimation(touchModeView.mInitInnerRadius, touchModeView.mExCircleRadius);
                        touchModeView.invalidate();
                        break;
                    case MSG_CLEAR_CIRCLE:
                        touchModeView.mCircle.radius = 0;
                        touchModeView.invalidate();
                        break;
                    // Right click at LONG_CLICK_TIME: the ring is hidden before the listener is
                    // told.
                    case MSG_CLICK_RIGHT:
                        touchModeView.isLongPress = false;
                        touchModeView.invalidate();
                        if (touchModeView.onTouchModeListener != null) {
                            touchModeView.onTouchModeListener.onRightMouseClick(event);
                        }
                        break;
                }
            }
        }
    }

}
