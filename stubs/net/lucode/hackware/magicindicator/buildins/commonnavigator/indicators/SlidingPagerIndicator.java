// Part of the stand-in for MagicIndicator, which no registry serves: what LinePagerIndicator and
// WrapPagerIndicator share, the pager position they follow and the title bounds they draw against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

abstract class SlidingPagerIndicator extends View implements IPagerIndicator {

    private static final int SCROLL_STATE_IDLE = 0;

    final List<Rect> mTitleBounds = new ArrayList<>();
    final List<Rect> mContentBounds = new ArrayList<>();
    /** Tab index plus scroll fraction towards the next tab. */
    private float mPosition;
    private int mScrollState = SCROLL_STATE_IDLE;
    /** Set by updateSlide: the tab the mark leaves, the tab it goes to, and how far it has gone. */
    int mIndex;
    int mNext;
    float mFraction;

    SlidingPagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While a pager is moving, onPageScrolled places the mark; otherwise jump to the selection.
        if (mScrollState == SCROLL_STATE_IDLE) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds.clear();
        mTitleBounds.addAll(titleBounds);
        mContentBounds.clear();
        mContentBounds.addAll(contentBounds);
        invalidate();
    }

    /** Works out mIndex, mNext and mFraction from the pager position; false while there are no titles. */
    boolean updateSlide() {
        int count = mTitleBounds.size();
        if (count == 0) {
            return false;
        }
        float clamped = Math.max(0f, Math.min(mPosition, count - 1));
        mIndex = (int) Math.floor(clamped);
        mNext = Math.min(mIndex + 1, count - 1);
        mFraction = clamped - mIndex;
        return true;
    }
}
