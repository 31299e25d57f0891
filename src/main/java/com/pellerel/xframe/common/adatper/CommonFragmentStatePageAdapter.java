/*
 * Supplies ViewPager pages from a list of Fragment instances kept beside their titles. In each
 * update pass the pager calls startUpdate, then instantiateItem and destroyItem, then
 * setPrimaryItem and finally finishUpdate. The add, attach, detach and remove steps all collect in
 * one shared FragmentTransaction, and finishUpdate commits it at once. mCurrentPrimaryItem tracks
 * the visible page, so menu visibility and the user-visible hint move from one page to the next.
 */
package com.pellerel.xframe.common.adatper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器: 页面是按顺序 addFragment 进来的 Fragment 实例, getItem 返回的就是这些实例。
 * 页面留在 FragmentManager 里, 标记为 "android:switcher:<ViewPager id>:<位置>", 离开屏幕时只 detach,
 * 可以按这个标记找到正在使用的页面。同一个 ViewPager 换上新的适配器(重建 tab)时, 同一位置上旧适配器留下的页面
 * 被移除, 换成新的实例。当前页 setUserVisibleHint(true), 其余页 false, 页面据此懒加载。
 */
public class CommonFragmentStatePageAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Pages and titles are parallel lists: index i of each belongs to position i, and addFragment
     * is the only place either grows.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * Opened by the first instantiateItem or destroyItem of a pass and reset to null once
     * finishUpdate has committed it.
     */
    private FragmentTransaction mCurTransaction;
    /**
     * Page that last got the visible hint; null before the first setPrimaryItem and after that
     * page is destroyed.
     */
    private Fragment mCurrentPrimaryItem;

    public CommonFragmentStatePageAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 在最后加一页。
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * 各页的标题, 顺序同页面。
     */
    public List<String> getTitles() {
        // Returns the live list, so changes made through it alter the titles the pager shows.
        return mTitles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The container id is part of every fragment tag and is the container passed to add, so a
        // pager without an id is refused before any page is created.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments.get(position);
        String tag = makeFragmentName(container.getId(), position);
        Fragment existing = mFragmentManager.findFragmentByTag(tag);
        // The same instance under the tag means destroyItem detached it earlier and it still has
        // its state, so attaching it again is enough.
        if (existing == fragment) {
            mCurTransaction.attach(fragment);
        } else {
            if (existing != null) {
                // 之前的适配器(或界面重建前)在这个位置留下的页面
                mCurTransaction.remove(existing);
            }
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        // New and reattached pages start hidden; setPrimaryItem later shows only the current one.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach rather than remove keeps the fragment and its tag in the FragmentManager, so the
        // next instantiateItem for this position finds it and reattaches it.
        mCurTransaction.detach(fragment);
        // Clearing the reference makes setPrimaryItem treat the page as new if it comes back, so
        // its hint is set to true again.
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now rather than later means the fragments' views exist before the pager
            // matches them with isViewFromObject; allowing state loss lets a pass run after the
            // host has saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Example: container id 100 and position 2 give "android:switcher:100:2".
     */
    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
