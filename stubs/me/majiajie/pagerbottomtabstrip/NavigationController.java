// Stand-in for pager-bottom-tab-strip (me.majiajie.pagerbottomtabstrip.NavigationController), which no
// registry serves: keeps one tab of a PageNavigationView checked and, once bound to a ViewPager,
// shows the tapped tab's page and checks the tab of the page shown.
package me.majiajie.pagerbottomtabstrip;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import java.util.List;

public class NavigationController {

    private final List<BaseTabItem> mItems;
    private int mSelected = -1;
    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelect(position);
        }
    };

    NavigationController(List<BaseTabItem> items) {
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index, false);
                    }
                }
            });
        }
        setSelect(0);
    }

    /** Tab taps switch viewPager's page, and the page shown checks its tab. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        setSelect(viewPager.getCurrentItem());
    }

    private void setSelect(int index) {
        if (index < 0 || index >= mItems.size() || index == mSelected) {
            return;
        }
        mSelected = index;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setChecked(i == index);
        }
    }

    /** Stops following the pager; used when the bar is rebuilt with new tabs. */
    void detach() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mViewPager = null;
        }
    }
}
