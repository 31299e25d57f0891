// Stand-in for NiceSpinner (org.angmarch.views.NiceSpinner), which no registry serves: a text field
// that shows the selected item and, when tapped, opens a drop-down list of the items under itself;
// a pick there becomes the selection and is reported to the OnItemSelectedListener. Setting the
// selection in code reports nothing. The set*Popup* calls style the drop-down.
package org.angmarch.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the NiceSpinner drop-down. On its first opening, showPopup builds one modal
 * ListPopupWindow anchored under this view, and each opening refills it through a new RowAdapter
 * over mItems. RowAdapter styles its rows from the set*Popup* fields. A row click stores the
 * index, updates the text, closes the list and only then calls the listener.
 */
public class NiceSpinner extends TextView {

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private ListPopupWindow mPopup;

    private int mPopupFixedWidthPx;
    private int mPopupItemHeightPx;
    private int mPopupCheckDrawableResId;
    private Drawable mPopupDivider;
    private int mPopupDividerHeightPx;
    private Drawable mPopupBackgroundDrawable;
    private int mPopupRowTextColor = 0xFF333333;
    private Integer mPopupSelectedTextColor;
    private Drawable mPopupItemSelector;

    /**
     * No arrow drawable is added here, unlike the library's spinner, which shows an arrow at its
     * end unless told to hide it.
     */
    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setSingleLine();
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        }
    }

    /** Shows items (by their toString) in the list and selects the first one. */
    public <T> void attachDataSource(List<T> list) {
        mItems.clear();
        for (T item : list) {
            mItems.add(String.valueOf(item));
        }
        mSelectedIndex = 0;
        setText(mItems.isEmpty() ? "" : mItems.get(0));
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /** Selects index and shows its text, without telling the listener. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            setText(mItems.get(index));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setPopupFixedWidthPx(int widthPx) {
        mPopupFixedWidthPx = widthPx;
    }

    public void setPopupItemHeightPx(int heightPx) {
        mPopupItemHeightPx = heightPx;
    }

    /** Drawn at the end of the selected row. */
    public void setPopupCheckDrawableResId(int resId) {
        mPopupCheckDrawableResId = resId;
    }

    public void setPopupDivider(Drawable divider, int heightPx) {
        mPopupDivider = divider;
        mPopupDividerHeightPx = heightPx;
    }

    public void setPopupBackgroundDrawable(Drawable background) {
        mPopupBackgroundDrawable = background;
    }

    public void setPopupRowTextColor(int color) {
        mPopupRowTextColor = color;
    }

    public void setPopupSelectedTextColor(int color) {
        mPopupSelectedTextColor = color;
    }

    /** Background of each row (a copy per row), e.g. a pressed-state selector. */
    public void setPopupItemSelector(Drawable selector) {
        mPopupItemSelector = selector;
    }

    @Override
    public boolean performClick() {
        // Opens the list here rather than through an OnClickListener, so one set by the caller
        // still runs as well.
        if (isEnabled() && !mItems.isEmpty()) {
            showPopup();
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    private void showPopup() {
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setModal(true);
            mPopup.setAnchorView(this);
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelectedIndex = position;
                    setText(mItems.get(position));
                    mPopup.dismiss();
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
        }
        if (mPopupBackgroundDrawable != null) {
            mPopup.setBackgroundDrawable(mPopupBackgroundDrawable);
        }
        mPopup.setWidth(mPopupFixedWidthPx > 0 ? mPopupFixedWidthPx : getWidth());
        mPopup.setAdapter(new RowAdapter());
        mPopup.show();
        mPopup.setSelection(mSelectedIndex);
        ListView list = mPopup.getListView();
        if (list != null && mPopupDivider != null) {
            list.setDivider(mPopupDivider);
            list.setDividerHeight(mPopupDividerHeightPx);
        }
    }

    private final class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Every item is listed, the selected one included and marked, whereas the library's
            // own list leaves the selected item out.
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            row.setSingleLine();
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            int height = mPopupItemHeightPx > 0 ? mPopupItemHeightPx : padding * 3;
            row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setText(mItems.get(position));
            boolean selected = position == mSelectedIndex;
            row.setTextColor(selected && mPopupSelectedTextColor != null
                    ? mPopupSelectedTextColor : mPopupRowTextColor);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    selected ? mPopupCheckDrawableResId : 0, 0);
            Drawable.ConstantState selector = mPopupItemSelector == null ? null
                    : mPopupItemSelector.getConstantState();
            row.setBackground(selector == null ? null : selector.newDrawable(getResources()).mutate());
            return row;
        }
    }
}
