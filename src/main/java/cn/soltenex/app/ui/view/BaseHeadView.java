/*
 * A header bar that inflates layout_base_ui, adds it as its only child, and exposes left button,
 * title, alternate title and right button slots as FrameLayouts for callers to fill. The setters
 * inflate or add content into those slots and switch their visibility. Clicks on the left and
 * right slots and on the standard title text all reach onClick, which forwards them to
 * BaseHeadListener or BaseHeadCenterListener when one is set. setHeadHeight stretches the header
 * by the status bar height so it can sit under a transparent status bar.
 */
package cn.soltenex.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltenex.app.R;

import com.gyf.immersionbar.ImmersionBar;

public class BaseHeadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Used as the context for every inflation in this view.
     */
    public Context mContext;

    /**
     * Root of the header inside the inflated layout; its height and background are what
     * setHeadHeight and setViewBackground change.
     */
    public View layout_head;
    public FrameLayout layout_btn_left, layout_title, layout_btn_right;

    public View view_dividing_line;//分割线
    public FrameLayout layout_title_other;

    public BaseHeadView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BaseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BaseHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Posted so that it runs after layout, when getHeight returns the laid-out height rather than
     * 0; e.g. a 48 px header with a 24 px status bar becomes 72 px. Each call adds the status bar
     * height again, so calling it twice grows the header twice.
     */
    public void setHeadHeight(final Activity mActivity) {
        layout_head.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
                // The cast needs layout_head's parent to be a RelativeLayout; with any other
                // parent it throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) layout_head.getLayoutParams();
                layoutParams.height = layout_head.getHeight() + statusBarHeight;
                layout_head.setLayoutParams(layoutParams);
            }
        });
    }

    public void setViewBackground(Drawable drawable) {
        layout_head.setBackground(drawable);
    }

    /**
     * Both listeners may stay null; onClick checks them before each call.
     */
    private BaseHeadListener listener;
    private BaseHeadCenterListener centerListener;

    //设置监听事件
    public void setBaseHeadListener(BaseHeadListener listener) {
        this.listener = listener;
    }

    //设置中间区域监听
    public void setBaseHeadCenterListener(BaseHeadCenterListener centerListener) {
        this.centerListener = centerListener;
    }

    //初始化view
    private void init() {
        // Inflated without a parent and then added, so all slots below are looked up in this
        // inflated tree.
        View v = inflate(mContext, R.layout.layout_base_ui, null);
        layout_head = v.findViewById(R.id.layout_head);
        layout_btn_left = v.findViewById(R.id.layout_btn_left);
        layout_btn_right = v.findViewById(R.id.layout_btn_right);
        // The side slots are wired at creation, so they dispatch clicks even before any content is
        // put into them.
        layout_btn_left.setOnClickListener(this);
        layout_btn_right.setOnClickListener(this);
        layout_title = v.findViewById(R.id.layout_title);
        view_dividing_line = v.findViewById(R.id.view_dividing_line);
        layout_title_other = v.findViewById(R.id.layout_title_other);
        addView(v);
    }

    //隐藏分割线
    public void setHideDividingLine(){
        view_dividing_line.setVisibility(GONE);
    }

    //且能左边按钮区域
    public void setLayoutLeftView(int layoutId) {
        layout_btn_left.setVisibility(View.VISIBLE);
        layout_btn_left.setOnClickListener(this);
        View v = inflate(mContext, layoutId, null);
        layout_btn_left.addView(v);
    }

    //且能左边按钮区域
    public void setLayoutLeftView(View view) {
        layout_btn_left.setVisibility(View.VISIBLE);
        layout_btn_left.addView(view);
    }

    //默认返回按钮
    public void setLayoutLeftBackView() {
        // Fills the left slot with the standard back layout; callers still handle the press
        // through onBtnLeft.
        setLayoutLeftView(R.layout.layout_base_ui_back);
    }

    //且能右边按钮区域
    public void setLayoutRightView(int layoutId) {
        layout_btn_right.setVisibility(View.VISIBLE);
        layout_btn_right.setOnClickListener(this);
        View v = inflate(mContext, layoutId, null);
        layout_btn_right.addView(v);
    }

    //且能右边按钮区域
    public void setLayoutRightView(View view) {
        layout_btn_right.setVisibility(View.VISIBLE);
        layout_btn_right.addView(view);
    }

    //设置头部标题
    public void setTitleVal(String title) {
        // Unlike the two-argument version this does not clear the slot first, so a second call
        // shows a second title beside the first.
        View v = inflate(mContext, R.layout.layout_base_ui_title, null);
        TextView tv_base_ui_title = v.findViewById(R.id.tv_base_ui_title);
        tv_base_ui_title.setOnClickListener(this);
        tv_base_ui_title.setText(title);
        layout_title.addView(v);
    }

    //设置头部标题
    public void setTitleVal(String title, int color) {
        // Cleared first so the new title replaces any earlier one.
        layout_title.removeAllViews();
        View v = inflate(mContext, R.layout.layout_base_ui_title, null);
        TextView tv_base_ui_title = v.findViewById(R.id.tv_base_ui_title);
        tv_base_ui_title.setTextColor(color);
        tv_base_ui_title.setOnClickListener(this);
        tv_base_ui_title.setText(title);
        layout_title.addView(v);
    }

    //设置标题。自定义标题
    public void setTitleView(View v) {
        // The standard title slot is hidden and the alternate one shown; the custom view is not
        // wired to onClick, so centerListener does not fire for it.
        layout_title.setVisibility(GONE);
        layout_title_other.setVisibility(VISIBLE);
        layout_title_other.addView(v);
    }

    //显示或隐藏右边按钮
    public void setRightVisibility(boolean isvis) {
        layout_btn_right.setVisibility(isvis ? VISIBLE : GONE);
    }

    //显示或隐藏左边按钮
    public void setLeftVisibility(boolean isvis) {
        layout_btn_left.setVisibility(isvis ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: only the two side slots and the standard title text are handled,
        // and any other id is ignored.
        switch (v.getId()) {
            case R.id.layout_btn_left:
                if (listener != null) {
                    listener.onBtnLeft();
                }
                break;
            case R.id.layout_btn_right:
                if (listener != null) {
                    listener.onBtnRight();
                }
                break;
            case R.id.tv_base_ui_title:
                if (centerListener != null) {
                    centerListener.onClick();
                }
                break;
        }
    }

    /**
     * Receives presses on the left and right slots.
     */
    public interface BaseHeadListener {
        void onBtnLeft();

        void onBtnRight();
    }

    /**
     * Receives presses on the title text set through setTitleVal.
     */
    public interface BaseHeadCenterListener {
        void onClick();
    }
}
