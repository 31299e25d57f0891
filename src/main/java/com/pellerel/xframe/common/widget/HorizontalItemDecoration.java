/*
 * Sets only left and right insets. In a grid they come from the column, so all columns keep the
 * same width; with any other layout manager only the right inset is set, on every item but the
 * last.
 */
package com.pellerel.xframe.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向相邻两项之间留 space dp: 横向列表在每项(最后一项除外)右边留出; 网格在列与列之间留出, 各列宽度相同。
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public HorizontalItemDecoration(int space, Context context) {
        // Converted once from dp to pixels and truncated; for example, 5 dp at density 1.5 gives 7
        // px.
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int column = position % spanCount;
            // Example with three columns and 30 px: the columns get left/right insets of 0/20,
            // 10/10 and 20/0.
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        } else {
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            // With no adapter the count is 0, so no item gets an offset.
            if (position < count - 1) {
                outRect.right = mSpace;
            }
        }
    }
}
