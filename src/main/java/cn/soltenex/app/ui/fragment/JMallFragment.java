/*
 * Hosts the mall screen: four recharge and exchange pages in a ViewPager with a MagicIndicator tab
 * bar, set up in onViewCreated. Arguments choose the starting tab and an index passed to the
 * package-card page. An order-list link is always wired, and a back button only when hosted by
 * JMallActivity. selectTab moves the pager once it exists and otherwise stores the index for view
 * creation.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JMallActivity;
import cn.soltenex.app.ui.activity.JOrderListActivity;
import cn.soltenex.app.ui.fragment.base.JBaseFragment;
import cn.soltenex.app.ui.fragment.page.JBaseRechargePage;
import cn.soltenex.app.ui.fragment.page.JExchangeListPage;
import cn.soltenex.app.ui.fragment.page.JFavDYRechargePage;
import cn.soltenex.app.ui.fragment.page.JFavRechargePage;
import cn.soltenex.app.ui.fragment.page.JRechargePointPage;
import cn.soltenex.app.ui.indicator.InitMagicIndicator;
import cn.soltenex.app.ui.indicator.NavigatorEntity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import timber.log.Timber;

public class JMallFragment extends JBaseFragment {

    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_FAV_INDEX = "fav_index";

    ViewPager mViewPager;

    /**
     * -1 means no package card was chosen; it is clamped to 0 before use.
     */
    private int mFavIndex = -1;
    private final List<JBaseRechargePage> mPages = new ArrayList<>();
    private int mInitialTabIndex;

    public static JMallFragment newInstance() {
        return newInstance(0, -1);
    }

    public static JMallFragment newInstance(int tabIndex) {
        return newInstance(tabIndex, -1);
    }

    public static JMallFragment newInstance(int tabIndex, int favIndex) {
        JMallFragment fragment = new JMallFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TAB_INDEX, tabIndex);
        args.putInt(EXTRA_FAV_INDEX, favIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on to the base class.
        super.onCreate(null);
        Bundle args = getArguments();
        // Without arguments the defaults stay: tab 0 and fav index -1.
        if (args == null) {
            return;
        }
        mInitialTabIndex = args.getInt(EXTRA_TAB_INDEX, 0);
        mFavIndex = args.getInt(EXTRA_FAV_INDEX, -1);
    }

    @Override
    protected String getItemTag() {
        return "JMallFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_my_order = view.findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(JOrderListActivity.class);
            }
        });
        initMallBackIfStandalone(view);
        initMagic(view);
    }

    private void initMallBackIfStandalone(View view) {
        // Embedded elsewhere, the back button keeps its layout visibility; it is shown only inside
        // JMallActivity.
        if (!(getActivity() instanceof JMallActivity)) {
            return;
        }
        View backBtn = view.findViewById(R.id.iv_mall_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_mall;
    }

    @Override
    public void fetchData() {
    }

    private void initMagic(View view) {
        List<NavigatorEntity> navigatorEntityList = new ArrayList<>();
        // Clearing first keeps a recreated view from adding a second set of pages.
        mPages.clear();

        JRechargePointPage pageTab = JRechargePointPage.newInstance(false);
        // Math.max turns the default -1 into 0, while 2 stays 2.
        JFavRechargePage pageTab1 = JFavRechargePage.newInstance(false, Math.max(mFavIndex, 0));
        JFavDYRechargePage pageTab2 = JFavDYRechargePage.newInstance(false);
        JExchangeListPage pageTab3 = JExchangeListPage.newInstance(false);
        mPages.add(pageTab);
        mPages.add(pageTab1);
        mPages.add(pageTab2);
        mPages.add(pageTab3);
        navigatorEntityList.add(new NavigatorEntity("极云点", pageTab, 0));
        navigatorEntityList.add(new NavigatorEntity("套餐卡", pageTab1, 1));
        navigatorEntityList.add(new NavigatorEntity("订阅", pageTab2, 2));
        navigatorEntityList.add(new NavigatorEntity("积分商城", pageTab3, 3));
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.viewPage);
        InitMagicIndicator.init(
                getActivity(),
                getChildFragmentManager(),
                magicIndicator,
                mViewPager,
                navigatorEntityList,
                position -> Timber.d("mall tab:" + position)
        );
        // A limit of 4 pages per side covers all four tabs, so none is destroyed when switching.
        mViewPager.setOffscreenPageLimit(navigatorEntityList.size());
        // Index 0 is already current, and values of 4 or more are ignored.
        if (mInitialTabIndex > 0 && mInitialTabIndex < navigatorEntityList.size()) {
            mViewPager.setCurrentItem(mInitialTabIndex);
        }
    }

    public void selectTab(int index) {
        // Accepts 0 to 3, matching the four tabs built in initMagic.
        if (index < 0 || index > 3) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        } else {
            // Before the view exists the index is kept and applied by initMagic.
            mInitialTabIndex = index;
        }
    }

    public void warmPagesIfNotInitiated() {
        // Before initMagic has run the list is empty, so this does nothing.
        for (JBaseRechargePage page : mPages) {
            if (page != null) {
                page.warmIfNotInitiated();
            }
        }
    }
}
