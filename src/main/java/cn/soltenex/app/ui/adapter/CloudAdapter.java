/*
 * Binds a mixed list in which each CloudUIEntity becomes one of four row kinds: a looping video, a
 * two-column grid of config cards, a vertical product list, or an image banner. convert reads the
 * row's view type and hands the entity to the matching set-up method, which builds a nested
 * RecyclerView or Banner for that row. The host injects a banner listener and a CallBack that
 * config-card taps report to. It also drives the most recently bound video player through the
 * suspend, resume and release methods.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.CloudProduct;
import cn.soltenex.app.entity.CloudUIEntity;
import cn.soltenex.app.util.ImageLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import timber.log.Timber;

public class CloudAdapter extends BaseMultiItemQuickAdapter<CloudUIEntity, BaseViewHolder> {

    /**
     * Attached to a banner only when that row binds, so it must be set before the banner row is
     * bound; a later call leaves banners that are already bound without it.
     */
    private OnBannerListener<JServerImage> bannerListener;

    /**
     * Registers view types 0 to 3 with their layouts; each entity's item type must be one of these
     * numbers, and convert dispatches on the same numbers.
     */
    public CloudAdapter(List<CloudUIEntity> list) {
        super(list);
        addItemType(0, R.layout.layout_cloud_fragment_item_video);
        addItemType(1, R.layout.layout_cloud_fragment_item_config);
        addItemType(2, R.layout.layout_cloud_fragment_item_product);
        addItemType(3, R.layout.layout_game_fragment_item_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudUIEntity entity) {
        // A type outside 0 to 3 matches no case and binds nothing.
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                setUpVideo(helper, entity);
                break;
            case 1:
                setConfig(helper, entity);
                break;
            case 2:
                setProduct(helper, entity);
                break;
            case 3:
                setUpBanner(helper, entity.getBanner());
                break;
        }
    }

    public void setBannerListener(OnBannerListener<JServerImage> bannerListener) {
        this.bannerListener = bannerListener;
    }

    private void setUpBanner(BaseViewHolder helper, List<JServerImage> bannerData) {
        Timber.d("setUpBanner:" + bannerData.size());
        Banner banner = helper.getView(R.id.banner);

        ViewPager2 viewPager2 = banner.getViewPager2();

        // The cast relies on the banner keeping its ViewPager2 inside a FrameLayout; the 50 is in
        // raw pixels, not dp, so the gap under the pages changes with screen density.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager2.getLayoutParams();
        layoutParams.bottomMargin = 50;
        viewPager2.setLayoutParams(layoutParams);

        // The indicator is drawn from two drawables, one for unselected pages and one for the
        // selected page, on a transparent background.
        GameItemFragmentAdapter.DrawableIndicator drawableIndicator = new GameItemFragmentAdapter.DrawableIndicator(mContext,
                R.mipmap.banner_indicator_unselect,
                R.mipmap.banner_indicator_select);

        //设置指示器背景
        drawableIndicator.setBackgroundColor(0x00000000);

        BannerAdapter adapter = new BannerAroundImageAdapter<JServerImage>(bannerData) {
            @Override
            public void onBindView(BannerImageHolder holder, JServerImage data, int position, int size) {
                // Overrides the CENTER_CROP set when the holder was created, so each image is
                // shown whole and only scaled down when it is larger than the page.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.loadImage(holder.imageView, data.getPic());
            }
        };


        banner.setAdapter(adapter).setIndicator(drawableIndicator)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, 0))
                .setIndicatorNormalColor(Color.RED)
                .setIndicatorSelectedColor(Color.BLUE)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Skipped while no listener has been set, so this adapter then attaches no click handling
        // to the banner.
        if (bannerListener != null)
            banner.setOnBannerListener(bannerListener);

    }

    private void setProduct(BaseViewHolder helper, CloudUIEntity data) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Vertical inner list with nested scrolling turned off, so scroll gestures are left to the
        // outer list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);

        BaseQuickAdapter productAdapter = new BaseQuickAdapter<CloudProduct, BaseViewHolder>(R.layout.layout_cloud_fragment_product_item, data.getProducts()) {
            @Override
            protected void convert(BaseViewHolder helper, CloudProduct item) {
                Timber.i("item:::" + item);
                helper.setText(R.id.tv_name, item.getName());
                // Registers tv_play so that taps on it go to the product adapter's child-click
                // listener rather than its item-click listener.
                helper.addOnClickListener(R.id.tv_play);
            }
        };
        recyclerView.setAdapter(productAdapter);
    }

    private void setConfig(BaseViewHolder helper, CloudUIEntity data) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Two columns; the decoration added below puts the gap between them.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Converted from dp on each call, so the gap follows screen density.
                int space = NiceUtil.dp2px(mContext, 10);
                // Even adapter positions are the left column, so only they get a right offset:
                // positions 0, 2 and 4 get 10 dp on the right, positions 1 and 3 get none, which
                // leaves a 10 dp gap between the columns.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {// 第一个
                    outRect.set(0, 0, space, 0);
                }
            }
        });

        BaseQuickAdapter<IndexConfigImg, BaseViewHolder> configAdapter = new BaseQuickAdapter<IndexConfigImg, BaseViewHolder>(R.layout.layout_cloud_fragment_config_item, data.getConfigImgs()) {
            @Override
            protected void convert(BaseViewHolder helper, IndexConfigImg item) {
                ImageLoader.loadImage((ImageView) helper.getView(R.id.iv_cover), item.getHome_page_img());
                helper.setText(R.id.tv_name, item.getRoom_name());
                // A jiaobiao of 0 hides the tag, and any other value shows jiaobiao_text; both
                // branches set visibility, so a recycled card does not keep the previous card's
                // tag state.
                if (item.getJiaobiao() == 0) {
                    helper.setVisible(R.id.tv_tag, false);
                } else {
                    helper.setText(R.id.tv_tag, item.getJiaobiao_text());
                    helper.setVisible(R.id.tv_tag, true);
                }
                helper.addOnClickListener(R.id.tv_play);
            }
        };
        // A tap on tv_play reports the card through onPayClick. mCallBack is read at click time,
        // so setCallBack may also be called after binding.
        configAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_play:
                        if (mCallBack != null) {
                            mCallBack.onPayClick((IndexConfigImg) adapter.getData().get(position));
                        }
                        break;
                }
            }
        });
        // A tap anywhere else on the card reports it through onConfigClick instead.
        configAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallBack != null) {
                    mCallBack.onConfigClick((IndexConfigImg) adapter.getData().get(position));
                }
            }
        });
        recyclerView.setAdapter(configAdapter);
    }

    /**
     * Holds only the player from the most recent video-row bind; the suspend, resume and release
     * methods act on that one player.
     */
    NiceVideoPlayer mVideoPlayer;

    private void setUpVideo(BaseViewHolder helper, CloudUIEntity data) {
        mVideoPlayer = helper.getView(R.id.video);
        ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
        // Full screen width with a 16:9 height: on a 1080 px wide screen, 1080 * 9 / 16 = 607.5,
        // which is truncated to 607 px.
        layoutParams.width = helper.itemView.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (layoutParams.width * 9.0f / 16);
        mVideoPlayer.setLayoutParams(layoutParams);
        mVideoPlayer.setUp(data.getVideoUrl(), null);
        // A new controller with a fixed title is built on every bind and attached to the player,
        // which then loops the row's video URL.
        TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
        controller.setTitle("示例工作室出品");

        mVideoPlayer.setController(controller);
        mVideoPlayer.setLoop(true);
    }

    public NiceVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    public void suspendNiceVideoPlayer() {
        // Pauses only while the player is playing or buffering during playback; in any other
        // state, including before setUpVideo or after release, the call does nothing.
        if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
            mVideoPlayer.pause();
        }
    }

    public void resumeNiceVideoPlayer() {
        // Restarts only a player that is paused or buffering while paused, so calling this without
        // an earlier pause does nothing.
        if (mVideoPlayer != null && (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            mVideoPlayer.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Clearing the field makes later suspend and resume calls do nothing until a video row
            // binds again.
            mVideoPlayer = null;
        }
    }

    /**
     * Implemented by the host to receive config-card taps: onPayClick for the tv_play button and
     * onConfigClick for the rest of the card.
     */
    public interface CallBack {
        void onPayClick(IndexConfigImg item);

        void onConfigClick(IndexConfigImg item);
    }


    /**
     * Null until setCallBack is called; both click handlers check it and skip the report while it
     * is null.
     */
    public CallBack mCallBack;


    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
