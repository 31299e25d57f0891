/*
 * Builds the home screen from three parts: a search bar with a rotating marquee, a lottery float
 * ball, and a tabbed ViewPager. onViewCreated wires the search clicks, sets up the ball and sends
 * its config request, then builds the tabs. The reply for request code 53 arrives in
 * onHttpSuccess, which shows the ball with its loaded icon or hides it. Tabs are Recommend, My
 * Games and, when the control bean enables it, Look. A page listener sends logged-out users who
 * land on My Games back to Recommend and opens login.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.V59ControlBean;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JSearchActivity;
import cn.soltenex.app.ui.fragment.base.JBaseFragment;
import cn.soltenex.app.ui.indicator.InitMagicIndicator;
import cn.soltenex.app.ui.indicator.NavigatorAdapter;
import cn.soltenex.app.ui.indicator.NavigatorEntity;
import cn.soltenex.app.ui.view.JLotteryFloatBall;
import cn.soltenex.app.util.JSearchMarqueeHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import timber.log.Timber;

/**
 * 首页：顶部搜索栏 + Magic Indicator(推荐/我的游戏/看一看) + ViewPager，
 * 以及接口 53 下发的抽奖悬浮球。
 */
public class JHomeFragment extends JBaseFragment {

    /**
     * Null until a successful request 53 reply, and set back to null on a failed one; ball clicks
     * do nothing while it is null.
     */
    private LotteryContent mLotteryContent;
    private JLotteryFloatBall ivLotteryBall;

    /** 首页搜索框跑马灯 */
    private ViewFlipper mMarqueeView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /** 「我的游戏」页签下标，-1 表示未展示该页签 */
    private int mMyGameTabIndex = -1;
    /** 推荐页签下标，未登录拦截时的回落目标 */
    private int mRecommendTabIndex;
    /** 回落拦截进行中，避免重复拦截。 */
    private boolean mMyGameGateIntercepting;

    public static JHomeFragment newInstance() {
        return new JHomeFragment();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        // The marquee is refilled on every resume as well as once in onViewCreated.
        JSearchMarqueeHelper.fill(mMarqueeView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_home;
    }

    @Override
    protected String getItemTag() {
        return "JHomeFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping anywhere on the bar opens the search page; the icon below searches through the
        // helper using the marquee's current content.
        mContentView.findViewById(R.id.ll_search).setOnClickListener(v -> {
            ActivityUtils.startActivity(JSearchActivity.class);
        });

        mMarqueeView = mContentView.findViewById(R.id.marquee_view);
        mContentView.findViewById(R.id.iv_search).setOnClickListener(v -> {
            JSearchMarqueeHelper.startSearch(mBaseActivity, mMarqueeView);
        });
        JSearchMarqueeHelper.fill(mMarqueeView);

        setupLotteryBall();
        buildTabs();
    }

    /** 设置悬浮球点击并拉取抽奖配置 */
    private void setupLotteryBall() {
        ivLotteryBall = mContentView.findViewById(R.id.iv_lottery_ball);
        // Login is checked at click time, after the content check, so a logged-out user only
        // reaches login once the ball has content.
        ivLotteryBall.setOnClickListener(v -> {
            if (mLotteryContent == null) return;
            if (!SPUtil.getIsLogin()) {
                ActivityUtils.startActivity(JLoginActivity.class);
                return;
            }
            App.mJCloudLocalFun.go2Fun(mBaseActivity, mLotteryContent.getFid(),
                    JCloudLocalFun.getUrlBundle(mLotteryContent.getIco()));
        });
        // 拉取抽奖配置，不要求登录
        mJHttpPresenter.mJiModel.getLotteryContents();
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> inputParam, Object mObject) {
        super.onHttpSuccess(requestCode, inputParam, mObject);
        // The base handler runs first for every reply; only request code 53 carrying an HttpResult
        // reaches the ball.
        if (requestCode != 53 || !(mObject instanceof HttpResult)) return;
        HttpResult result = (HttpResult) mObject;
        // retcode != 0 或下发为空 => 不展示
        if (result.getRetcode() != 0 || result.getResult() == null) {
            // A nonzero retcode or an empty result hides the ball and clears the content, which
            // turns clicks into no-ops.
            mLotteryContent = null;
            ivLotteryBall.setVisibility(View.GONE);
            return;
        }
        mLotteryContent = (LotteryContent) result.getResult();
        showLotteryBall();
    }

    private void showLotteryBall() {
        ivLotteryBall.setVisibility(View.VISIBLE);
        // 居中裁切 + 圆角，避免变形
        int cornerPx = (int) (24 * ivLotteryBall.getResources().getDisplayMetrics().density);
        Glide.with(ivLotteryBall)
                .load(mLotteryContent.getIco())
                .transform(new CenterCrop(), new RoundedCorners(cornerPx))
                .into(ivLotteryBall);
    }

    /** 构建页签：推荐、我的游戏，看一看仅在配置开启时出现；
     *  Magic Indicator + ViewPager 统一由 InitMagicIndicator 拼装。 */
    private void buildTabs() {
        V59ControlBean vc = GlobalData.mV59Control;
        // Look appears only when the control bean exists, reports isV59, and contains "look".
        final boolean showLook = vc != null && vc.isV59() && vc.has("look");
        List<NavigatorEntity> data = new ArrayList<>();
        // The indices and the intercept flag are reset on each build, so a rebuilt view starts
        // from a known state.
        mRecommendTabIndex = 0;
        mMyGameTabIndex = -1;
        mMyGameGateIntercepting = false;
        data.add(new NavigatorEntity("推荐", JHomeRecommendFragment.newInstance(), 0));
        // 「我的游戏」页签始终展示
        mMyGameTabIndex = 1;
        data.add(new NavigatorEntity("我的游戏", JHomeMyGameFragment.newInstance(), 1));
        if (showLook) {
            data.add(new NavigatorEntity("看一看", JLookFragment.newInstance(), 2));
        }
        magicIndicator = mContentView.findViewById(R.id.magic_indicator);
        viewPager = mContentView.findViewById(R.id.viewPage);
        Timber.i("HomeTabs: build %d tabs (look=%b)", data.size(), showLook);
        InitMagicIndicator.init(getContext(), getChildFragmentManager(),
                magicIndicator, viewPager, data, new NavigatorAdapter.NavigatorListener() {
                    @Override
                    public void onClick(int i) {
                        Timber.d("HomeTabs: selected %d", i);
                    }
                });
        // The limit equals the tab count, which is at least the distance from any tab to the
        // furthest one, so every tab page stays alive while switching.
        viewPager.setOffscreenPageLimit(data.size());
        // 未登录选中「我的游戏」时回落推荐并拉起登录页
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The login check runs on every selection of My Games, whether by swipe, tab click
                // or code.
                if (position == mMyGameTabIndex && mMyGameTabIndex >= 0 && !SPUtil.getIsLogin()) {
                    interceptMyGameTab();
                }
            }
        });
        // Recommend is selected at start, so a logged-out user does not begin on My Games.
        viewPager.setCurrentItem(mRecommendTabIndex);
    }

    /**
     * 未登录选中「我的游戏」的拦截：在下一帧跳回推荐页签，再打开登录页。
     * 延后到下一帧执行，避免在 ViewPager 切页过程中再次 setCurrentItem。
     */
    private void interceptMyGameTab() {
        // The flag lets only one redirect be pending at a time; the posted runnable clears it
        // before doing anything else.
        if (mMyGameGateIntercepting || viewPager == null) return;
        mMyGameGateIntercepting = true;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                mMyGameGateIntercepting = false;
                // Login state is checked again when the runnable runs, in case the user logged in
                // after the swipe.
                if (SPUtil.getIsLogin()) return;       // 已登录则不拦截
                if (viewPager != null && viewPager.getCurrentItem() != mRecommendTabIndex) {
                    viewPager.setCurrentItem(mRecommendTabIndex, false);
                }
                ActivityUtils.startActivity(JLoginActivity.class);
            }
        });
    }

    public void gotoRecommendTab() {
        // Only switches when the stored Recommend index is within the adapter's page count.
        if (viewPager != null && mRecommendTabIndex >= 0 && mRecommendTabIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(mRecommendTabIndex);
        }
    }

    @Override
    public void fetchData() {
    }
}
