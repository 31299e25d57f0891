/*
 * Scrolls its text horizontally by changing its translation rather than the text itself, moving
 * mSpeed pixels left on each tick posted 10 ms apart. start() picks a starting x from the parent
 * width according to FROM_TYPE. Each time the text has fully passed the left edge, run() jumps
 * back to that start and counts one loop. Once the count reaches mRepeat, and isForever is false,
 * stop() hides the view and flags the next tick to call the stop listener and end the loop.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import timber.log.Timber;

/**
 * 跑马灯效果, 可以设置跑马灯的速度和次数
 */
public class JTextScroll extends AppCompatTextView implements Runnable {

    public int mRepeat = 2;             // 循环几次
    public int mSpeed = 5;              // 滚动速度
    /**
     * Read only by start(), so it must be set before start() is called.
     */
    public int FROM_TYPE = FROM_TYPE_RIGHT; // 从哪个点开始滚
    public static final int FROM_TYPE_RIGHT = 3;    // 右边
    public static final int FROM_TYPE_MIDDLE = 2;   // 中间
    public static final int FROM_TYPE_LEFT = 1;     // 左边

    private int currentScrollX; // 当前滚动的位置
    /**
     * Reset only by stop(), not by start().
     */
    private int count;          // 已经循环次数
    private int start;          // 开始 滚动 X轴
    private boolean isStop;
    public int mParentWidth;     // 当前 控件父容器的宽度

    public boolean isForever;    // 是否永远轮播


    public JTextScroll(Context context) {
        super(context);
    }

    public JTextScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JTextScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 不用在外侧去获取，可以 自动在内部赋值
    public int getParentWidth() {
        // Needs a ViewGroup parent that has already been laid out; before layout its width is 0.
        mParentWidth = ((ViewGroup) getParent()).getWidth();
        return mParentWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void start() {
        // Any other FROM_TYPE value leaves start at its previous value, which is 0 at first.
        switch (FROM_TYPE) {
            case FROM_TYPE_RIGHT:
                // 从 父控件的宽度开始滚动
                start = getParentWidth();
                break;
            case FROM_TYPE_MIDDLE:
                // 从 父控件的 1/2 宽度 开始滚动
                start = (getParentWidth() / 2);
                break;
            case FROM_TYPE_LEFT:
                // 从最左侧 开始滚动
                start = 0;
                break;
        }

        Timber.d("mParentWidth:" + getParentWidth());
        Timber.d("start:" + start);

        currentScrollX = start;
        isStop = false;
        // Removing pending callbacks first keeps repeated start() calls from running two scroll
        // loops at once.
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void run() {
        setTranslationX(currentScrollX);
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        if (isStop) {
            if (stopListener != null) {
                stopListener.onStop();
            }
            return;
        }
        // Example: start 1080, speed 5, text width 200; the text wraps once x reaches -200, after
        // (1080 + 200) / 5 = 256 ticks.
        currentScrollX -= mSpeed;
        if (currentScrollX <= -getTextWidth()) {
            currentScrollX = start;
            count++;
        }
        // With mRepeat 0 this stops on the first tick; a negative mRepeat is never reached, so the
        // loop keeps running.
        if (count == mRepeat && !isForever) {
            stop();
        }
        // Still posted after stop() so that the next tick reaches the isStop branch and calls the
        // listener.
        postDelayed(this, 10);
    }

    public void stop() {
        setVisibility(INVISIBLE);
        count = 0;
        currentScrollX = start;
        // Takes effect on the next posted tick, not at once.
        isStop = true;
    }

    private OnStopListener stopListener;

    public void setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public float getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        // Width of the whole text on one line in the view's current paint.
        return paint.measureText(str);
    }

    public interface OnStopListener {
        void onStop();
    }
}
