/*
 * Builds a bottom dialog where the user picks how a connection will be billed, then connects or
 * jumps to recharge, server or launcher screens. loadData builds up to three UbtItemAdapter tabs
 * (type 0 default, 1 from favs, 2 from favDYs) into mUbtAdapters. initIndicator and initViewPage
 * bind a MagicIndicator and a ViewPager2 to that same list, so the tab count and page order always
 * agree. Each page change, and each fav update, pushes the current page's selected item into the
 * static JConnectManager.mUbt through setCurrentIndexData. initViews fills the server, cloud disk
 * and one-key game block from static state in JPersenter, JConnectHelper and JOneKeyGameManager.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.android.views.ScaleTransitionPagerTitleView;
import cn.soltenex.app.App;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.UbtItemUIEntity;
import cn.soltenex.app.ui.activity.JFavDYRechargeActivity;
import cn.soltenex.app.ui.activity.JFavRechargeActivity;
import cn.soltenex.app.ui.activity.JGameLauncherActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.base.JBaseActivity;
import cn.soltenex.app.ui.adapter.UbtItemAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseGameFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellerel.xframe.GlideRoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import timber.log.Timber;

/**
 * Acts as its own click listener, so the single onClick below serves every view that initViews
 * wires up.
 */
public class ConnectDialog extends DialogUtil.BottomDialog implements View.OnClickListener {


    /**
     * Host activity, used for Glide, the navigator, the server dialog and startActivityForResult.
     */
    private JBaseActivity mContext;
    /**
     * Assigned in initViews; onPageSelected shows it only on page 0 when active connect is open,
     * and null-checks it.
     */
    public View tv_tip;

    private int showTag = -1 ;
    private String showId = "";
    /**
     * When false, getDefaultUIData returns null, so no default tab is built and
     * applySmartDefaultBilling returns at once.
     */
    private boolean isShowDefault = true;

    public static final int SHOW_FAV = 1;
    public static final int SHOW_FAV_DY = 2;

    /**
     * Tab order and page positions: this exact list is the page adapter's data and the navigator's
     * count source, so adding or removing here changes both once they are notified.
     */
    private List<UbtItemAdapter> mUbtAdapters;
    private BaseQuickAdapter<UbtItemAdapter, BaseViewHolder> mPageAdapter;

    /**
     * Page to open first; stays 0 unless applySmartDefaultBilling moves it to another tab.
     */
    private int mInitPageIndex;
    /**
     * Index of the visible page, kept in step by tab clicks and onPageSelected and read by
     * setCurrentIndexData.
     */
    private int mCurrentIndex;

    /**
     * Each stays null when its source list was null at build time.
     */
    UbtItemAdapter mDefaultAdapter;
    UbtItemAdapter mFavAdapter;
    UbtItemAdapter mFavDYAdapter;

    /**
     * A null list means no tab; an empty list still gives a tab with no items.
     */
    private List<Fav> mFavs;
    private List<FavDY> mFavDYs;


    public ConnectDialog(JBaseActivity context, int tag, String id,
                         List<Fav> favs, List<FavDY> favDYS) {
        // Delegates with isShowDefault true, so the default tab is built.
        this(context, tag, id, favs, favDYS, true);
    }

    public ConnectDialog(JBaseActivity context, int tag, String id,
                         List<Fav> favs, List<FavDY> favDYS,
                         boolean isShowDefault) {
        // Only stores arguments; every view and adapter is built later in onCreate.
        super(context);
        this.mContext = context;
        this.showId = id;
        this.showTag = tag;
        this.isShowDefault = isShowDefault;
        this.mFavs = favs;
        this.mFavDYs = favDYS;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_connect;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the dialog at three quarters of the screen, e.g. 2000 px tall gives a 1500 px
        // maximum.
        return (int) (ScreenUtils.getScreenHeight() * .75f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // loadData must run first: the navigator count and page adapter read mUbtAdapters, and
        // initViewPage applies the mInitPageIndex it may set.
        loadData();
        initIndicator();
        initViews();
        initViewPage();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    public void initViews() {
        tv_tip = findViewById(R.id.tv_tip);
        findViewById(R.id.v_close).setOnClickListener(this);
        findViewById(R.id.tv_connect).setOnClickListener(this);
        findViewById(R.id.tv_current_server).setOnClickListener(this);
        // With a selected server, shows its name and ping and colours the dot from the ping.
        if (JPersenter.mCurrentSelectServer != null) {
            ((TextView) findViewById(R.id.tv_current_server)).setText(
                    JPersenter.mCurrentSelectServer.getName() + "(" +
                            JPersenter.mCurrentSelectServer.getPing() + "ms)");
            findViewById(R.id.v_server_dot).setBackgroundColor(
                    PingUtils.getPingColorLight(mContext,
                            JPersenter.mCurrentSelectServer.getPing()));
            // The cloud dot is recoloured only when the server name differs from the master cloud
            // disk name.
            if (!JPersenter.mCurrentSelectServer.getName().equals(
                    JiLibApplication.mJPresenter.mMasterCdsMName)) {
                findViewById(R.id.v_cloud_dot).setBackgroundColor(Color.parseColor("#FFAA00"));
            }
        }
        String name;
        // A master cloud disk ID of 0 is treated as no disk, and fixed placeholder text is shown.
        if (JiLibApplication.mJPresenter.mCloudDiskBean.getMasterCloudDiskID() != 0) {
            name = JiLibApplication.mJPresenter.mMasterCdsMName;
        } else {
            name = "未创建";
        }
        ((TextView) findViewById(R.id.tv_cds)).setText(name);

        Timber.i("isOpenOneKeyGame:"+ JOneKeyGameManager.isOpenOneKeyGame);
        Timber.i("isOneKeyGameLauncher:"+ JOneKeyGameManager.isOneKeyGameLauncher);
        Timber.i("mCurrentSelectImg:"+ JConnectHelper.mCurrentSelectImg);
        Timber.i("mCurrentOneKeyGame:"+ JOneKeyGameManager.mCurrentOneKeyGame);

        // The launcher block is shown only when the feature is open and there is no selected
        // image, a non-game image, or a game image whose start mode is 2; otherwise it is hidden.
        if (JOneKeyGameManager.isOpenOneKeyGame &&
                (JConnectHelper.mCurrentSelectImg == null ||//没有选中镜像 >> 启动上号助手
                !JConnectHelper.mCurrentSelectImg.isGame() ||//当前选中镜像不是游戏 >> 启动上号助手
                JConnectHelper.mCurrentSelectImg.getStart_mode() == 2//使用上号助手的游戏镜像 模式 >> 启动上号助手
            )){

            findViewById(R.id.ll_one_key_game_launch).setOnClickListener(this);

            // hasLuanch decides between showing a chosen game with a close button and showing the
            // default add state.
            boolean hasLuanch = false;
            String luanchGamePic = "";
            String luanchGameName = "";

            // With no image, the current one-key game, if any, supplies the picture and name.
            if (JConnectHelper.mCurrentSelectImg == null &&
                    JOneKeyGameManager.mCurrentOneKeyGame != null) {
                luanchGamePic = JOneKeyGameManager.mCurrentOneKeyGame.getGamePic();
                luanchGameName = JOneKeyGameManager.mCurrentOneKeyGame.getGameName();
                hasLuanch = true;
            }

            if (JConnectHelper.mCurrentSelectImg != null) {
                if (JConnectHelper.mCurrentSelectImg.isGame()) {
                    //此镜像对应的游戏信息
                    OneKeyGameSaveEntity account = JDBHelper.instance().getOneKeyGameAccount(JConnectHelper.mCurrentSelectImg.getGame_id());
                    Timber.i("luanchGamePic ?? :"+account);
                    if (account != null) {
                        //此镜像游戏已经在上号助手中登录
                        luanchGamePic = JConnectHelper.mCurrentSelectImg.getRoom_icon();
                        luanchGameName = account.getName();
                        hasLuanch = true;
                    } else {
                        hasLuanch = false;
                    }
                } else if (JOneKeyGameManager.mCurrentOneKeyGame != null) {
                    //此镜像可以使用上号助手里已经登录过的游戏
                    luanchGamePic = JOneKeyGameManager.mCurrentOneKeyGame.getGamePic();
                    luanchGameName = JOneKeyGameManager.mCurrentOneKeyGame.getGameName();
                    hasLuanch = true;
                }
            }

            Timber.i("hasLuanch:" + hasLuanch);
            Timber.i("luanchGamePic:" + luanchGamePic);
            Timber.i("luanchGameName:" + luanchGameName);

            if (hasLuanch) {
                findViewById(R.id.iv_one_key_game_close).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_one_key_game_close).setOnClickListener(this);
                ((TextView)findViewById(R.id.tv_one_key_game_launch)).setText(luanchGameName);
                // Circular crop with the default picture as placeholder and error image, cached on
                // disk.
                RequestOptions options =
                        new RequestOptions()
                                .circleCrop()
                                .error(R.mipmap.default_pic)
                                .placeholder(R.mipmap.default_pic)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .optionalTransform(new CircleCrop())
                                .optionalTransform(new RoundedCorners(100))
                                .optionalTransform(new GlideRoundedCornersTransform(100,
                                        GlideRoundedCornersTransform.CornerType.ALL));
                Glide.with(mContext).load(luanchGamePic).apply(options)
                        .into((ImageView) findViewById(R.id.iv_one_key_game_launch));
            }

            else {
                // No launch data: hide the close button and show the default label and add icon.
                findViewById(R.id.iv_one_key_game_close).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_one_key_game_launch)).setText("上号助手");
                ((ImageView)findViewById(R.id.iv_one_key_game_launch)).setImageResource(R.mipmap.icon_add_brown);
            }
        }else{
            // Feature closed or image not eligible: the whole launcher block is hidden.
            findViewById(R.id.ll_one_key_game_launch).setVisibility(View.GONE);
        }
    }

    public void updateDefaultAdapter() {
        // Refreshes the default tab's items; the list is non-null only when isShowDefault is true,
        // which is also when loadData created mDefaultAdapter.
        Timber.d("updateDefaultAdapter");
        List<UbtItemUIEntity> defaultUIData = getDefaultUIData();
        if (defaultUIData != null) {
            mDefaultAdapter.setNewData(defaultUIData);
        }
    }

    public void updateFavAdapter(List<Fav> favs) {
        // Replaces the fav source; a null list removes the fav tab, a non-null one creates it or
        // refreshes its items.
        mFavs = favs;
        List<UbtItemUIEntity> favUIData = getFavUIData();
        if (favUIData == null) {
            if (mFavAdapter != null) {
                Timber.i("333333");
                // Removing shifts later tabs down one place, so the pager and the navigator are
                // both notified to keep counts in step.
                mUbtAdapters.remove(mFavAdapter);
                mPageAdapter.notifyDataSetChanged();
                commonNavigator.notifyDataSetChanged();
            }
        } else {
        if (mFavAdapter == null) {
            Timber.i("11111");
            mFavAdapter = new UbtItemAdapter(favUIData, 1).setCallBack(uCallBack);
            // Inserted at position 1, just after the default tab when that tab exists.
            mUbtAdapters.add(1, mFavAdapter);
            mPageAdapter.notifyDataSetChanged();
            commonNavigator.notifyDataSetChanged();
        } else {
            Timber.i("22222");
            mFavAdapter.setNewData(favUIData);
        }
        }
        // Resyncs billing, since the page at mCurrentIndex may now hold another adapter or new
        // items.
        setCurrentIndexData();
    }

    private void loadData() {

            // Adds tabs in the order default, fav, favDY, each only when its list is non-null;
            // e.g. isShowDefault false, favs set and favDYs null gives one tab, the fav tab at
            // index 0.
            mUbtAdapters = new ArrayList<>();

            List<UbtItemUIEntity> favUIData = getFavUIData();
        List<UbtItemUIEntity> favDyUIData = getFavDyUIData();
            List<UbtItemUIEntity> defaultUIData = getDefaultUIData();


        if (defaultUIData != null) {
            mDefaultAdapter = new UbtItemAdapter(defaultUIData, 0).setCallBack(uCallBack);
            mUbtAdapters.add(mDefaultAdapter);
        }
            if (favUIData != null) {
                mFavAdapter = new UbtItemAdapter(favUIData, 1).setCallBack(uCallBack);
                mUbtAdapters.add(mFavAdapter);
            }

            if (favDyUIData != null) {
                mFavDYAdapter = new UbtItemAdapter(favDyUIData, 2).setCallBack(uCallBack);
                mUbtAdapters.add(mFavDYAdapter);
            }
            // Runs after every tab exists, because it scans all adapters.
            applySmartDefaultBilling();
        }

    /**
     * 默认进入弹窗时，套餐替代默认档位：
     * 1. 当前极云点数 >= 默认档位价格 * 8 则按默认档位，否则继续选择
     * 2. 遍历极云点、极云活动币、套餐卡 全部档位能力分钟，选择能力分钟最大的档位；同能力选第一个
     * 3. 该档位是默认tab的极云点档位则保持默认，否则选中对应tab及位置
     * */
    private void applySmartDefaultBilling() {
        // Needs a default tab with items; otherwise the initial selection is left as it is.
        if (mDefaultAdapter == null || mDefaultAdapter.getData().isEmpty()) return;
        // A free trial billing type keeps the default selection.
        if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_FREE_TRAIL) return;
        JPersenter app = JiLibApplication.mJPresenter;
        // Uses the default time price per 15 minutes; a price of 0 or less returns early, which
        // also keeps the divisions in getEquivalentMinutes from hitting zero.
        int defaultFeePer15Min = app.getFeePre15Min(JConnectManager.mHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_TIME);
        if (defaultFeePer15Min <= 0) return;
        // Enough points for eight 15-minute blocks keeps the default, e.g. fee 10 with 80 points
        // returns, while 79 points goes on to the scan.
        if (app.mUserCoupon >= defaultFeePer15Min * 8) return;

        UbtItemAdapter bestAdapter = null;
        int bestIndex = -1;
        int bestMinutes = -1;
        // Scans every tab in list order and every item in order; the strict greater-than keeps the
        // first item among equal minute counts.
        for (UbtItemAdapter adapter : mUbtAdapters) {
            List<UbtItemUIEntity> datas = adapter.getData();
            for (int i = 0; i < datas.size(); i++) {
                UbtItemUIEntity item = datas.get(i);
                int minutes = getEquivalentMinutes(item, defaultFeePer15Min);
                if (minutes > bestMinutes) {
                    bestMinutes = minutes;
                    bestAdapter = adapter;
                    bestIndex = i;
                }
            }
        }

        // If the winner is the type 0 entry of the default tab, nothing changes.
        if (bestAdapter == null || (bestAdapter == mDefaultAdapter
                && bestAdapter.getData().get(bestIndex).getItemType() == 0)) {
            return;
        }
        // Marks the winning item as selected and records its tab; a winner elsewhere in the
        // default tab keeps page 0 and only moves the selection.
        bestAdapter.mCurrentSelect = bestIndex;
        mInitPageIndex = mUbtAdapters.indexOf(bestAdapter);
        Timber.i("applySmartDefaultBilling tab:" + bestAdapter.mType + " index:" + bestIndex + " minutes:" + bestMinutes);
    }

    /**折算为可用的等效分钟*/
    private int getEquivalentMinutes(UbtItemUIEntity entity, int defaultFeePer15Min) {
        // Converts each option to usable minutes, with integer division truncating.
        switch (entity.getItemType()) {
            case 0:
                int point = JiLibApplication.mJPresenter.mUserCoupon;
                // Points become minutes at the default rate, e.g. 35 points at fee 10 gives
                // 35*15/10 = 52 minutes; no points gives 0.
                return point > 0 ? point * 15 / defaultFeePer15Min : 0;
            case 1:
                int activeFeePer15Min = JiLibApplication.mJPresenter.getFeePre15Min(JConnectManager.mHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_ACTIVE_TIME);
                int activeCoin = JiLibApplication.mJPresenter.mActiveCoin;
                // Active coins use the active-time rate in the same way, and give 0 when the rate
                // or the balance is not positive.
                return activeFeePer15Min > 0 && activeCoin > 0 ? activeCoin * 15 / activeFeePer15Min : 0;
            case 2:
                Fav fav = entity.getFav();
                // A package card counts its package minutes only when isUsableFav accepts it;
                // otherwise -1, which loses to any real entry.
                return UbtItemAdapter.isUsableFav(fav) ? fav.m_packageMinutes : -1;
            case 3:
                // A subscription entry is mapped to a Fav through JFavDYManager, and its minutes
                // are used when that Fav exists.
                Fav dyFav = JFavDYManager.getFav(entity.getFavDY());
                return dyFav != null ? dyFav.m_packageMinutes : -1;
            default:
                // Any other item type, such as the free trial card, scores -1 and is never chosen
                // over a real entry.
                return -1;
        }
    }

    /**
     * One callback shared by all tab adapters.
     */
    UbtItemAdapter.CallBack uCallBack = new UbtItemAdapter.CallBack() {
        @Override
        public void onPick() {
            App.mJConnectHelper.pickCard();
        }

        @Override
        public void onEmptyClick(int positon) {
            // The dialog closes before any recharge screen opens.
            ConnectDialog.this.dismiss();//关闭当前弹窗连接窗口
            switch (positon) {
                case 0 ://默认(极云点)
                    ActivityUtils.startActivity(JRechargeActivity.class);
                    break;
                case 1://时长卡
                    // The fav recharge screen gets index 1 for no image or a game image, and 2 for
                    // a non-game image.
                    int index = 0;
                    if (JConnectHelper.mCurrentSelectImg != null) {
                        index = JConnectHelper.mCurrentSelectImg.isGame() ? 1: 2;
                    } else {
                        index = 1;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", index);
                    ActivityUtils.startActivity(bundle, JFavRechargeActivity.class);
                    break;
                case 2://包天
                    ActivityUtils.startActivity(JFavDYRechargeActivity.class);
                    break;
            }
        }
    };


    List<UbtItemUIEntity> getFavDyUIData() {
        // Returns null when mFavDYs is null, so no subscription tab is built; otherwise one type 3
        // entity per FavDY, in order.
        List<UbtItemUIEntity> favDYUIEntities = null;
        if (mFavDYs != null) {
            favDYUIEntities = new ArrayList<>();
            for (FavDY favDY : mFavDYs) {
                Timber.i("favDYUIEntities:" + favDY.getM_SubscribeName());
                UbtItemUIEntity temp = new UbtItemUIEntity();
                temp.setEntityType(3);
                temp.setFavDY(favDY);
                favDYUIEntities.add(temp);
            }
        }
        return favDYUIEntities;
    }

    List<UbtItemUIEntity> getFavUIData() {
        // Returns null when mFavs is null; otherwise one type 2 entity per Fav, in order.
        List<UbtItemUIEntity> favUIEntities = null;
        if (mFavs != null) {
            favUIEntities = new ArrayList<>();
            for (Fav fav : mFavs) {
                UbtItemUIEntity temp = new UbtItemUIEntity();
                temp.setEntityType(2);
                temp.setFav(fav);
                favUIEntities.add(temp);
            }
        }
        return favUIEntities;
    }

    List<UbtItemUIEntity> getDefaultUIData() {
        Timber.d("getDefaultUIData isShowDefault:" + isShowDefault);
        // Null here is what stops loadData from creating the default tab.
        if (!isShowDefault) return null;
        List<UbtItemUIEntity> datas = new ArrayList<>();
        int timeFee = JiLibApplication.mJPresenter.getFeePre15Min(JConnectManager.mHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_TIME);
        // The point item shows four 15-minute blocks, one hour; e.g. fee 10 gives 40.
        int timePoint = timeFee * 4;
        UbtItemUIEntity point = new UbtItemUIEntity();
        Timber.e("fee:" + timePoint);
        point.setPoint(timePoint);
        point.setTitle("极云点");
        point.setEntityType(0);
        datas.add(point);

        //是否启动活动币计费
        if (JBaseGameFragment.isOpenActiveConnect() && JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE_GAME
                && JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
            int activeFeePer15Min = JiLibApplication.mJPresenter.getFeePre15Min(JConnectManager.mHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_ACTIVE_TIME);
            int activiFee = activeFeePer15Min * 4;
            UbtItemUIEntity active = new UbtItemUIEntity();
            active.setPoint(activiFee);
            Timber.e("activeFee:" + activiFee);
            active.setTitle("活动币");
            active.setEntityType(1);
            datas.add(active);
        }

        // Package cards matching the selected image and server are added as type 2 items after the
        // point options.
        List<Fav> gameFavCardList = getGameFavCardList();
        for (Fav fav : gameFavCardList) {
            UbtItemUIEntity temp = new UbtItemUIEntity();
            temp.setEntityType(2);
            temp.setFav(fav);
            datas.add(temp);
        }

        // 免费体验卡
        if (JConnectHelper.mCurrentSelectImg != null &&
                JConnectHelper.mCurrentSelectImg.isCanPick() &&
                JConnectHelper.mCurrentSelectImg.hasPickCount()) {
            UbtItemUIEntity freeCard = new UbtItemUIEntity();
            freeCard.setEntityType(4);
            freeCard.setTitle("免费体验卡");
            datas.add(freeCard);
        }

        return datas;
    }

    /**
     * Assigned in initIndicator; updateFavAdapter calls notifyDataSetChanged on commonNavigator,
     * so it must not be called before onCreate.
     */
    MagicIndicator magicIndicator;
    CommonNavigator commonNavigator;

    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the live list, so a notify after updateFavAdapter picks up added or
                // removed tabs.
                return mUbtAdapters.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The label comes from the adapter's mType, not its position, so titles stay
                // correct after the fav tab is removed.
                int type = mUbtAdapters.get(index).mType;
                String text ;
                switch (type) {
                    case 0:
                        text = "默认";
                        break;
                    case 1:
                        text = "套餐";
                        break;
                    case 2:
                        text = "订阅";
                        break;
                    default:
                        text = "";
                }
                simplePagerTitleView.setText(text);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1A1A1A"));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the indicator and pager together; setCurrentItem then also
                        // triggers onPageSelected, which resyncs billing.
                        mCurrentIndex = index;

                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                        vp_content.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#FCCA3D"));
                indicator.setLineWidth(UIUtil.dip2px(context, 14));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Assigned in initViewPage; the tab click listeners use it.
     */
    ViewPager2 vp_content;

    private void initViewPage() {
        vp_content = (ViewPager2) findViewById(R.id.vp_content);
        vp_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        vp_content.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Forwards scroll and selection to the indicator so it follows swipes.
        vp_content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Timber.d("onPageSelected index:"+position);
                magicIndicator.onPageSelected(position);
                mCurrentIndex = position;
                if (tv_tip != null) {
                    if (position == 0 && JBaseGameFragment.isOpenActiveConnect()) {
                        tv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                }
                // Each page change pushes that tab's selection into the billing state.
                setCurrentIndexData();
                setContentData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Uses mUbtAdapters itself as page data; each page's RecyclerView gets a new linear layout
        // manager and the tab's UbtItemAdapter.
        mPageAdapter = new BaseQuickAdapter<UbtItemAdapter, BaseViewHolder>(R.layout.dialog_connect_page_item, mUbtAdapters) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, UbtItemAdapter item) {
                RecyclerView rv = baseViewHolder.getView(R.id.recyclerView);
                rv.setLayoutManager(new LinearLayoutManager(mContext));
                rv.setAdapter(item);
            }
        };
        vp_content.setAdapter(mPageAdapter);
        // mCurrentIndex is set before any page callback; a jump is made only for a non-zero start
        // page, without animation.
        mCurrentIndex = mInitPageIndex;
        if (mInitPageIndex != 0){
            vp_content.setCurrentItem(mInitPageIndex, false);
        }
        // Syncs billing for the first page even when no page-selected callback fires.
        setCurrentIndexData();
    }

    private void setCurrentIndexData(){
        // A null page item or a null selection clears mUbt; otherwise syncChooseUbt applies the
        // chosen entry.
        UbtItemAdapter item = mPageAdapter.getItem(mCurrentIndex);
        if (item == null) {
            JConnectManager.mUbt = null;
        } else {
            UbtItemUIEntity currentSelect = item.getCurrentSelect();
            if (currentSelect == null) {
                JConnectManager.mUbt = null;
            } else {
                JConnectHelper.syncChooseUbt(currentSelect);
            }
        }

        // Logs the resulting config after every sync.
        JConnectManager.logCurrentConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_close:
                dismiss();
                break;
            case R.id.tv_connect:
                // Closes only when checkConnect returns true; otherwise the dialog stays open.
                if (App.mJConnectHelper.checkConnect()) {
                    dismiss();
                }
                break;
            case R.id.tv_current_server:
                // The server list is limited to servers supporting the selected image; picking one
                // rebuilds the header through initViews.
                JDialogManager.showServerListDialog(mContext,
                        new ServerListDialog.CallBack() {
                    @Override
                    public void onSelect(JGameServer server) {
                        initViews();
                    }
                }, IndexConfigImg.getImageSupportServer(JConnectHelper.mCurrentSelectImg));
                break;
            case R.id.ll_one_key_game_launch:
                dismiss();
                // Game id is 0 when no image is selected; the launcher opens for a result with
                // request code 1 on the host activity.
                int gameId = 0;
                if (JConnectHelper.mCurrentSelectImg != null)
                    gameId = JConnectHelper.mCurrentSelectImg.getGame_id();
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_DATA_GAME_ID", gameId);
                ActivityUtils.startActivityForResult(bundle, mContext, JGameLauncherActivity.class, 1);
                break;
            case R.id.iv_one_key_game_close:
                // Clears the current one-key game and resets the block to its add state without
                // closing the dialog.
                JOneKeyGameManager.clearCurrentOneKeyGame();
                findViewById(R.id.iv_one_key_game_close).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_one_key_game_launch)).setText("上号助手");
                ((ImageView)findViewById(R.id.iv_one_key_game_launch)).setImageResource(R.mipmap.icon_add_brown);
                break;
        }
    }

    private void setContentData() {

    }

    /**
     * 拿到当前已选择镜像并且时长包支持的游戏时长包列表
     *
     * @return 匹配的时长包列表，没有时为空列表
     */
    public List<Fav> getGameFavCardList() {
        // Returns an empty list, not null, when either the image or the server is missing, so
        // callers can loop over it directly.
        Timber.d("getGameFavCardList :" + JConnectHelper.mCurrentSelectImg);
        List<Fav> favs = new ArrayList<>();
        if (JConnectHelper.mCurrentSelectImg == null || JPersenter.mCurrentSelectServer == null) return  favs;

        if (JConnectHelper.mCurrentSelectImg.isGame()) {
            for (Fav fav : JFavManager.instance().mShowFavs) {
                Timber.d("fav # " + fav);
                //时长包配置与镜像配置一致
                if (fav.m_packageConfig == JConnectHelper.mCurrentSelectImg.getTypeId()) {
                    if (fav.isGame && fav.gameId == JConnectHelper.mCurrentSelectImg.getGame_id() ||
                            (!fav.isGame && fav.m_packageConfig == JConnectHelper.mCurrentSelectImg.getTypeId())) {
                        //游戏镜像对应的游戏id一致
                        //当前选中服务器支持所要用的时长包卡的配置
                        List<UserConfig> idc_config = JPersenter.mCurrentSelectServer.getConfigs().getIdc_config();
                        // The card is kept only if the server's idc config list has its config;
                        // break stops after the first match so a card is added once.
                        for (UserConfig userConfig : idc_config) {
                            if (fav.m_packageConfig == userConfig.getHw_config_typeid()) {
                                Timber.d("当前前机房支持配置 匹配");
                                favs.add(fav);
                                break;
                            }
                        }
                    }
                }
            }
        }else {
            for (Fav fav : JFavManager.instance().mShowFavs) {
                Timber.d("fav # " + fav);
                // For a non-game image, only non-game cards with a matching config that the server
                // supports are kept.
                if (!fav.isGame) {
                    Timber.d("非游戏卡 匹配");
                    if (fav.m_packageConfig == JConnectHelper.mCurrentSelectImg.getTypeId()) {
                        Timber.d("配置 id 匹配");
                        //当前选中服务器支持所要用的时长包卡的配置
                        List<UserConfig> idc_config = JPersenter.mCurrentSelectServer.getConfigs().getIdc_config();
                        for (UserConfig userConfig : idc_config) {
                            if (fav.m_packageConfig == userConfig.getHw_config_typeid()) {
                                Timber.d("当前前机房支持配置 匹配");
                                favs.add(fav);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The result follows the order of mShowFavs.
        return favs;
    }
}
