// Stand-in for SimpleRatingBar (com.willy.ratingbar.BaseRatingBar), which no registry serves: a row of
// five stars, filled up to the rating, where a tap or drag sets the rating in whole stars and
// reports it to the OnRatingChangeListener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * Fixed in this stub; the library's BaseRatingBar takes the star count from its srb_numStars
     * attribute or setNumStars.
     */
    private static final int NUM_STARS = 5;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mDefaultStarSize;
    private float mRating;
    private OnRatingChangeListener mOnRatingChangeListener;

    /**
     * attrs reach only View here: the srb_ attributes the library reads, such as rating, step size
     * and star drawables, are ignored, and stars are paths in fixed colours.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilledPaint.setColor(Color.parseColor("#FCCA3D"));
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
        mDefaultStarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (mDefaultStarSize * NUM_STARS) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) mDefaultStarSize + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, size / 2f);
            canvas.drawPath(mStarPath, i < Math.round(mRating) ? mFilledPaint : mEmptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setRatingFromUser(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setRatingFromUser(event.getX());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setRatingFromUser(float x) {
        float cell = cellWidth();
        if (cell <= 0) {
            return;
        }
        // A touch on a star fills it and the ones before it; left of the first star means none.
        float rating = (float) Math.ceil((x - getPaddingLeft()) / cell);
        rating = Math.max(0, Math.min(NUM_STARS, rating));
        if (rating != mRating) {
            mRating = rating;
            invalidate();
            if (mOnRatingChangeListener != null) {
                mOnRatingChangeListener.onRatingChange(this, rating, true);
            }
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
    }

    /** Five-pointed star of outer radius r centred on (cx, cy), first point up. */
    private void buildStar(float cx, float cy, float r) {
        mStarPath.reset();
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
