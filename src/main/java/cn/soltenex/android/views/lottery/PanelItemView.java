package cn.soltenex.android.views.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.R;

/**
 * One prize cell of LuckyMonkeyPanelView: the prize image and name, with a highlight layer that
 * is shown while the spinning light is on this cell.
 */
public class PanelItemView extends FrameLayout {

    public ImageView iv_img;
    public TextView tv_name;
    private View overlay;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_panel_item, this);
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        overlay = findViewById(R.id.overlay);
        setFocus(false);
    }

    public void setFocus(boolean isFocused) {
        overlay.setVisibility(isFocused ? View.VISIBLE : View.INVISIBLE);
    }
}
