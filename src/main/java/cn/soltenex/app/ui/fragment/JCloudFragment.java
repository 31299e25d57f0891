/*
 * Builds the cloud tab's list as a banner entity at index 0 followed by a config entity made from
 * the shared GlobalData config images. fetchData first tries a fresh banner preloaded by
 * SplashPreloader; otherwise it defers to the base fetch, and the banner and config callbacks
 * below rebuild mCloudUIEntities and rebind the adapter. warmIfNotInitiated lets the home screen
 * trigger one silent fetch, using a one-shot flag that showProgress checks. Pay clicks open the
 * game room directly or go through the connect dialog, depending on JConnectManager's reconnect
 * flag.
 */
package cn.soltenex.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.CloudUIEntity;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.adapter.CloudAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseCloudFragment;
import cn.soltenex.app.util.SplashPreloader;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 首页 磁贴： 云镜
 */
public class JCloudFragment extends JBaseCloudFragment {
    RecyclerView mRecyclerView;
    CloudAdapter mAdapter;
    /**
     * Rows shown by the adapter: the banner entity (type 3) comes first and the config entity
     * (type 1) follows. It is cleared before the cached rebuild and on config failure.
     */
    List<CloudUIEntity> mCloudUIEntities = new ArrayList<>();
    /** One-shot: suppresses showProgress while a home-idle warm fetch runs. */
    private boolean mSuppressProgressOnce;

    public static JCloudFragment newInstance() {
        return new JCloudFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_cloud;
    }

    @Override
    protected String getItemTag() {
        return JCloudFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume.............");
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("onPause.............");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView() {
        // initView runs from onCreate and reads mContentView, so the content view must already be
        // inflated when onCreate runs.
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(null);

        mAdapter = new CloudAdapter(mCloudUIEntities);
        mAdapter.setCallBack(new CloudAdapter.CallBack() {
            @Override
            public void onPayClick(IndexConfigImg indexConfigImg) {
                // In reconnect mode the room opens at once; otherwise the cast requires the host
                // activity to be JMainActivity, which shows the connect dialog first.
                if (JConnectManager.isReConnect2JiActivity) {
                    JGameRoomActivity.start(mBaseActivity, indexConfigImg);
                } else {
                    ((JMainActivity) mBaseActivity).showConnectDialog(indexConfigImg);
                }
            }

            @Override
            public void onConfigClick(IndexConfigImg model) {
                // Config clicks skip the connection check that pay clicks make.
                JGameRoomActivity.start(mBaseActivity, model);
            }
        });
        mAdapter.setBannerListener(new OnBannerListener<JServerImage>() {
            @Override
            public void OnBannerClick(JServerImage data, int position) {
                JCloudLocalFun.doBannerClick(mBaseActivity, data);
            }
        });

        // 设置自定义的空界面
        View emptyView = View.inflate(mBaseActivity, R.layout.list_empty, null);
        ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ubt_item_empty);
        TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
        tvTip.setText(new SpanUtils().append("竟然什么都没有,")
                .append("刷新").setForegroundColor(Color.BLUE)
                .append("试试吧~").create());
        tvTip.setTextColor(Color.parseColor("#6182AC"));
        // Tapping the empty view shows the progress dialog and runs fetchData again, cached path
        // included.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("", false);
                fetchData();
            }
        });
        mAdapter.setEmptyView(emptyView);

        mRecyclerView.addRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Only the player that NiceVideoPlayerManager holds as current is released, so
                // playback never continues inside a holder being reused for another row. The cast
                // assumes every holder is a BaseViewHolder.
                NiceVideoPlayer niceVideoPlayer = ((BaseViewHolder) holder).getView(R.id.video);
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
    }

    @Override
    public void fetchData() {
        // 使用 Splash 预加载且仍新鲜的轮播数据，跳过网络请求
        if (SplashPreloader.isCloudFresh() && !JConnectManager.isReConnect2JiActivity) {
            List<JServerImage> cached = SplashPreloader.pollCloudBanner();
            if (cached != null) {
                SplashPreloader.markCloudConsumed();
                mCloudUIEntities.clear();
                addBannerEntity(cached);
                addConfigEntity();
                mRecyclerView.setAdapter(mAdapter);
                return;
            }
        }
        super.fetchData();
    }

    /**
     * 首页空闲入口：视图已就绪且尚未拉取过数据时，静默拉取一次；
     * 期间 {@link #mSuppressProgressOnce} 压制进度框.
     */
    public void warmIfNotInitiated() {
        // Setting isDataInitiated before fetching stops repeated idle calls from fetching again;
        // getCloudIndexConfigFailed resets it.
        if (!isViewInitiated || isDataInitiated) return;
        Timber.i("CloudTab: warm fetch (home idle)");
        mSuppressProgressOnce = true;
        isDataInitiated = true;
        // The finally clears the flag even if fetchData throws. Only showProgress calls made
        // synchronously inside fetchData are suppressed, not later ones.
        try {
            fetchData();
        } finally {
            mSuppressProgressOnce = false;
        }
    }

    @Override
    public void showProgress(String progress, boolean cancelable) {
        if (mSuppressProgressOnce) return;
        super.showProgress(progress, cancelable);
    }

    @Override
    public void getCloudIndexConfigSuccess(List<IndexConfig> list) {
        super.getCloudIndexConfigSuccess(list);
        // Only the first IndexConfig's images replace the global list; an empty or null list
        // leaves the global list and the entities untouched.
        if (list != null && list.size() > 0) {
            GlobalData.mAllCloudIndexConfigImg.clear();
            GlobalData.mAllCloudIndexConfigImg.addAll(list.get(0).getData());
            addConfigEntity();
            if (JConnectManager.isReConnect2JiActivity) {
                // In reconnect mode, info is requested only when shouldGetSetInfoNow(true) allows
                // it.
                if (JConnectManager.shouldGetSetInfoNow(true)) {
                    JiLibApplication.mJPresenter.getInfo();
                }
            }
        }
        // The adapter is rebound on every success, including an empty list.
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 添加游戏配置栏实体
     */
    private void addConfigEntity() {
        CloudUIEntity entity = new CloudUIEntity();
        entity.setEntityType(1);
        // The copy keeps later clears of the global list from emptying this entity.
        entity.setConfigImgs(new ArrayList<>(GlobalData.mAllCloudIndexConfigImg));
        mCloudUIEntities.add(entity );
    }

    @Override
    public void getCloudIndexConfigFailed() {
        super.getCloudIndexConfigFailed();
        // Failure drops the banner row too, so the empty view shows.
        mCloudUIEntities.clear();
        mRecyclerView.setAdapter(mAdapter);
        // 失败时清掉已拉取标记，允许之后重新拉取
        isDataInitiated = false;
    }

    @Override
    public void getBannerImageSuccess(List<JServerImage> list) {
        // The banner entity is added before the base handler runs.
        addBannerEntity(list);
        super.getBannerImageSuccess(list);
    }

    private void addBannerEntity(List<JServerImage> list) {
        // Example: null or [] becomes a single placeholder with switch key -1, so the banner row
        // always exists.
        if (null == list) list = new ArrayList<>();
        if (list.size() == 0) {
            JServerImage jServerImage = new JServerImage();
            jServerImage.setSwitchKey(-1);
            list.add(jServerImage);
        }
        CloudUIEntity entityBanner = new CloudUIEntity();
        entityBanner.setEntityType(3);
        entityBanner.setBanner(list);
        // Inserting at 0 keeps the banner ahead of a config entity that a callback added earlier.
        mCloudUIEntities.add(0, entityBanner); // 轮播图实体恒为第0项
    }

    private void initData() {

    }

}
