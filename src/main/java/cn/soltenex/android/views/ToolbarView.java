/*
 * Builds two text buttons in a horizontal row when constructed and sends each tap to a
 * ToolListener, telling left from right by comparing the clicked view with the stored buttons.
 * Only showToolbar changes visibility here; clicks made before setListener is called do nothing.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 缩放时的小工具条(JiActivity 的 R.id.view_toolbar): 画面放大后显示, 左键退出缩放, 右键回到缩放
 * 设置(ZoomConsView)。两个按键由本 view 自己生成, 点击交给 ToolListener。
 */
public class ToolbarView extends LinearLayout implements View.OnClickListener {

    public interface ToolListener {
        void onClickLeft();

        void onClickRight();
    }

    private ToolListener mListener;
    private TextView tv_left;
    private TextView tv_right;

    public ToolbarView(Context context) {
        this(context, null);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tv_left = addButton(context, "退出缩放");
        tv_right = addButton(context, "调整缩放");
    }

    private TextView addButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // ARGB colour: black at alpha 0x99, so the content behind stays partly visible.
        tv.setBackgroundColor(0x99000000);
        tv.setGravity(Gravity.CENTER);
        // Same padding on all four sides, e.g. 8 dp at density 3 gives 24 px.
        int pad = DenUtil.dip2px(context, 8);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(this);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setListener(ToolListener listener) {
        mListener = listener;
    }

    /**
     * 显示工具条(放大后的画面靠它退出或重新调整)。
     */
    public void showToolbar() {
        setVisibility(VISIBLE);
        // Moves the toolbar to the end of its parent's child order, so it draws above its
        // siblings.
        bringToFront();
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Identity comparison with the two buttons addButton created.
        if (v == tv_left) {
            mListener.onClickLeft();
        } else if (v == tv_right) {
            mListener.onClickRight();
        }
    }
}
