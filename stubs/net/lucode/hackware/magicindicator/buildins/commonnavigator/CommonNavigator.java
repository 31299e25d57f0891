// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator),
// which no registry serves: a horizontally scrolling row of the adapter's title views with the
// adapter's indicator drawn in the same space. It marks the selected title, moves the indicator with
// the pager, and keeps the selected title at scrollPivotX of its width when the row is wider than
// the view. In adjust mode the titles share the width equally and nothing scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    /** The pager's idle state (same value in ViewPager and ViewPager2). */
    private static final int SCROLL_STATE_IDLE = 0;

    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private float mScrollPivotX = 0.5f;
    private int mSelectedIndex;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final List<Rect> mTitleBounds = new ArrayList<>();
    private final List<Rect> mContentBounds = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onTitlesLaidOut();
            }
        });
        mContent.addView(mTitleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** true: the titles share the width equally; false: each title takes its own width and the row scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode != adjustMode) {
            mAdjustMode = adjustMode;
            rebuild();
        }
    }

    /** Where (0..1 of this view's width) the selected title's centre is kept when the row scrolls. */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    /** Takes the adapter's titles and indicator anew, keeping the selected tab where it still exists. */
    public void notifyDataSetChanged() {
        rebuild();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The row follows a moving pager; calls made while nothing moves only place the indicator.
        if (mScrollState != SCROLL_STATE_IDLE && !mTitleBounds.isEmpty()) {
            int from = scrollTargetOf(position);
            int to = scrollTargetOf(Math.min(position + 1, mTitleBounds.size() - 1));
            mScrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    public void onPageSelected(int position) {
        mSelectedIndex = position;
        applySelection();
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mScrollState == SCROLL_STATE_IDLE && position >= 0 && position < mTitleBounds.size()) {
            mScrollView.smoothScrollTo(scrollTargetOf(position), 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void rebuild() {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) {
            mContent.removeView((View) mIndicator);
        }
        mIndicator = null;
        mTitleBounds.clear();
        mContentBounds.clear();
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, lp);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            // Added below the titles, so a filled indicator sits behind the text.
            mContent.addView((View) mIndicator, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        applySelection();
        if (mIndicator != null) {
            // Only placed, not reported as a new selection: that comes from the pager or the caller.
            mIndicator.onPageScrolled(mSelectedIndex, 0f, 0);
        }
    }

    private void applySelection() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == mSelectedIndex) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    private void onTitlesLaidOut() {
        mTitleBounds.clear();
        mContentBounds.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            Rect content = new Rect(bounds);
            contentBoundsOf(child, child.getLeft(), child.getTop(), content);
            mTitleBounds.add(bounds);
            mContentBounds.add(content);
        }
        if (mIndicator != null) {
            mIndicator.onTitlePositions(mTitleBounds, mContentBounds);
        }
        if (mScrollState == SCROLL_STATE_IDLE && mSelectedIndex < mTitleBounds.size()) {
            final int target = scrollTargetOf(mSelectedIndex);
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(target, 0);
                }
            });
        }
    }

    /** Bounds of the text a title shows (its first TextView), offset by (x, y); false if it has none. */
    private static boolean contentBoundsOf(View view, int x, int y, Rect out) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Layout layout = text.getLayout();
            if (layout == null || layout.getLineCount() == 0) {
                return false;
            }
            // Measured from the text's width and the view's gravity: a single-line title lays its
            // text out on a very wide layout, so the layout's own line positions do not tell.
            float textWidth = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                textWidth = Math.max(textWidth, layout.getLineWidth(i));
            }
            int paddingLeft = text.getTotalPaddingLeft();
            int available = text.getWidth() - paddingLeft - text.getTotalPaddingRight();
            int width = (int) Math.ceil(Math.min(textWidth, available));
            int left;
            switch (Gravity.getAbsoluteGravity(text.getGravity(), text.getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    left = paddingLeft + (available - width) / 2;
                    break;
                case Gravity.RIGHT:
                    left = paddingLeft + available - width;
                    break;
                default:
                    left = paddingLeft;
                    break;
            }
            int top = y + text.getTotalPaddingTop();
            out.set(x + left, top + layout.getLineTop(0), x + left + width,
                    top + layout.getLineBottom(layout.getLineCount() - 1));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (contentBoundsOf(child, x + child.getLeft(), y + child.getTop(), out)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** scrollX that puts the centre of title index at the pivot. */
    private int scrollTargetOf(int index) {
        if (mAdjustMode || index < 0 || index >= mTitleBounds.size()) {
            return mScrollView.getScrollX();
        }
        int target = (int) (mTitleBounds.get(index).centerX() - mScrollView.getWidth() * mScrollPivotX);
        int max = Math.max(0, mContent.getWidth() - mScrollView.getWidth());
        return Math.max(0, Math.min(target, max));
    }
}
