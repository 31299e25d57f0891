/*
 * Shows discounted recharge items in three tabs (all, cloud game, cloud computer), each a
 * RecyclerView page inside a ViewPager2, with a MagicIndicator strip kept in step with the pager
 * and a banner above them. onViewCreated builds the banner, indicator and pager in that order and
 * then draws any cached items. Network results arrive in getFavChargeSuccess, which splits them
 * into three lists. The lists are shared by reference with the three FavChargeAdapter instances,
 * so they are refilled in place and the adapters are only notified. Selecting a page updates
 * mCurrentIndex and swaps the banner between the cloud and game image lists.
 */
package cn.soltenex.app.ui.fragment.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JFavRechargeDetailActivity;
import cn.soltenex.app.ui.adapter.BannerAroundImageAdapter;
import cn.soltenex.app.ui.adapter.FavChargeAdapter;
import cn.soltenex.app.ui.indicator.TransitionPagerTitleView;
import cn.soltenex.app.util.JMallCacheStore;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import timber.log.Timber;

/**
 * 优惠充值页面
 */
public class JFavRechargePage extends JBaseRechargePage {
    /**
     * Tab indices; they match the order of titles in initMagic and of adapters in initPager.
     */
    public static final int SUB_TAB_ALL = 0;//0：全部
    public static final int SUB_TAB_GAME = 1;//1：云游戏
    public static final int SUB_TAB_CLOUD = 2;//2：云电脑

    /**
     * Starts empty for the banner adapter; later swapped by setDatas for mCloudBanner or
     * mGameBanner.
     */
    List<JServerImage> mBannerData = new ArrayList<>();
    BannerAroundImageAdapter<JServerImage> mBannerAdapter;

    //所有优惠充值点
    private List<FavCharge> mAlls = new ArrayList<>();
    //游戏优惠充值点
    private List<FavCharge> mGames = new ArrayList<>();
    //云电脑优惠充值点
    private List<FavCharge> mClouds = new ArrayList<>();

    /**
     * Selected tab. It is clamped to 0..2 in onCreate and updated by the page callback and the
     * indicator's onPageSelected.
     */
    private  int mCurrentIndex;




    /**
     *

     * @param index 0：全部 1：云游戏 2：云电脑
     */
    public static JFavRechargePage newInstance(boolean enableTabJump,int index){
        // The arguments are read back in onCreate under the same keys.
        JFavRechargePage fragment = new JFavRechargePage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enableTabJump", enableTabJump);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the superclass receives no saved state.
        super.onCreate(null);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to allowing tab jumps and to the "all" tab.
            mEnableTabJump = args.getBoolean("enableTabJump", true);
            mCurrentIndex = args.getInt("index", 0);
        }
        // Out-of-range indices reset to the "all" tab; for example, 5 or -1 becomes 0.
        if(mCurrentIndex<0||mCurrentIndex >2){
            mCurrentIndex = 0;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRechargePageTabs(1);
        collapseTabJumpStripIfMall(view);
        initBanner();
        // Must run before initPager, because the page callback and setCurrentItem there use
        // magicIndicator.
        initMagic();
        initPager();
        // Must come after initPager, since applyFavCharges notifies the page adapter's items. An
        // empty cache leaves the tabs empty until the network result arrives.
        renderCachedChargesIfAny();
    }

    /** 有缓存的优惠充值数据时先行展示 */
    private void renderCachedChargesIfAny() {
        List<FavCharge> cached = JMallCacheStore.loadFavCharges();
        if (!cached.isEmpty()) {
            applyFavCharges(cached);
        }
    }

    /** 不允许页签跳转时，隐藏跳转页签条并调整指示器高度 */
    private void collapseTabJumpStripIfMall(@NonNull View view) {
        if (mEnableTabJump) {
            return;
        }
        View jumpStrip = view.findViewById(R.id.ll_recharge_page_tabs);
        if (jumpStrip != null) {
            jumpStrip.setVisibility(View.GONE);
        }
        View magic = view.findViewById(R.id.magic_indicator);
        if (magic != null) {
            ViewGroup.LayoutParams lp = magic.getLayoutParams();
            // Fixes the indicator strip at 40dp once the jump strip is gone.
            lp.height = ConvertUtils.dp2px(40);
            magic.setLayoutParams(lp);
        }
    }

    /**
     * 轮播图
     */
    private void initBanner(){
        Banner mBanner = getView().findViewById(R.id.banner);
        mBanner.setAdapter(mBannerAdapter = new BannerAroundImageAdapter<JServerImage>(mBannerData) {
            @Override
            public void onBindView(BannerImageHolder holder, JServerImage data, int position, int size) {

                // CENTER_INSIDE applies while the placeholder shows. It switches to CENTER_CROP
                // only when the real image is ready, so a failed load keeps CENTER_INSIDE.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(holder.itemView)
                        .load(data.getPic()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Returning false lets Glide still set the drawable into the ImageView.
                        return false;
                    }
                })
                        .placeholder(R.mipmap.default_pic)
                        .into(holder.imageView);
            }
        }).setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, 0)).setIndicatorNormalColor(Color.RED).setIndicatorSelectedColor(Color.BLUE).setIndicatorGravity(IndicatorConfig.Direction.CENTER);


        mBanner.setOnBannerListener(new OnBannerListener<JServerImage>() {
            @Override
            public void OnBannerClick(JServerImage data, int position) {
                // Click handling for a banner item is delegated with the current activity.
                JCloudLocalFun.doBannerClick(getActivity(),data);
            }
        });
    }

    /**
     * Maps the tab to its list (0 → mAlls, 1 → mGames, anything else → mClouds). Position is valid
     * because each adapter was built on that same list object.
     */
    private void gotoDetail(int index,int position){
        List<FavCharge> datas = null ;
        if(index ==0) {
            datas = mAlls;
        }else if(index ==1){
            datas = mGames;
        }else {
            datas = mClouds;
        }
        FavCharge currentFavCharge =datas.get(position);
        Bundle bundle = new Bundle();
        // The detail activity receives the item serialized under the key "FavCharge".
        bundle.putSerializable("FavCharge",currentFavCharge);
        ActivityUtils.startActivity(bundle,JFavRechargeDetailActivity.class);
    }

    //页面适配器
    private BaseQuickAdapter<BaseQuickAdapter , BaseViewHolder> mPageAdapter;
    /**
     * 页面
     */
    private void initPager() {
        // Order here defines page order and the getItem indices used in applyFavCharges.
        List<BaseQuickAdapter> adapters = new ArrayList<>();

        // The adapter keeps the mAlls reference. Assigning a new list to mAlls instead of clearing
        // and refilling it would leave this page showing stale data.
        FavChargeAdapter allAdapters = new FavChargeAdapter(mAlls);
        adapters.add(allAdapters);
        allAdapters.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                gotoDetail(0, position);
            }
        });

        FavChargeAdapter gameAdapter = new FavChargeAdapter(mGames);
        adapters.add(gameAdapter);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                gotoDetail(1, position);
            }
        });

        FavChargeAdapter computerAdapter = new FavChargeAdapter(mClouds);
        adapters.add(computerAdapter);
        computerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                gotoDetail(2, position);
            }
        });



        viewPager = getView().findViewById(R.id.viewPager);
        viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The second call overrides the first, leaving the pager on a hardware layer.
        viewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Forwarding scroll offsets lets the indicator line follow a swipe continuously.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Timber.d("onPageSelected index:"+position);
                magicIndicator.onPageSelected(position);
                mCurrentIndex = position;
                    //更新banner
                if (position == SUB_TAB_CLOUD) {
                    mBannerAdapter.setDatas(mCloudBanner);
                }else {
                    mBannerAdapter.setDatas(mGameBanner);
                }

                mBannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Outer adapter whose items are the three inner adapters. Each page inflates
        // list_item_recycle and attaches its item adapter to the page's RecyclerView.
        mPageAdapter = new BaseQuickAdapter<BaseQuickAdapter, BaseViewHolder>(R.layout.list_item_recycle,adapters) {
            @Override
            protected void convert(BaseViewHolder helper, BaseQuickAdapter item) {
                RecyclerView rc = helper.getView(R.id.recycleView);

                // A fresh layout manager is set on every bind, since a RecyclerView accepts only
                // one layout manager at a time.
                rc.setLayoutManager(new LinearLayoutManager(getActivity()));
                rc.setAdapter(item);

            }
        };


        // With three pages the limit is 2, so every page stays alive off screen.
        viewPager.setOffscreenPageLimit(adapters.size() -1 );
        viewPager.setAdapter(mPageAdapter);

        // Opens on the tab given to newInstance; the resulting onPageSelected also picks the
        // banner list.
        viewPager.setCurrentItem(mCurrentIndex);
    }
    //scrollIndicator
    String[] titles ;
    CommonNavigatorAdapter navigatorAdapter;
    ViewPager2 viewPager;

    private MagicIndicator magicIndicator;
    private void initMagic() {
        // The index of each title equals the SUB_TAB constant of its page.
        titles = new String[] {"全部", "云游戏", "云电脑"};
        magicIndicator = getView().findViewById(R.id.magic_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Without adjust mode, titles keep their own widths and the strip can scroll; 0.35 sets
        // where the selected title settles.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TransitionPagerTitleView titleView = new TransitionPagerTitleView(context);

                titleView.setText(titles[index]);
                titleView.setTextSize(15);
                titleView.setNormalColor(Color.parseColor("#000000"));
                // Normal and selected colors are the same, so only the indicator line marks the
                // selection.
                titleView.setSelectedColor(Color.parseColor("#000000"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Smooth-scrolls the pager and moves the indicator at once, rather than
                        // waiting for the page callback.
                        viewPager.setCurrentItem(index, true);
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);

                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Keeps mCurrentIndex in step even when the selection comes from the
                        // indicator side.
                        mCurrentIndex = position;
                    }
                };
                // MODE_EXACTLY draws a line of fixed width instead of matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#FCCA3D"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

    }

    @Override
    public void getBannerSuccess() {
        super.getBannerSuccess();
        // After the superclass handling, the game banner list is loaded and the banner redrawn.
        mBannerAdapter.setDatas(mGameBanner);
        mBannerAdapter.notifyDataSetChanged();
    }

    /**
     * 获取优惠充值点成功
     */
    @Override
    public void getFavChargeSuccess(@Nullable List<FavCharge> data) {
        super.getFavChargeSuccess(data);
        // A null result leaves the lists, the global copy and the cache unchanged.
        if(data == null){
            Timber.i("getFavChargeSuccess : null" );
            return;
        }

        applyFavCharges(data);
        // Saving after applying lets renderCachedChargesIfAny show this list on the next page
        // creation.
        JMallCacheStore.saveFavCharges(data);
    }

    private void applyFavCharges(@NonNull List<FavCharge> data) {
        // The global copy holds every item received, including types that no tab shows.
        GlobalData.mFavCharges.clear();
        GlobalData.mFavCharges.addAll(data);
        mAlls.clear();
        mGames.clear();
        mClouds.clear();
        Timber.i("isCloudGameOpen: "+ JPersenter.isCloudGameOpen);
        for(FavCharge f : GlobalData.mFavCharges){
            //判断如果是云游戏的话
            if(f.getTabType() == 1 && JPersenter.isCloudGameOpen ){
                mGames.add(f);
            }else if(f.getTabType() == 2){
                mClouds.add(f);
            }
        }

        // "All" lists games first, then clouds. For example, [cloud A, game B] with games open
        // gives [B, A]; with games closed it gives [A].
        mAlls.addAll(mGames);
        mAlls.addAll(mClouds);
        Timber.i("mGames:::"+mGames.size());
        // Indices 0..2 are the inner adapters in initPager order. mPageAdapter must already exist
        // here.
        mPageAdapter.getItem(0).notifyDataSetChanged();
        mPageAdapter.getItem(1).notifyDataSetChanged();
        mPageAdapter.getItem(2).notifyDataSetChanged();

    }



    //基础实现
    @Override
    public void fetchData() {
        // Starts the base-class banner and discount-item requests.
        getBanner();
        getFavCharge();


    }

    @Override
    protected int getContentViewId() {
        // Layout holding the banner, the tab strips and the pager looked up above.
        return R.layout.view_j_fav_recharge_page;
    }

    @Override
    protected String getItemTag() {
        // Tag string this page reports to the base class.
        return "JFavRechargePage";
    }
}
