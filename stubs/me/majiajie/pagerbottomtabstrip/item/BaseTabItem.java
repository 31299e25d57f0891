// Stand-in for pager-bottom-tab-strip (me.majiajie.pagerbottomtabstrip.item.BaseTabItem), which no
// registry serves: one tab of a PageNavigationView; a subclass draws itself checked or not.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    /** Shows this tab as the selected one (true) or not (false). */
    public abstract void setChecked(boolean checked);
}
