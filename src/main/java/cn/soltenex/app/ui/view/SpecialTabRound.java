package cn.soltenex.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.soltenex.app.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航的一个 tab: icon above title. Checked, it shows the filled icon on its round backing and
 * the title in the theme gold; unchecked, the outline icon and a grey title.
 */
public class SpecialTabRound extends BaseTabItem {

    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#999999");

    private final ImageView mIcon;
    private final TextView mTitle;
    private int mDefaultDrawable;
    private int mCheckedDrawable;
    private boolean mChecked;

    public SpecialTabRound(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_special_tab_round, this, true);
        mIcon = findViewById(R.id.iv_icon);
        mTitle = findViewById(R.id.tv_title);
    }

    /**
     * Must be called before the tab is shown: drawable is the unchecked icon, checkedDrawable the
     * checked one.
     */
    public void initialize(int drawable, int checkedDrawable, String title) {
        mDefaultDrawable = drawable;
        mCheckedDrawable = checkedDrawable;
        mTitle.setText(title);
        // The tab starts unchecked; the navigation controller checks the first tab afterwards.
        setChecked(mChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            mIcon.setImageResource(mCheckedDrawable);
            mIcon.setBackgroundResource(R.drawable.bg_special_tab_round);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.j_btn_theme_gold));
        } else {
            mIcon.setImageResource(mDefaultDrawable);
            mIcon.setBackground(null);
            mTitle.setTextColor(TEXT_COLOR_NORMAL);
        }
    }
}
