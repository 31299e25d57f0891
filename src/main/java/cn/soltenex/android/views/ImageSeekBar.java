/*
 * Draws a horizontal seek bar from bitmaps: a full track image, a tick-mark image clipped at the
 * current position, a white circle as the slider, and optionally a bubble image above it showing
 * the progress text. onMeasure sizes the view from the track and slider dimensions, lays out the
 * track rectangle and turns the stored percentage mCurrentProgress into the pixel edge mClipRight.
 * Touches move mClipRight directly, onDraw reads it, and getCurrentProgress turns it back into a
 * 0-100 percentage. setProgress only stores the value and requests layout, so the new position
 * appears after the next onMeasure.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.soltenex.android.R;

import com.pellerel.xframe.util.AutoSizeUtil;

public class ImageSeekBar extends View {


    private int mbubbleOffset;//气泡偏移距离大小
    private int mCurrentProgress;//当前进度
    private int mViewHeight = 0;//控件整个view高度
    private int mTrackHeight;//轨道高度
    private int mSliderWidth;//滑块宽度
    private int mSliderHeight;
    private boolean isTouchSlider;//是否触摸到滑块
    private boolean isDrawBubble;//是否绘制气泡背景
    private int mBubbleHeight;//气泡提示高度
    private int mBubbleWidth;//气泡提示宽度
    private boolean mIsShowBubble;//是否显示气泡提示
    private int mTrackWidth;//轨道宽度
    /**
     * Pixel x of the current position, used as the tick-mark clip edge. Progress is derived from
     * it. ACTION_MOVE clamps it to the track; ACTION_DOWN sets it from the raw touch x.
     */
    private int mClipRight;//截取宽度
    private int mTrackOffset;//轨道偏移
    /**
     * Number of evenly spaced points in mProgressArr. onTouchEvent divides by mSplitCount - 1, so
     * the value must stay above 1.
     */
    private int mSplitCount = 3;
    /**
     * Vertical bounds and left edge of the track rectangle, all set in onMeasure; the left edge is
     * set to 0 there.
     */
    private int mTop, mBottom, mOffseLeft;//mTrackRect
    /**
     * Slider centre x from the last drawSlider call; the ACTION_DOWN hit test reads it.
     */
    private float mCentenX;
    private Rect mMeasuredRect;
    private Paint mCirclePaint;

    private Bitmap mBubbleBitmap;
    private Bitmap mTickMarkBitmap;
    private Bitmap mTrackBitmap;

    private RectF mRectBubble;
    private onDrawTextListener mListener;
    private OnProgressChangedListener mProgressListener;
    String[] text = {"低", "中", "高"};
    private int mMargin = 20;//气泡与刻度之间的间距
    /**
     * Pixel offsets of the split points from the track's left edge; with 3 points on an 800 px
     * track these are 0, 400 and 800.
     */
    private float[] mProgressArr;
    private final Context mContext;

    public ImageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        initAttrs(context, attrs);
    }

    public ImageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
        initAttrs(context, attrs);


    }

    public ImageSeekBar(Context context) {
        this(context, null);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageSeekBarView);

        mIsShowBubble = typedArray.getBoolean(R.styleable.ImageSeekBarView_is_show_bubble, false);
        // Read as a float and truncated to an int percentage, so 42.9 becomes 42.
        mCurrentProgress = (int) typedArray.getFloat(R.styleable.ImageSeekBarView_progress, 0);

        mTrackBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.ImageSeekBarView_track_drawable, 0));
        mTickMarkBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.ImageSeekBarView_tick_mark_drawable, 0));

        // Sizes are read in pixels with the defaults shown and then passed through getAutoWidth;
        // all later layout uses the returned values.
        mTrackHeight = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_track_height, 50));
        mTrackWidth = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_track_width, 800));

        mSliderHeight = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_slider_height, 50));
        mSliderWidth = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_slider_width, 200));

        // Bubble size and image are read only when the bubble is enabled. Otherwise the bubble
        // height stays 0 and the margin is dropped, so the view is only as tall as the slider.
        if (mIsShowBubble) {
            mBubbleHeight = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_bubble_height, 50));
            mBubbleWidth = AutoSizeUtil.getAutoWidth(getContext(), (int) typedArray.getDimensionPixelSize(R.styleable.ImageSeekBarView_bubble_width, 200));
            mBubbleBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.ImageSeekBarView_bubble_drawable, 0));
        } else {
            mMargin = 0;
        }


    }

    private void init(Context context) {
        // One paint serves for every bitmap and for the filled white slider circle.
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {

        //绘制轨道
        drawTrack(canvas);
        //绘制刻度层
        drawTickMarks(canvas);

        //绘制原点
        drawSlider(canvas);

        if (mIsShowBubble) {
            //绘制气泡文字
            drawBubble(canvas);
        }

    }


    private void drawBubble(Canvas canvas) {
        if (mBubbleBitmap != null && isDrawBubble) {
            //气泡背景居中
            float left;


            // Keeps the bubble inside the track ends. With left 0, track 800 and bubble 200: a
            // clip of 50 gives centre 100, 780 gives 700, and 400 stays 400.
            if (mClipRight < mOffseLeft + mBubbleWidth / 2) {
                left = mOffseLeft + mBubbleWidth / 2;
            } else if (mClipRight > mTrackWidth + mOffseLeft - mBubbleWidth / 2) {
                left = mOffseLeft + mTrackWidth - mBubbleWidth / 2;
            } else {
                left = mClipRight;
            }


            // The bubble occupies the top band from y 0 to mBubbleHeight, which onMeasure reserves
            // above the track.
            mRectBubble = new RectF(left - mBubbleWidth / 2, 0, left + mBubbleWidth / 2, mBubbleHeight);
            canvas.drawBitmap(mBubbleBitmap, null, mRectBubble, mCirclePaint);

            //绘制相关文字
            drawText(getCurrentProgress(), canvas);
        }

    }


    public int getCurrentProgress() {
        // Integer division truncates: a clip of 399 on an 800 px track gives 39900 / 800 = 49. The
        // result is written back, so a later layout pass restores this value.
        mCurrentProgress = (mClipRight - mOffseLeft) * 100 / mTrackWidth;
        return mCurrentProgress;
    }

    public float getCurrentProgressF() {
        // Same ratio without truncation: 399 gives 49.875.
        return (mClipRight - mOffseLeft) * 100f / mTrackWidth;
    }


    public interface onDrawTextListener {
        String getOnDrawText(int value);

    }

    public interface OnProgressChangedListener {
        /**
         * Fired on each accepted move while dragging, with both the truncated and the exact
         * percentage.
         */
        void onProgressChanged(int progress, float progressF);
    }

    public void setOnDrawTextListener(onDrawTextListener listener) {
        mListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }


    private void drawText(int progress, Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

        // top is negative and bottom positive, so subtracting their average centres the text box
        // on the bubble. Example: top -30 and bottom 8 put the baseline 11 px below the centre.
        int baseLineY = (int) (mRectBubble.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(mListener != null ? mListener.getOnDrawText(progress) : String.valueOf(progress), mRectBubble.centerX(), baseLineY, textPaint);

    }

    /**
     * 绘制滑块
     */
    private void drawSlider(Canvas canvas) {
        // Same clamping as the bubble, using slider width. The circle's radius is half the slider
        // height, and it sits on the track's vertical centre.
        if (mClipRight < mOffseLeft + mSliderWidth / 2) {
            mCentenX = mOffseLeft + mSliderWidth / 2;
        } else if (mClipRight > mTrackWidth + mOffseLeft - mSliderWidth / 2) {
            mCentenX = mOffseLeft + mTrackWidth - mSliderWidth / 2;
        } else {
            mCentenX = mClipRight;
        }
        canvas.drawCircle(mCentenX, mMeasuredRect.centerY(), mSliderHeight / 2, mCirclePaint);
    }


    /**
     * 绘制刻度
     */
    private void drawTickMarks(Canvas canvas) {
        if (mTickMarkBitmap != null) {
            // save and restore keep the clip from cutting the slider and bubble drawn afterwards.
            canvas.save();
            //会根据进度剪裁的刻度图
            canvas.clipRect(0, mTop, mClipRight, mBottom);
            canvas.drawBitmap(mTickMarkBitmap, null, mMeasuredRect, mCirclePaint);
            canvas.restore();
        }
    }

    /**
     * 绘制轨迹
     */
    private void drawTrack(Canvas canvas) {
        if (mTrackBitmap != null) {
            canvas.drawBitmap(mTrackBitmap, null, mMeasuredRect, mCirclePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchXPosition = (int) event.getX();
        int touchYPosition = (int) event.getY();


        int sectionOffset = mTrackWidth / (mSplitCount - 1);

        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit box reaches one slider width on each side of the slider centre, both
                // horizontally and vertically around the track centre.
                if (mCentenX - mSliderWidth < touchXPosition && touchXPosition < mCentenX + mSliderWidth && mMeasuredRect.centerY() - mSliderWidth < touchYPosition && touchYPosition < mMeasuredRect.centerY() + mSliderWidth) {
                    isTouchSlider = true;
                }
                // A press anywhere inside this vertical band jumps the position to the touch x and
                // enables dragging. Presses outside it leave isDrawBubble false, so the following
                // moves are ignored.
                if (mMeasuredRect.centerY() - mSliderWidth < touchYPosition && touchYPosition < mMeasuredRect.centerY() + mSliderWidth) {
                    mClipRight = touchXPosition;
                    isDrawBubble = true;
                }

                invalidate();
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int mMoveX = (int) event.getX();
                // Moves are clamped to the track: on an 800 px track starting at 0, x 900 becomes
                // 800 and x -20 becomes 0.
                if (isDrawBubble) {
                    mClipRight = mMoveX;
                    if (mMoveX > mTrackWidth + mOffseLeft) {
                        mClipRight = mTrackWidth + mOffseLeft;
                    } else if (mMoveX < mOffseLeft) {
                        mClipRight = mOffseLeft;
                    }

                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(getCurrentProgress(), getCurrentProgressF());
                    }
                }
                invalidate();
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing hides the bubble; the position stays where it was.
                isDrawBubble = false;
                isTouchSlider = false;
                invalidate();
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                invalidate();
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                invalidate();
                result = true;

            case MotionEvent.ACTION_CANCEL:
                result = true;
                break;
        }


        // super.onTouchEvent runs first, so the default View handling still happens; any handled
        // action reports true.
        return super.onTouchEvent(event) || result;
    }


    /**
     * 获取最近的索引
     */
    private int getClosestIndex() {
        // Returns the index of the split point nearest the current offset. Because of <=, ties go
        // to the later index: offset 200 against 0, 400, 800 gives index 1.
        float minDistance = mTrackWidth;
        int closestAllowedDistance = 0;
        int len = mProgressArr.length;
        for (int i = 0; i < len; i++) {
            float distance = Math.abs(mProgressArr[i] - (mClipRight - mOffseLeft));
            if (distance <= minDistance) {
                minDistance = distance;
                closestAllowedDistance = i;
            }
        }
        return closestAllowedDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are overridden: the width is the track width, and the height is bubble
        // height plus slider height plus margin.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //控件整个view高度= 气泡的高度+滑块的高度+刻度和滑块的间距
        mViewHeight = mBubbleHeight + mSliderHeight + mMargin;
        setMeasuredDimension(mTrackWidth, mViewHeight);//整体宽高设置

        if (mIsShowBubble && mBubbleHeight > 0) {
            mbubbleOffset = mBubbleHeight;
        }
        // When the slider is taller than the track, the track is centred in the slider band below
        // the bubble. Example: bubble 50, slider 60 and track 40 give 60, then mTop is 60 + 20
        // margin = 80. Otherwise the field keeps its earlier value, which starts at 0.
        if (mSliderHeight > mTrackHeight) {
            mTrackOffset = mBubbleHeight + (mSliderHeight - mTrackHeight) / 2;
        }

        int mTrackOffsetX = (getMeasuredWidth() - mTrackWidth) / 2;//SeekBar左右间距是一样的


        mOffseLeft = 0;

        mTop = mTrackOffset + mMargin;
        mBottom = mTop + mTrackHeight;
        // The track rectangle spans the full measured width.
        mMeasuredRect = new Rect(mOffseLeft, mTop, mOffseLeft + mTrackWidth, mBottom);

        //刻度总宽度与控件的进度，决定上层可见图绘制宽度
        final int mCurrentProgresss = mCurrentProgress;
        // Converts the percentage to pixels, so 50 on 800 gives 400. Every layout pass resets the
        // position from mCurrentProgress, which changes during a drag only when getCurrentProgress
        // is called.
        mClipRight = mCurrentProgresss * mTrackWidth / 100;

        //初始化每个区域的距离
        mProgressArr = new float[mSplitCount];
        for (int i = 0; i < mProgressArr.length; i++) {
            // Integer arithmetic, with the divisor guarded so it is at least 1.
            mProgressArr[i] = mTrackWidth * i / (mSplitCount - 1 > 0 ? (mSplitCount - 1) : 1);
        }
    }

    /**
     * The value is not clamped. The pixel position is recomputed only in onMeasure, so this
     * requests layout rather than just invalidating.
     */
    public void setProgress(int currentProgress) {
        this.mCurrentProgress = currentProgress;
        requestLayout();
    }
}
