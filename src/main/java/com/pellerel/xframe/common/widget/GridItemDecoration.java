/*
 * Works out each item's left, right, top and bottom insets from its adapter position and the
 * grid's span count, so the same decoration fits any number of columns.
 */
package com.pellerel.xframe.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距: 相邻两项之间留 spacing 像素, 各列宽度相同。includeEdge 为 true 时四周也留 spacing。
 * 列数取自列表的 GridLayoutManager(不是网格时按一列)。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridItemDecoration(int spacing, boolean includeEdge) {
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // The column is the position modulo the span count; for example, position 5 in three
        // columns is column 2.
        int column = position % spanCount;
        if (mIncludeEdge) {
            // 每列左右共留 spacing*(spanCount+1)/spanCount, 例: 两列 40 -> 左列 40/20, 右列 20/40
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            // Only the first row gets top spacing, while every row gets bottom spacing, so the
            // outer edges and the gaps between rows all get spacing once.
            if (position < spanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // 例: 两列 40 -> 左列 0/20, 右列 20/0
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            // Rows after the first get top spacing, so spacing appears only between rows and not
            // at the top or bottom edge.
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
