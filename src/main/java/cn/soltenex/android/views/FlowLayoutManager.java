package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flow (tag cloud) layout for a RecyclerView: items are placed left to right and wrap to a new row
 * when the next one does not fit; the list scrolls vertically. Used for the search history.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * When true the RecyclerView may wrap its height around the rows (auto measure).
     */
    private final boolean mIsAutoMeasure;
    private int mVerticalOffset;
    private int mTotalHeight;

    public FlowLayoutManager(Context context, boolean isAutoMeasure) {
        mIsAutoMeasure = isAutoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return mIsAutoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mVerticalOffset = 0;
            mTotalHeight = 0;
            return;
        }
        mTotalHeight = layoutItems(recycler, true);
        // Keep the scroll position inside the new content (e.g. after items were removed).
        mVerticalOffset = Math.max(0, Math.min(mVerticalOffset, mTotalHeight - getVerticalSpace()));
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, false);
    }

    /**
     * Places every item in rows and returns the content height. With measureOnly the views are
     * only measured and recycled; otherwise the ones in the visible band are added and laid out,
     * shifted by the scroll offset.
     */
    private int layoutItems(RecyclerView.Recycler recycler, boolean measureOnly) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        // Rows outside the view are skipped only at a fixed height; while the RecyclerView wraps
        // its height every row is laid out, since the rows decide that height.
        boolean cull = getHeightMode() == View.MeasureSpec.EXACTLY;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            if (x + fullW > right && x > left) {
                // 换行
                rowTop += rowHeight;
                x = left;
                rowHeight = 0;
            }
            Rect frame = new Rect(x + lp.leftMargin, rowTop + lp.topMargin, x + lp.leftMargin + w, rowTop + lp.topMargin + h);
            x += fullW;
            rowHeight = Math.max(rowHeight, fullH);
            int top = frame.top - mVerticalOffset;
            if (measureOnly || cull && (top + h < 0 || top > getHeight())) {
                removeAndRecycleView(child, recycler);
            } else {
                layoutDecoratedWithMargins(child, frame.left - lp.leftMargin, top - lp.topMargin,
                        frame.right + lp.rightMargin, top + h + lp.bottomMargin);
            }
        }
        return rowTop + rowHeight + getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, mTotalHeight - getVerticalSpace());
        int travel = dy;
        if (mVerticalOffset + dy < 0) {
            travel = -mVerticalOffset;
        } else if (mVerticalOffset + dy > maxOffset) {
            travel = maxOffset - mVerticalOffset;
        }
        if (travel == 0) {
            return 0;
        }
        mVerticalOffset += travel;
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, false);
        return travel;
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
