// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator),
// which no registry serves: a rounded line under the selected title that slides to the next title as
// the pager scrolls, as wide as the title's text (MODE_WRAP_CONTENT) or of a set width centred under
// it (MODE_EXACTLY).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class LinePagerIndicator extends SlidingPagerIndicator {

    /** The line spans the text of the title. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private final RectF mLineRect = new RectF();
    private int mMode = MODE_WRAP_CONTENT;
    private float mYOffset;
    private float mLineHeight;
    private float mLineWidth;
    private int[] mColors;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        // Width used in MODE_EXACTLY until setLineWidth is called.
        mLineWidth = UIUtil.dip2px(context, 20);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /** Distance of the line from the bottom edge. */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    /** Colour per tab, repeating; the line blends between them while it moves. */
    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateSlide()) {
            return;
        }
        int index = mIndex;
        int next = mNext;
        float fraction = mFraction;

        float leftFrom = lineLeft(index);
        float leftTo = lineLeft(next);
        float rightFrom = lineRight(index);
        float rightTo = lineRight(next);
        float bottom = getHeight() - mYOffset;
        mLineRect.set(leftFrom + (leftTo - leftFrom) * fraction, bottom - mLineHeight,
                rightFrom + (rightTo - rightFrom) * fraction, bottom);

        if (mColors != null && mColors.length > 0) {
            int colorFrom = mColors[index % mColors.length];
            int colorTo = mColors[next % mColors.length];
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(fraction, colorFrom, colorTo));
        }
        float radius = mLineHeight / 2;
        canvas.drawRoundRect(mLineRect, radius, radius, mPaint);
    }

    private float lineLeft(int index) {
        if (mMode == MODE_EXACTLY) {
            return mTitleBounds.get(index).exactCenterX() - mLineWidth / 2;
        }
        return mContentBounds.get(index).left;
    }

    private float lineRight(int index) {
        if (mMode == MODE_EXACTLY) {
            return mTitleBounds.get(index).exactCenterX() + mLineWidth / 2;
        }
        return mContentBounds.get(index).right;
    }
}
