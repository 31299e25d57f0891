/*
 * Shows a subscription-charge page with a promotional image banner above a vertical list of
 * charges. The list is drawn from the shared GlobalData.mFavDYCharges, so the adapter, the click
 * handler and applyDyCharges all work on one list that other code can also read. Charges are first
 * restored from JMallCacheStore, then replaced by the server reply, which is saved back to the
 * cache. The banner is hidden whenever its reply is null or empty, and an item click opens a
 * detail activity with the chosen charge.
 */
package cn.soltenex.app.ui.fragment.page;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JFavDYRechargeDetailActivity;
import cn.soltenex.app.ui.adapter.BannerAroundImageAdapter;
import cn.soltenex.app.ui.adapter.FavDYChargeAdapter;
import cn.soltenex.app.util.JMallCacheStore;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class JFavDYRechargePage extends JBaseRechargePage {

    Banner<JServerImage, BannerAroundImageAdapter<JServerImage>> banner;

    BannerAroundImageAdapter<JServerImage> mBannerAdapter;

    /**
     * The list the banner adapter reads; it is refilled in place, never replaced.
     */
    List<JServerImage> mBannerData = new ArrayList<>();

    FavDYChargeAdapter mAdapter;

    public static JFavDYRechargePage newInstance(boolean enableTabJump) {
        JFavDYRechargePage jCardPage = new JFavDYRechargePage();

        Bundle bundle = new Bundle();
        bundle.putBoolean("enableTabJump", enableTabJump);

        jCardPage.setArguments(bundle);

        return jCardPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As on the other pages, saved state is not forwarded, and a missing argument defaults to
        // true.
        super.onCreate(null);

        Bundle args = getArguments();
        if (args != null) {
            mEnableTabJump = args.getBoolean("enableTabJump", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRechargePageTabs(2);

        initBanner();
        initRecycler();

        // Has to come after initRecycler, since applyDyCharges notifies mAdapter.
        renderCachedChargesIfAny();
    }

    /** 从本地缓存恢复抖音 Charge 列表（若有）—— */
    private void renderCachedChargesIfAny() {
        List<FavDYCharge> cached = JMallCacheStore.loadDyCharges();
        // Assumes loadDyCharges returns a non-null list; an empty cache leaves the global list as
        // it is.
        if (!cached.isEmpty()) {
            applyDyCharges(cached);
        }
    }

    /** 初始化轮播图 */
    private void initBanner() {
        banner = getView().findViewById(R.id.banner);
        mBannerAdapter = new BannerAroundImageAdapter<JServerImage>(mBannerData) {
            // Each bind resets the image to CENTER_INSIDE so that a recycled holder shows the
            // placeholder uncropped until its new image loads.
            @Override
            public void onBindView(BannerImageHolder holder, JServerImage data, int position, int size) {
                //图片加载自己实现
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((RequestBuilder) Glide.with(holder.itemView)
                        .load(data.getPic())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's default
                                // behavior.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Switches to cropping only once the real image is ready, so the
                                // placeholder is never cropped.
                                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Returning false still lets Glide place the drawable into
                                // holder.imageView.
                                return false;
                            }
                        })
                        .placeholder(R.mipmap.default_pic))
                        .into(holder.imageView);
            }
        };
        banner.setAdapter(mBannerAdapter)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, 0))
                .setIndicatorNormalColor(Color.RED)
                .setIndicatorSelectedColor(Color.BLUE)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER);

        banner.setOnBannerListener(new OnBannerListener<JServerImage>() {
            @Override
            public void OnBannerClick(JServerImage data, int position) {
                // Banner click behavior is handed to JCloudLocalFun together with the tapped item.
                JCloudLocalFun.doBannerClick(getActivity(), data);
            }
        });
    }

    /** 初始化RecyclerView */
    private void initRecycler() {
        RecyclerView rv_charge = getView().findViewById(R.id.recyclerView);

        rv_charge.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter shares the global list, so changing GlobalData.mFavDYCharges changes what is
        // displayed.
        mAdapter = new FavDYChargeAdapter(GlobalData.mFavDYCharges);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the same list the adapter shows, so the position points to the row
                // that was tapped.
                FavDYCharge chareg = GlobalData.mFavDYCharges.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("FavDYCharge", chareg);
                ActivityUtils.startActivity(bundle, JFavDYRechargeDetailActivity.class);
            }
        });

        // The adapter shows this view while the list is empty, including before any cache or
        // server data arrives.
        View emptyView = View.inflate(getActivity(), R.layout.list_empty, null);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_icon);
        iv_empty.setImageResource(R.mipmap.ubt_item_empty);
        TextView tv_tip = emptyView.findViewById(R.id.tv_tip);
        tv_tip.setText("订阅服务暂未上架");
        tv_tip.setTextColor(Color.parseColor("#6182AC"));

        mAdapter.setEmptyView(emptyView);
        rv_charge.setAdapter(mAdapter);
    }

    @Override
    public void getRechargeBannerSuccess(List<JServerImage> data) {
        super.getRechargeBannerSuccess(data);
        // A null or empty reply hides the banner but leaves the old mBannerData in place.
        if (data == null) {
            banner.setVisibility(View.GONE);
        } else {
            if (data != null && data.size() != 0) {
                banner.setVisibility(View.VISIBLE);
                mBannerData.clear();
                mBannerData.addAll(data);
                mBannerAdapter.notifyDataSetChanged();
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getFavDYChargeSuccess(List<FavDYCharge> data) {
        super.getFavDYChargeSuccess(data);
        // A null reply changes neither the list nor the cache.
        if (data == null) {
            Timber.i("getFavDYChargeSuccess : null");
            return;
        }
        Timber.i("getFavDYChargeSuccess : " + data.size());
        applyDyCharges(data);
        // Saving after applying means the next view creation restores this same list from the
        // cache.
        JMallCacheStore.saveDyCharges(data);
    }

    /** 接口返回（或缓存恢复）后，更新 GlobalData + 刷新列表—— */
    private void applyDyCharges(List<FavDYCharge> data) {
        // Clearing the global list affects every holder of it, not just this page's adapter.
        GlobalData.mFavDYCharges.clear();
        GlobalData.mFavDYCharges.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_j_fav_dy_recharge_page;
    }

    @Override
    public void fetchData() {
        //请求banner
        getRechargerBanner("7");
        //获取订阅服务列表
        getSubscribeInfo();
    }

    @Override
    protected String getItemTag() {
        return "JFavDYRechargePage";
    }
}
