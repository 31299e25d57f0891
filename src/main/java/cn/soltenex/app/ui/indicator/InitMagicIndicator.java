/*
 * Wires a MagicIndicator tab strip and a ViewPager of fragments together in both directions.
 * Tapping a title moves the pager, and the pager's scroll and selection events drive the
 * indicator. One fragment page is built per entity, in list order, so a title's index always
 * matches its page position. A static weak map remembers the page listener registered for each
 * pager, so calling init again on the same pager replaces that listener instead of stacking
 * another one.
 */
package cn.soltenex.app.ui.indicator;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pellerel.xframe.common.adatper.CommonFragmentStatePageAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class InitMagicIndicator {

    /**
     * Weak keys let a discarded ViewPager and its listener be collected. The synchronized wrapper
     * serialises the remove/put pairs made by separate init calls.
     */
    private static final Map<ViewPager, ViewPager.OnPageChangeListener> sPageListeners =
            Collections.synchronizedMap(new WeakHashMap<ViewPager, ViewPager.OnPageChangeListener>());

    /**
     * The listener parameter is not called on title clicks; it is called from onPageSelected with
     * the entity's type, so a click reaches it only after the pager changes page.
     */
    public static void init(Context context, FragmentManager manager,
                            MagicIndicator magicIndicator, ViewPager viewPage,
                            List<NavigatorEntity> entitys, NavigatorAdapter.NavigatorListener listener) {
        final CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(false); // 禁用分段平分；配合 WrapPagerIndicator 让胶囊按文字宽度自适应
        // The navigator scrolls so that the selected title sits about 35% across its width rather
        // than centred.
        navigator.setScrollPivotX(0.35f);
        NavigatorAdapter navigatorAdapter = new NavigatorAdapter(entitys);
        navigatorAdapter.setListener(new NavigatorAdapter.NavigatorListener() {
            @Override
            public void onClick(int index) {
                // A click only moves the pager, and the resulting onPageSelected updates the
                // indicator, so both tap and swipe go through one path.
                viewPage.setCurrentItem(index);
            }
        });
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        CommonFragmentStatePageAdapter adapter = new CommonFragmentStatePageAdapter(manager);
        // Entities are added in list order, so entity i becomes page i.
        for (NavigatorEntity entity : entitys) {
            adapter.addFragment(entity.getFragment(), entity.getTitle());
        }
        viewPage.setAdapter(adapter);

        // 同一个 viewPage 可能经历多次 init，先移除上一次注册的监听器，
        // 避免旧的 MagicIndicator 仍收到滑页回调。
        ViewPager.OnPageChangeListener oldListener = sPageListeners.remove(viewPage);
        if (oldListener != null) {
            viewPage.removeOnPageChangeListener(oldListener);
        }

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The same list object is captured, so a position outside its current size is
                // dropped before get() can throw; both the callback and the indicator update are
                // skipped.
                if (position < 0 || position >= entitys.size()) {
                    return;
                }
                // The outer listener runs before the indicator is told about the new selection.
                listener.onClick(entitys.get(position).getType());
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        };
        viewPage.addOnPageChangeListener(pageListener);
        // Stored so the next init on this pager can remove this listener.
        sPageListeners.put(viewPage, pageListener);
    }

}
