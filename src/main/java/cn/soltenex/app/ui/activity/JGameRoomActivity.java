/*
 * Detail screen for one room card, read from the launching intent, that lets the user start,
 * resume, switch away from or end a cloud game or cloud PC session. initViews fills the header,
 * room info, tags, media carousel, Steam facts and recommendations. For free-account cards it also
 * builds a bottom billing spinner whose rows come from points, owned packages, trial and general
 * cards and membership packs. Each billing choice is stored in GlobalData and pushed to
 * JConnectHelper, and the hourly price label is derived from it. onResume, connection events and
 * reboot events decide which buttons show and whether billing is locked while a reconnect is
 * pending.
 */
package cn.soltenex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.RoomGame;
import cn.soltenex.android.bean.RoomMedia;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.app.App;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.SetInfo;
import cn.soltenex.app.entity.UbtItemUIEntity;
import cn.soltenex.app.ui.activity.base.JBaseConnectActivity;
import cn.soltenex.app.ui.activity.base.JBaseGameRoomActivity;
import cn.soltenex.app.ui.adapter.RoomMediaBannerAdapter;
import cn.soltenex.app.ui.adapter.RoomMediaPreviewAdapter;
import cn.soltenex.app.ui.adapter.RoomRecommendAdapter;
import cn.soltenex.app.ui.adapter.UbtItemAdapter;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.ui.view.BaseHeadView;
import cn.soltenex.app.ui.view.SlantEdgeDrawable;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.GlideRoundedCornersTransform;
import com.pellerel.xframe.common.widget.HorizontalItemDecoration;
import com.pellerel.xframe.util.SPUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JGameRoomActivity extends JBaseGameRoomActivity implements FeedVideoPlayer.Listener {

    public static final boolean RESTART_FEATURE_ENABLED = true;
    public static final int TYPE_CLOUD = 1;
    public static final int TYPE_GAME = 0;
    int mGameTitleMargin = 0;
    public boolean isSameImg;
    public boolean isGame;
    /** 带广告兑换码进入时，登录完成后自动领取广告卡包 */
    private boolean mNeedAdvFav;
    /**
     * Set from the intent; consumed once after login, either in onResume or after the ad package
     * flow finishes, and then cleared by autoStartAfterLogin.
     */
    private boolean mNeedAutoStart;
    /**
     * True when a single card shows its badge text as a read-only dropdown, so onResume knows to
     * show the version spinner again even though mRoomGameOptions is null.
     */
    private boolean mBadgeDropdownShown;
    private int type;
    AppBarLayout app_bar;
    View v_game_title;
    private TextView mTvPriceHour;
    RoomMediaBannerAdapter mMediaAdapter;
    RoomMediaPreviewAdapter mPreviewAdapter;
    private NiceSpinner mBillingSpinner;
    private NiceSpinner mGameVersionSpinner;
    /**
     * Version choices of a multi-game card; null for every other card. Its indexes match the
     * version spinner's labels one to one.
     */
    private List<RoomGame> mRoomGameOptions;
    private RecyclerView mRvRecommend;
    private View mFlAccountHint;
    private TextView mTvAccountHint;
    /** 当前房卡（多游戏卡时为可切换版本的副本） */
    private IndexConfigImg mGameItem;
    /**
     * Hardware config whose type id matches the room's type id; refreshHourlyPrice shows no label
     * while this is null.
     */
    private UserConfig mRoomHct;
    /** 计费下拉列表数据源，与 spinner 下标一一对应 */
    private final List<UbtItemUIEntity> mBillingEntities = new ArrayList<>();
    /**
     * Index into mBillingEntities of the applied choice; -1 until the first applyBillingSelection.
     */
    private int mBillingSelected = -1;
    /**
     * Becomes true once the billing spinner's listener fires; from then on rebuildBillingOptions
     * stops forcing the general card or claimed trial package to the top of its selection order.
     */
    private boolean mBillingTouchedByUser;
    /**
     * elapsedRealtime of the last set_info refetch; starting at 0 lets the first pending-reconnect
     * check pass once the device has been up more than five seconds.
     */
    private long mSetInfoRefetchAt;

    public IndexConfigImg getIndexConfigImg() {
        return mGameItem;
    }

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // The card must be in the intent before the content view is set; initViews skips all setup
        // when it is null.
        mGameItem = (IndexConfigImg) getIntentData("INTENT_DATA_GAME_ITEM");
        mNeedAdvFav = getIntent().getBooleanExtra("INTENT_DATA_NEED_ADV_FAV", false);
        mNeedAutoStart = getIntent().getBooleanExtra("INTENT_DATA_AUTO_START_AFTER_LOGIN", false);
        isGame = mGameItem.isGame();
    }

    public static void start(Context context, IndexConfigImg img) {
        start(context, img, false);
    }

    public static void start(Context context, IndexConfigImg img, boolean needAdvFav) {
        start(context, img, needAdvFav, false);
    }

    /**
     * All start overloads funnel here, with needAdvFav and autoStart defaulting to false; the feed
     * video handoff is captured before the activity launches.
     */
    public static void start(Context context, IndexConfigImg img, boolean needAdvFav, boolean autoStart) {
        FeedVideoPlayer.captureHandoffForRoomEntry();
        Intent intent = new Intent(context, JGameRoomActivity.class);
        intent.putExtra("INTENT_DATA_GAME_ITEM", img);
        intent.putExtra("INTENT_DATA_NEED_ADV_FAV", needAdvFav);
        intent.putExtra("INTENT_DATA_AUTO_START_AFTER_LOGIN", autoStart);
        context.startActivity(intent);
    }







    int mStatusBarHeight;
    View top_view;
    TextView tv_start;
    TextView tv_reconnect;
    View tv_disconnect;
    BaseHeadView baseHeadView;
    Banner mBanner;
    ImmersionBar immersionBar;

    /**
     * Captures the number before 元/小时, with optional decimals, spaces and either slash width, e.g.
     * "12.5 元 ／ 小时" yields 12.5.
     */
    private final static Pattern HOURLY_PRICE_IN_NAME =
            Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*元\\s*[/／]\\s*小时");

    @Override
    protected void initViews() {
        super.initViews();
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // Status bar height is read first; without a card the rest of the views, including the
        // status bar styling, are never set up.
        if (mGameItem == null) return;
        initBaseHead();
        initView();
        immersionBar = ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView);
        immersionBar.init();
        initTitle();

    }

    private void setupRoomRecommend() {
        mRvRecommend = findViewById(R.id.rv_recommend);
        mRvRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvRecommend.addItemDecoration(new HorizontalItemDecoration(5, this));
        // The list arrives later through onHttpSuccess with request id 282, which calls
        // showRoomRecommend.
        mJHttpPresenter.mJiModel.getRoomRecommendFetch(mGameItem.getId());
    }

    /**
     * The title and list stay hidden when the result is null or empty, or when the response lands
     * after the screen started closing.
     */
    private void showRoomRecommend(List<IndexConfigImg> recommendRooms) {
        if (recommendRooms == null || recommendRooms.isEmpty() || isFinishing() || isDestroyed()) {
            return;
        }
        findViewById(R.id.tv_recommend_title).setVisibility(View.VISIBLE);
        mRvRecommend.setVisibility(View.VISIBLE);
        // Tapping a recommendation opens another instance of this screen with default flags.
        mRvRecommend.setAdapter(new RoomRecommendAdapter(recommendRooms,
                item -> start(JGameRoomActivity.this, item)));
    }

    @Override
    public void onHttpSuccess(int id, HashMap<String, Object> map, Object response) {
        super.onHttpSuccess(id, map, response);
        if (id == 282) {
            @SuppressWarnings("unchecked")
            List<IndexConfigImg> recommendRooms = (List<IndexConfigImg>) ((HttpResult) response).getResult();
            showRoomRecommend(recommendRooms);
        }
    }

    private void initView() {
        tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_reconnect = findViewById(R.id.tv_reconnect);
        tv_disconnect = findViewById(R.id.tv_disconnect);
        tv_reconnect.setOnClickListener(this);
        tv_disconnect.setOnClickListener(this);
        TextView tv_game_name = findViewById(R.id.tv_game_name);
        tv_game_name.setText(mGameItem.getRoom_name());
        TextView tv_game_txt = findViewById(R.id.tv_game_txt);
        tv_game_txt.setText(mGameItem.getRoom_slogan());
        setupRoomRecommend();

        // Order matters: the billing spinner and price view must exist before
        // refreshBottomBarForSelection reads them, and the version selector may replace mGameItem
        // with a clone first.
        setupBillingSelector();
        setupGameVersionSelector();
        refreshBottomBarForSelection();

        // The billing description block is shown only when the card carries that text.
        if(TextUtils.isEmpty(mGameItem.getRoom_koufei())){
            findViewById(R.id.ll_describe).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_describe).setVisibility(View.VISIBLE);
            TextView tv_describe = findViewById(R.id.tv_describe);
            tv_describe.setText(mGameItem.getRoom_koufei());
        }
        TextView tv_info = findViewById(R.id.tv_info);
        tv_info.setText(mGameItem.getRoom_game_desc());
        RequestOptions options = new RequestOptions().optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));
        Glide.with(this).load(mGameItem.getRoom_icon()).apply(options).into((ImageView) findViewById(R.id.iv_game_icon));
        // Uses the card's media list, or its older form, as getRoomMediaListOrLegacy provides; an
        // empty or null list hides the thumbnail strip.
        setupMediaCarousel(mGameItem.getRoomMediaListOrLegacy());
        initSteamInfo();
        RecyclerView rv_tag = findViewById(R.id.rv_tag);
        rv_tag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_room_tag, mGameItem.getRoom_tag()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_tag, item);
            }
        };
        rv_tag.addItemDecoration(new HorizontalItemDecoration(5, this));
        rv_tag.setAdapter(adapter);
    }

    /** 是否为免账号房卡 */
    private boolean isFreeAccountRoom() {
        return JConnectHelper.isFreeAccountCard(mGameItem);
    }

    /**
     * 底部计费下拉（NiceSpinner）：选项为 极云点 → 游戏卡包 → 免费体验卡/通用卡 → 会员包；
     * 每项存为 UbtItemUIEntity，选择即记住计费项并同步到连接配置
     */
    private void setupBillingSelector() {
        // Only finds views, styles them and wires the listener; the rows themselves come later
        // from rebuildBillingOptions.
        mBillingSpinner = findViewById(R.id.sp_billing);
        mTvPriceHour = findViewById(R.id.tv_price_hour);
        applyRoomSpinnerPopupStyle(mBillingSpinner);
        float density = getResources().getDisplayMetrics().density;
        mTvPriceHour.setBackground(new SlantEdgeDrawable(
                ContextCompat.getColor(this, R.color.tab_bar_gray), 10 * density));

        // Picks the first user config whose type id equals the card's type id; with no match
        // mRoomHct stays null and the price label is never updated.
        mRoomHct = null;
        for (UserConfig config : JiLibApplication.mJPresenter.mUserConfigs) {
            if (config.getHw_config_typeid() == mGameItem.getTypeId()) {
                mRoomHct = config;
                break;
            }
        }
        mBillingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Marks the choice as the user's own before applying it, so later rebuilds keep it
                // by label instead of jumping back to the general card.
                mBillingTouchedByUser = true;
                applyBillingSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** 弹层：2/3 屏宽、分割线、选中项行尾勾 */
    private void applyRoomSpinnerPopupStyle(NiceSpinner spinner) {
        float density = getResources().getDisplayMetrics().density;
        // Popup width is two thirds of the screen, e.g. 720 px on a 1080 px wide display; row
        // height 48 dp and divider 7 dp are scaled by density.
        spinner.setPopupFixedWidthPx(getResources().getDisplayMetrics().widthPixels * 2 / 3);
        spinner.setPopupItemHeightPx((int) (48 * density));
        spinner.setPopupCheckDrawableResId(R.drawable.ic_spinner_check);
        spinner.setPopupDivider(
                ContextCompat.getDrawable(this, R.drawable.bg_billing_popup_divider),
                (int) (7 * density)
        );
        spinner.setPopupBackgroundDrawable(
                ContextCompat.getDrawable(this, R.drawable.bg_billing_popup_bg));
        spinner.setPopupRowTextColor(0xFF333333);
        spinner.setPopupSelectedTextColor(
                ContextCompat.getColor(this, R.color.j_btn_theme_gold));
        spinner.setPopupItemSelector(
                ContextCompat.getDrawable(this, R.drawable.bg_billing_popup_item));
    }

    /** 多游戏卡：版本下拉可切换；带徽标的单卡：以只读下拉展示徽标；其余隐藏 */
    private void setupGameVersionSelector() {
        mGameVersionSpinner = findViewById(R.id.sp_game_version);
        mFlAccountHint = findViewById(R.id.fl_account_hint);
        float density = getResources().getDisplayMetrics().density;
        mFlAccountHint.setBackground(new SlantEdgeDrawable(
                ContextCompat.getColor(this, R.color.tab_bar_gray), 10 * density, true)
                .plateInset(0, (int) (9 * density), (int) (8 * density), 0));
        mTvAccountHint = findViewById(R.id.tv_account_hint);
        // Multi-game cards get an interactive version list; single cards with a non-zero badge and
        // badge text get a one-item list; all others hide both the spinner and the account hint.
        if (mGameItem != null && mGameItem.isMultiGameCard()) {
            mRoomGameOptions = mGameItem.getRoomGameOptions();
            // The option list is read before cloning, and mGameItem is then swapped for the clone,
            // so version switches edit the copy that getIndexConfigImg returns afterwards.
            mGameItem = mGameItem.clone();
            mGameVersionSpinner.setVisibility(View.VISIBLE);
            applyRoomSpinnerPopupStyle(mGameVersionSpinner);
            // Labels are the badge texts in option order, so spinner position N maps to
            // mRoomGameOptions.get(N).
            List<String> labels = new ArrayList<>();
            for (RoomGame game : mRoomGameOptions) {
                labels.add(game.getJiaobiao_text());
            }
            mGameVersionSpinner.attachDataSource(labels);
            mGameVersionSpinner.setSelectedIndex(0);
            mGameVersionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    applySelectedRoomGame(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            refreshAccountHintBox();
        } else {
            mRoomGameOptions = null;
            if (mGameItem != null && mGameItem.getJiaobiao() != 0
                    && !TextUtils.isEmpty(mGameItem.getJiaobiao_text())) {
                // 徽标以只读下拉框展示，值为徽标原文
                mBadgeDropdownShown = true;
                applyRoomSpinnerPopupStyle(mGameVersionSpinner);
                List<String> labels = new ArrayList<>();
                labels.add(mGameItem.getJiaobiao_text());
                mGameVersionSpinner.attachDataSource(labels);
                mGameVersionSpinner.setVisibility(View.VISIBLE);
                refreshAccountHintBox();
            } else {
                mGameVersionSpinner.setVisibility(View.GONE);
                mFlAccountHint.setVisibility(View.GONE);
            }
        }
    }

    /** 账号提示盒：版本下拉可见时显示；徽标含「免账号」=支持存档，否则需自备账号 */
    private void refreshAccountHintBox() {
        if (mFlAccountHint == null || mTvAccountHint == null) return;
        // The hint follows the version spinner: hidden whenever the spinner is hidden, for example
        // during a pending reconnect.
        boolean versionVisible = mGameVersionSpinner != null
                && mGameVersionSpinner.getVisibility() == View.VISIBLE;
        if (!versionVisible) {
            mFlAccountHint.setVisibility(View.GONE);
            return;
        }
        String hintText = mGameItem != null ? mGameItem.getJiaobiao_text() : null;
        // Badge text containing 免账号 selects the archive pill and 支持存档; any other or missing text
        // selects 需自备账号.
        boolean isAccountFree = hintText != null && hintText.contains("免账号");
        mTvAccountHint.setText(isAccountFree ? "支持存档" : "需自备账号");
        mTvAccountHint.setBackgroundResource(isAccountFree
                ? R.drawable.bg_tag_archive_pill : R.drawable.bg_tag_account_pill);
        mFlAccountHint.setVisibility(View.VISIBLE);
    }

    /** 多游戏卡下拉切换：就地替换游戏版本字段，并刷新底部计费栏 */
    private void applySelectedRoomGame(int position) {
        // Ignores positions outside the option list and cards without version options.
        if (mRoomGameOptions == null || position < 0 || position >= mRoomGameOptions.size()
                || mGameItem == null) {
            return;
        }
        RoomGame selected = mRoomGameOptions.get(position);
        // Re-selecting the version already applied, same game id and same badge text, changes
        // nothing and skips the billing rebuild.
        if (selected.getGame_id() == mGameItem.getGame_id()
                && java.util.Objects.equals(selected.getJiaobiao_text(), mGameItem.getJiaobiao_text())) {
            return;
        }
        mGameItem.setGame_id(selected.getGame_id());
        mGameItem.setJiaobiao_text(selected.getJiaobiao_text());
        // Game info is cleared because it belonged to the previously selected version.
        mGameItem.setGameInfo(null);
        Timber.i("GameVersion selected gid=%s text=%s", selected.getGame_id(), selected.getJiaobiao_text());
        refreshBottomBarForSelection();
    }

    /**
     * 按当前房卡刷新底部计费区：免账号房卡显示计费下拉与小时价，其余隐藏
     */
    private void refreshBottomBarForSelection() {
        // The badge and archive views in the bottom bar are hidden on every refresh, whatever the
        // card type.
        findViewById(R.id.tv_bar_jiaobiao).setVisibility(View.GONE);
        findViewById(R.id.tv_bar_archive).setVisibility(View.GONE);
        // Whether the card is free-account may change after a version switch, because the check
        // reads the edited mGameItem.
        if (isFreeAccountRoom()) {
            mBillingSpinner.setVisibility(View.VISIBLE);
            mTvPriceHour.setVisibility(View.VISIBLE);
            rebuildBillingOptions();
        } else {
            // The spinner is checked for null here only; the visible branch assumes
            // setupBillingSelector has already run.
            if (mBillingSpinner != null) {
                mBillingSpinner.setVisibility(View.GONE);
                mTvPriceHour.setVisibility(View.GONE);
            }
        }
        refreshAccountHintBox();
    }

    /** 重建计费下拉数据源，重新确定选中项并应用选择 */
    private void rebuildBillingOptions() {
        // The previous choice is remembered by its label because every entity object is recreated
        // below, so object identity cannot survive the rebuild.
        String prevLabel = null;
        if (mBillingSelected >= 0 && mBillingSelected < mBillingEntities.size()) {
            prevLabel = billingLabel(mBillingEntities.get(mBillingSelected));
        }
        // Row order is fixed: points first, then owned packages for this card, then the trial
        // card, then the general card, then membership packs.
        mBillingEntities.clear();
        UbtItemUIEntity common = new UbtItemUIEntity();
        common.setTitle("极云点");
        common.setEntityType(0);
        mBillingEntities.add(common);
        // Owned packages that apply to this card, matched against the sale configs in GlobalData,
        // each become a type 2 row.
        List<Fav> favs = JFavManager.getFavsByIndexImage(mGameItem, GlobalData.mFavCharges);
        if (favs != null) {
            for (Fav fav : favs) {
                UbtItemUIEntity it = new UbtItemUIEntity();
                it.setEntityType(2);
                it.setFav(fav);
                mBillingEntities.add(it);
            }
        }
        // The free trial row, type 4, appears only when the card allows picking and still has a
        // pick count.
        if (mGameItem.isCanPick() && mGameItem.hasPickCount()) {
            UbtItemUIEntity entity = new UbtItemUIEntity();
            entity.setEntityType(4);
            entity.setTitle("免费体验卡");
            mBillingEntities.add(entity);
        }
        // 免账号房卡且未领取体验卡包：追加「云游戏通用卡」项；不可展示时尝试修复房卡存储
        if (isFreeAccountRoom() && JConnectHelper.findGeneralCardFav() != null
                && JConnectHelper.canShowGeneralCardOption(mGameItem)
                && !hasClaimedExperienceFav()) {
            UbtItemUIEntity gen = new UbtItemUIEntity();
            gen.setEntityType(5);
            gen.setTitle("云游戏通用卡");
            mBillingEntities.add(gen);
        } else if (isFreeAccountRoom() && JConnectHelper.findGeneralCardFav() != null
                && !hasClaimedExperienceFav()) {
            JConnectHelper.healRoomPlateStoreIfNeeded(mGameItem);
        }
        // Each membership pack that applies to this card becomes a type 3 row.
        List<FavDY> favDies = JFavDYManager.getFavDiesByIndexImage(mGameItem, GlobalData.mFavDYCharges);
        if (favDies != null) {
            for (FavDY favDY : favDies) {
                UbtItemUIEntity it = new UbtItemUIEntity();
                it.setEntityType(3);
                it.setFavDY(favDY);
                mBillingEntities.add(it);
            }
        }
        // Labels follow row order, so a spinner index is always a valid mBillingEntities index.
        List<String> labels = new ArrayList<>();
        for (UbtItemUIEntity e : mBillingEntities) labels.add(billingLabel(e));
        mBillingSpinner.attachDataSource(labels);
        // 选中优先级：1 免账号房卡且用户未手动选择→通用卡或已领取的体验卡包 2 重建前的选中项 3 券<=0 时首个可用卡包 4 上次选择 5 默认
        int select = -1;
        // Rule 1: before any user pick on a free-account card, the general card row wins; failing
        // that, the row holding the exact claimed trial package object.
        if (isFreeAccountRoom() && !mBillingTouchedByUser) {
            for (int i = 0; i < mBillingEntities.size(); i++) {
                if (mBillingEntities.get(i).getItemType() == 5) {
                    select = i;
                    break;
                }
            }
            if (select < 0) {
                Fav claimed = JConnectHelper.findClaimedExperienceFav(mGameItem);
                if (claimed != null) {
                    for (int i = 0; i < mBillingEntities.size(); i++) {
                        UbtItemUIEntity e = mBillingEntities.get(i);
                        if (e.getItemType() == 2 && e.getFav() == claimed) {
                            select = i;
                            break;
                        }
                    }
                }
            }
        }
        // Rule 2: keeps the earlier choice when a row with the same label still exists; with
        // duplicate labels the first one wins.
        if (select < 0 && prevLabel != null) {
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i).equals(prevLabel)) {
                    select = i;
                    break;
                }
            }
        }
        // Rule 3: with a coupon balance of zero or less, the first usable package row is chosen
        // ahead of the saved choice.
        if (select < 0 && JiLibApplication.mJPresenter.mUserCoupon <= 0) {
            for (int i = 0; i < mBillingEntities.size(); i++) {
                UbtItemUIEntity e = mBillingEntities.get(i);
                if (e.getItemType() == 2 && UbtItemAdapter.isUsableFav(e.getFav())) {
                    select = i;
                    break;
                }
            }
        }
        // Rules 4 and 5: the globally remembered choice, then the default; defaultBillingIndex
        // never returns below 0, so select is always a valid row.
        if (select < 0) select = savedBillingIndex();
        if (select < 0) select = defaultBillingIndex();
        // The choice is applied directly after moving the spinner, so GlobalData, the connection
        // config and the price label all follow the new index.
        mBillingSpinner.setSelectedIndex(select);
        applyBillingSelection(select);
    }

    /** 当前房卡是否已领取体验卡包 */
    private boolean hasClaimedExperienceFav() {
        return JConnectHelper.findClaimedExperienceFav(mGameItem) != null;
    }

    /**
     * Package and membership rows show their package or subscription name; points, trial and
     * general rows show their fixed title.
     */
    private String billingLabel(UbtItemUIEntity entity) {
        switch (entity.getItemType()) {
            case 2:
                return entity.getFav().m_packageName;
            case 3:
                return entity.getFavDY().getM_SubscribeName();
            default:
                return entity.getTitle();
        }
    }

    /** 默认选中：券 <= 0 时为首个可用卡包，否则极云点 */
    private int defaultBillingIndex() {
        // Row 0 is always the points row, so it is the fallback when the coupon balance is
        // positive or no usable package exists.
        if (JiLibApplication.mJPresenter.mUserCoupon <= 0) {
            for (int i = 0; i < mBillingEntities.size(); i++) {
                UbtItemUIEntity entity = mBillingEntities.get(i);
                if (entity.getItemType() == 2 && UbtItemAdapter.isUsableFav(entity.getFav())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** 上次选择（全局记忆）：类型相同即匹配，卡包/会员包须为同一对象 */
    private int savedBillingIndex() {
        // A negative stored type means nothing has been remembered yet.
        if (GlobalData.mLastBillingType < 0) return -1;
        for (int i = 0; i < mBillingEntities.size(); i++) {
            UbtItemUIEntity e = mBillingEntities.get(i);
            // Types 2 and 3 must also hold the identical remembered Fav or FavDY object; for other
            // types a matching type is enough.
            if (e.getItemType() == GlobalData.mLastBillingType
                    && (GlobalData.mLastBillingType != 2 || e.getFav() == GlobalData.mLastBillingFav)
                    && (GlobalData.mLastBillingType != 3 || e.getFavDY() == GlobalData.mLastBillingFavDY)) {
                return i;
            }
        }
        return -1;
    }

    private void applyBillingSelection(int position) {
        // Out-of-range positions, including -1, are ignored and leave the previous choice
        // untouched.
        if (position < 0 || position >= mBillingEntities.size()) return;
        mBillingSelected = position;
        UbtItemUIEntity entity = mBillingEntities.get(position);
        // The choice is stored globally, so another room screen can restore it through
        // savedBillingIndex.
        GlobalData.mLastBillingType = entity.getItemType();
        GlobalData.mLastBillingFav = entity.getItemType() == 2 ? entity.getFav() : null;
        GlobalData.mLastBillingFavDY = entity.getItemType() == 3 ? entity.getFavDY() : null;
        if (!JConnectManager.isReConnect2JiActivity) {
            // 重连态只记住选择，不覆盖正在使用的计费项
            JConnectHelper.syncChooseUbt(entity);
        }
        refreshHourlyPrice();
    }

    private void refreshHourlyPrice() {
        if (mTvPriceHour != null && mRoomHct != null) {
            String label = null;
            if (mBillingSelected >= 0 && mBillingSelected < mBillingEntities.size()) {
                UbtItemUIEntity entity = mBillingEntities.get(mBillingSelected);
                int type = entity.getItemType();
                // Points price is four 15-minute fees, e.g. a fee of 25 shows "100极云点/小时".
                if (type == 0) {
                    int hundredth = JiLibApplication.mJPresenter.getFeePre15Min(
                            mRoomHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_TIME);
                    label = hundredth * 4 + "极云点/小时";
                } else if (type == 1) {
                    int hundredth = JiLibApplication.mJPresenter.getFeePre15Min(
                            mRoomHct.getHw_config_typeid(), JPersenter.UserBillingType.UBT_ACTIVE_TIME);
                    // Type 1 divides four 15-minute fees by 100 with one decimal, e.g. 25 gives
                    // 25*4/100.0 = 1.0, shown as "1.0元/小时".
                    label = String.format(Locale.CHINA, "%.1f", hundredth * 4 / 100.0) + "元/小时";
                } else if (type == 2) {
                    label = hourlyPriceText(favHourlyPrice(entity.getFav()));
                } else if (type == 3) {
                    label = hourlyPriceText(favDYHourlyPrice(entity.getFavDY()));
                } else if (type == 5) {
                    Fav gen = JConnectHelper.findGeneralCardFav();
                    if (gen != null) {
                        label = hourlyPriceText(favHourlyPrice(gen));
                    }
                }
                // 免费体验卡(类型 4)不显示价格
            }
            // A null label hides the price view, which covers the trial card, a missing price
            // source and an empty list.
            if (label == null) {
                mTvPriceHour.setVisibility(View.GONE);
            } else {
                mTvPriceHour.setVisibility(View.VISIBLE);
                mTvPriceHour.setText(label);
            }
        }
    }

    /** 小时价文案（一位小数）；NaN=无数据，返回 null 不显示 */
    private String hourlyPriceText(double hr) {
        // NaN is the "no price" marker from favHourlyPrice and chargeHourlyPrice.
        if (Double.isNaN(hr)) return null;
        return String.format(Locale.CHINA, "%.1f", hr) + "元/小时";
    }

    /**
     * 卡包折合小时价（来源为售卖配置，多源兜底）：
     * 1) 按 packageConfig + 游戏标识匹配售卖档：标题精确匹配优先→分钟匹配兜底
     * 2) 匹配不到 → 从卡包名解析「XXX元/小时」
     * 3) 都没有 → NaN 不显示
     */
    private double favHourlyPrice(Fav fav) {
        if (fav == null || GlobalData.mFavCharges == null) return Double.NaN;
        FavCharge seller = null;
        FavCharge titleMatched = null;
        for (FavCharge charge : GlobalData.mFavCharges) {
            // Sale configs are first narrowed to the same package config as the owned package.
            if (charge.getPackageConfig() != fav.m_packageConfig) continue;
            // 游戏标识一致才算同一卡种（0=不限）
            int chargeGame = charge.getGameId();
            // A game id of 0 on either side matches any game; two different non-zero ids skip the
            // config.
            if (chargeGame != 0 && fav.gameId != 0 && chargeGame != fav.gameId) continue;
            if (titleMatched == null && charge.getTitle() != null && fav.m_packageName != null
                    && charge.getTitle().trim().equals(fav.m_packageName.trim())) {
                titleMatched = charge; // 标题精确匹配：最可靠，立即采纳
            }
            // 分钟匹配只作无标题命中时的兜底
            if (seller == null && titleMatched == null && fav.m_CurrentState == 0 && fav.m_packageMinutes > 0) {
                try {
                    if (Double.parseDouble(charge.getDuration()) == fav.m_packageMinutes) {
                        seller = charge;
                    }
                } catch (Exception ignore) {
                }
            }
            // Stops at the first title match, even if a duration match was found earlier in the
            // loop.
            if (titleMatched != null) break; // 已命中精确标题，不再继续遍历
        }
        if (titleMatched != null) return chargeHourlyPrice(titleMatched);
        if (seller != null) {
            Timber.i("HourlyPrice: minutes match fav='%s' -> charge='%s' money=%s dur=%s",
                    fav.m_packageName, seller.getTitle(), seller.getMoney(), seller.getDuration());
            return chargeHourlyPrice(seller);
        }
        // With no matching sale config, the package name itself is searched for a price, e.g. a
        // name containing "12.5元/小时" yields 12.5.
        Double nameParsed = parseHourlyFromName(fav.m_packageName);
        if (nameParsed != null) {
            Timber.i("HourlyPrice: name parse fav='%s' -> %s元/小时(售卖配置无此档)", fav.m_packageName, nameParsed);
            return nameParsed;
        }
        Timber.i("HourlyPrice: no source, hide label fav='%s'", fav.m_packageName);
        return Double.NaN;
    }

    /** 售卖档小时价 = 金额 / (时长分钟 / 60)；时长<=0 或解析失败返回 NaN */
    private double chargeHourlyPrice(FavCharge charge) {
        try {
            // Example: money "30" and duration "120" minutes give 30 / (120 / 60.0) = 15.0 per
            // hour; a non-numeric money or duration returns NaN.
            double minutes = Double.parseDouble(charge.getDuration());
            if (minutes <= 0) return Double.NaN;
            return Double.parseDouble(charge.getMoney()) / (minutes / 60.0);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** 卡包名兜底解析：「30元/小时」「30元／小时」→30。解析不到返回 null */
    private static Double parseHourlyFromName(String name) {
        if (name == null) return null;
        // find takes the first match anywhere in the name; a name with no price pattern returns
        // null.
        Matcher m = HOURLY_PRICE_IN_NAME.matcher(name);
        return m.find() ? Double.parseDouble(m.group(1)) : null;
    }

    /** 会员包折合小时价（id 精确匹配优先，否则按名称回退）；无数据=0 */
    private double favDYHourlyPrice(FavDY favDY) {
        if (favDY == null || GlobalData.mFavDYCharges == null) return 0;
        FavDYCharge matched = null;
        FavDYCharge nameMatched = null;
        for (FavDYCharge charge : GlobalData.mFavDYCharges) {
            // An id match is taken as soon as it is seen; the first name match is kept only as a
            // fallback.
            if (matched == null && charge.getId() == favDY.getM_ID()) {
                matched = charge; // id 精确匹配，最可靠
            }
            if (nameMatched == null && charge.getSubscribe_name() != null
                    && charge.getSubscribe_name().equals(favDY.getM_SubscribeName())) {
                nameMatched = charge;
            }
            // Stops at the first id match; otherwise the whole list is scanned so a name match can
            // still be used.
            if (matched != null) break;
        }
        if (matched == null) matched = nameMatched;
        if (matched == null) return 0;
        // 总价/(订阅天数*24)；天数为0/解析失败=无数据
        try {
            // Per-hour price is total price over days times 24, e.g. price "300" over 30 days
            // gives 300 / 720 ≈ 0.42, shown as 0.4; zero days or an unparsable price returns 0.
            if (matched.getSubscribe_days() <= 0) return 0;
            double total = Double.parseDouble(matched.getSubscribe_price());
            return total / (matched.getSubscribe_days() * 24.0);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setupMediaCarousel(List<RoomMedia> galleryItems) {
        // With no media the banner is not looked up at all, so mBanner and mMediaAdapter stay null
        // and every later use guards against null.
        if (galleryItems == null || galleryItems.isEmpty()) {
            findViewById(R.id.rv_media_preview).setVisibility(View.GONE);
            return;
        }

        mBanner = findViewById(R.id.banner);
        // The page changes only through thumbnail taps, because both auto-loop and swiping are
        // off.
        mBanner.isAutoLoop(false);                       // 关闭自动轮播
        mBanner.getViewPager2().setUserInputEnabled(false); // 禁止拖动

        // 底部缩略图：点击跳到对应页
        mPreviewAdapter = new RoomMediaPreviewAdapter(galleryItems, dataPosition -> {
            if (mBanner == null) return;
            // 真实下标→ViewPager2 下标
            mBanner.getViewPager2().setCurrentItem(dataToVpPosition(dataPosition), true);
        });
        RecyclerView rvPreview = findViewById(R.id.rv_media_preview);
        rvPreview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPreview.setAdapter(mPreviewAdapter);

        // 视频播放时暂停轮播，停止后恢复
        mMediaAdapter = new RoomMediaBannerAdapter(galleryItems, this, isPlaying -> {
            if (mBanner == null) return;
            if (isPlaying) mBanner.stop();
            else mBanner.start();
        });
        mBanner.setAdapter(mMediaAdapter);

        // 翻页：停止播放并同步缩略图选中项
        mBanner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int vpPosition) {
                int dataPosition = vpToDataPosition(vpPosition);
                if (mMediaAdapter != null) {
                    mMediaAdapter.setVisiblePosition(dataPosition);
                    mMediaAdapter.stopPlayback();
                }
                if (mPreviewAdapter != null) {
                    mPreviewAdapter.setSelectedPosition(dataPosition);
                }
            }
        });
    }

    /** ViewPager2 位置→媒体下标（VP0→最后，VP[1..n]→0..n-1，VP n+1→首项） */
    private int vpToDataPosition(int vp) {
        // Example with 3 items: VP 0 maps to 2, VP 1..3 map to 0..2, and VP 4 maps to (4-1+3)%3 =
        // 0; with one item or none, every position maps to 0.
        int n = mMediaAdapter == null ? 0 : mMediaAdapter.getRealCount();
        if (n <= 1) return 0;
        return (vp - 1 + n) % n;
    }

    /** 媒体下标→ViewPager2 位置（与 vpToDataPosition 互逆） */
    private int dataToVpPosition(int data) {
        // Example with 3 items: media index 2 maps to VP 3; with one item or none it returns 0.
        int n = mMediaAdapter == null ? 0 : mMediaAdapter.getRealCount();
        if (n <= 1) return 0;
        return data + 1;
    }

    /** Steam 信息：有好评数时显示「特别好评」与评测人数；开发商/发行商/发行时间逐行显示 */
    private void initSteamInfo() {
        View positiveBox = findViewById(R.id.ll_steam_positive);
        TextView tvSteamVerdict = findViewById(R.id.tv_steam_verdict);
        TextView tvSteamPositive = findViewById(R.id.tv_steam_positive);
        TextView tvSteamInfo = findViewById(R.id.tv_steam_info);
        // The verdict text is fixed; only the review count comes from the card, formatted by
        // formatSteamCount.
        int positive = mGameItem.getSteam_positive_count();
        if (positive > 0) {
            positiveBox.setVisibility(View.VISIBLE);
            tvSteamVerdict.setText("特别好评");  // 固定文案
            tvSteamPositive.setText(formatSteamCount(positive) + "人评测");
        } else {
            positiveBox.setVisibility(View.GONE);
        }
        // Empty fields are skipped, so the info view is hidden only when developer, publisher and
        // release date are all empty.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendSteamField(sb, mGameItem.getGame_developer(), "开发商：");
        appendSteamField(sb, mGameItem.getGame_publisher(), "发行商：");
        appendSteamField(sb, mGameItem.getGame_release_date(), "发行时间：");
        if (sb.length() == 0) {
            tvSteamInfo.setVisibility(View.GONE);
        } else {
            tvSteamInfo.setVisibility(View.VISIBLE);
            tvSteamInfo.setText(sb);
        }
    }

    private void appendSteamField(SpannableStringBuilder sb, String value, String label) {
        if (TextUtils.isEmpty(value)) return;
        // A newline goes before every field except the first one written, so there is no leading
        // or trailing blank line.
        if (sb.length() > 0) sb.append("\n");
        int start = sb.length();
        sb.append(label).append(value);
        // 字段值着深色
        sb.setSpan(new ForegroundColorSpan(0xFF171D25),
                start + label.length(), sb.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String formatSteamCount(int n) {
        // Counts from 10000 up are shown in units of 万 with one decimal: 12345 gives "1.2万", and
        // 20000 gives "2.0", which is trimmed to "2万"; smaller counts are shown in full.
        if (n >= 10000) {
            String w = String.format(Locale.CHINA, "%.1f", n / 10000f);
            if (w.endsWith(".0")) w = w.substring(0, w.length() - 2);
            return w + "万";
        }
        return String.valueOf(n);
    }

    @Override
    public void onFeedVideoStateChanged() {
        // Forwards the feed player's state change to the carousel adapter, if a carousel was
        // built.
        if (mMediaAdapter != null) {
            mMediaAdapter.onFeedVideoStateChanged();
        }
    }

    @Override
    protected void onPause() {
        // Playback stops before the base class pauses, so no video keeps running in the
        // background.
        if (mMediaAdapter != null) {
            mMediaAdapter.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter and banner are dropped so late callbacks from the thumbnail and playback
        // listeners hit their null guards.
        if (mMediaAdapter != null) {
            mMediaAdapter.stopPlayback();
            mMediaAdapter = null;
        }
        mBanner = null;
        super.onDestroy();
    }









    @Override
    protected void onResume() {
        Timber.i("onResume......");
        super.onResume();

        // A pending reconnect swaps the start button for reconnect and disconnect, hides the
        // version spinner and shows the reboot button.
        if (JConnectManager.isReConnect2JiActivity) {
            Timber.d("onResume:VISIBLE");
            isSameImg = false;
            tv_reconnect.setVisibility(View.VISIBLE);
            tv_disconnect.setVisibility(View.VISIBLE);

            Timber.d("tv_start GONE");
            tv_start.setVisibility(View.GONE);
            if (mGameVersionSpinner != null) mGameVersionSpinner.setVisibility(View.GONE);
            baseHeadView.layout_btn_right.setVisibility(View.VISIBLE);

            // isSameImg is true only when the connected card's id equals this card's id; with no
            // connected card it stays false.
            if (JConnectManager.mCurrentConnectedImg != null) {
                isSameImg = (JConnectManager.mCurrentConnectedImg.getId() == mGameItem.getId());
            }
            // 待重连但尚未得到当前连接的房卡时，节流（5 秒）重新拉取 set_info
            if (JConnectManager.mCurrentConnectedImg == null
                    && SystemClock.elapsedRealtime() - mSetInfoRefetchAt > 5000) {
                mSetInfoRefetchAt = SystemClock.elapsedRealtime();
                Timber.i("ReconnectDebug mCurrentConnectedImg null while reconnect pending, refetch setInfo");
                JiLibApplication.mJPresenter.getInfo();
            }

            // On the connected card itself, the button resumes the session, the float view is
            // hidden, and the launch key-layout label and game id come from this card, or are
            // cleared when the room is not a game.
            if (isSameImg) {
                tv_reconnect.setText(isGame ? "返回游戏" : "返回连接");
                App.getInstance().mFloatViewManager.hide(this);
                // 返回游戏时按当前房卡设置启动时的虚拟键位参数
                if (isGame) {
                    JiActivity.mLaunchVKeySearchLabel = mGameItem.getKey_game_type();
                    JiActivity.mLaunchVKeyGameId = mGameItem.getGame_id();
                } else {
                    JiActivity.mLaunchVKeySearchLabel = null;
                    JiActivity.mLaunchVKeyGameId = 0;
                }
            }else{
                // On another card the button offers to switch, which onClick confirms first.
                tv_reconnect.setText(isGame ? "切换游戏" : "切换云电脑");
            }
        } else {
            Timber.d("onResume:GONE");
            tv_reconnect.setVisibility(View.GONE);
            tv_disconnect.setVisibility(View.GONE);

            Timber.d("tv_start VISIBLE");
            tv_start.setVisibility(View.VISIBLE);
            // Outside a reconnect, the version spinner returns only for multi-game cards or the
            // read-only badge dropdown.
            if (mRoomGameOptions != null || mBadgeDropdownShown) {
                if (mGameVersionSpinner != null) mGameVersionSpinner.setVisibility(View.VISIBLE);
            }
            baseHeadView.layout_btn_right.setVisibility(View.GONE);
        }

        tv_start.setText(isGame ? "开始游戏" : "开始连接");
        refreshAccountHintBox(); // 跟随版本下拉显隐同步提示盒
        // 重连态禁用计费下拉并淡化
        if (isFreeAccountRoom() && mBillingSpinner != null) {
            boolean locked = JConnectManager.isReConnect2JiActivity;
            mBillingSpinner.setEnabled(!locked);
            mBillingSpinner.setAlpha(locked ? 0.5f : 1f);
            // 从房卡存储补全本房卡信息后重建计费项
            JConnectHelper.hydrateCardFromPlateStore(mGameItem);
            rebuildBillingOptions();
        }
        // 等待重启时禁用「重启」按钮
        setRebootBtnEnabled(!JRestartManager.instance().isWaitingRestart());
        // 登录后：带广告兑换码时领取广告卡包，否则按需自动开始
        if (mNeedAdvFav && SPUtil.getIsLogin()) {
            mNeedAdvFav = false;
            mJHttpPresenter.mJiModel.getAdFav();
        } else if (mNeedAutoStart && SPUtil.getIsLogin()) {
            autoStartAfterLogin();
        }
    }

    /** 登录后自动继续开始流程（弹出连接对话框） */
    private void autoStartAfterLogin() {
        // Clears the flag first, so the connect dialog opens only once per launch.
        mNeedAutoStart = false;
        if (mGameItem != null) showConnectDialog(mGameItem);
    }

    @Override
    protected void onAdFavFinished() {
        super.onAdFavFinished();
        // Second half of the login follow-up: after the ad package flow, auto-start runs if it was
        // requested and the user is still logged in.
        if (mNeedAutoStart && SPUtil.getIsLogin()) {
            autoStartAfterLogin();
        }
    }

    /** 免账号房卡：选中体验卡/通用卡时先尝试自动领取并上机，不成则弹连接对话框；其他计费项按选中项直接连接 */
    @Override
    protected void connectAfterCheck(int code, String msg, List<Fav> userFavs,
                                     List<FavDY> listDies) {
        // Free-account cards connect straight from the chosen billing row; other cards always get
        // the connect dialog.
        if (isFreeAccountRoom()) {
            UbtItemUIEntity selected = (mBillingSelected >= 0 && mBillingSelected < mBillingEntities.size())
                    ? mBillingEntities.get(mBillingSelected) : null;
            // Trial and general card rows first try to claim and connect automatically; if that
            // returns false the connect dialog opens instead.
            if (selected != null && (selected.getItemType() == 5 || selected.getItemType() == 4)) {
                if (tryFreeAccountAutoConnect(code, msg, userFavs, listDies)) {
                    return; // 已自动领取并上机
                }
                mConnectDialog = JDialogManager.showConnectDialog(this, code, msg, userFavs, listDies);
                return;
            }
            // 其他计费项：应用选中项后直接连接
            applyBillingSelection(mBillingSelected);
            App.mJConnectHelper.checkConnect();
            return;
        }
        mConnectDialog = JDialogManager.showConnectDialog(this, code, msg, userFavs, listDies);
    }






    /** 自动领取严格流程：领取失败时 toast 失败原因 */
    @Override
    protected void onAutoPickClaimFailed(String reason, IndexConfigImg img, int code, String msg,
                                         List<Fav> userFavs, List<FavDY> listDies) {
        Timber.i("AutoPick: room strict flow abort, reason=%s", reason);
        // A failure that arrives after the screen started closing is logged but not shown; an
        // empty reason falls back to a generic retry message.
        if (isFinishing() || isDestroyed()) return;
        toastMsg((reason == null || reason.length() <= 0) ? "领取失败，请稍后重试" : reason);
    }

    /** 卡包变化：重建计费下拉 */
    @Override
    protected void onFavBagChanged() {
        // Changes to the package bag rebuild the billing rows only when the spinner is enabled, so
        // a locked spinner during reconnect is not rebuilt from here.
        if (isFreeAccountRoom() && mBillingSpinner != null && mBillingSpinner.isEnabled()) {
            rebuildBillingOptions();
        }
    }

    /** 房卡存储刷新：补全本房卡并重建计费下拉 */
    @Override
    protected void onPlateStoreRefreshed() {
        // Same rule as onFavBagChanged, but the card is first filled in from the refreshed plate
        // store.
        if (isFinishing() || isDestroyed()) return;
        if (isFreeAccountRoom() && mBillingSpinner != null && mBillingSpinner.isEnabled()) {
            JConnectHelper.hydrateCardFromPlateStore(mGameItem);
            rebuildBillingOptions();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The start button opens the connect dialog for the card currently selected, which may be
        // a cloned version.
        if (view == tv_start) {
            showConnectDialog(mGameItem);
        } else if (view == tv_reconnect) {
            Timber.i("ReconnectDebug tv_reconnect onClick isSameImg:" + isSameImg);
            // Reconnect or switch requires login; without it the login screen opens and nothing
            // else happens.
            if (!SPUtil.getIsLogin()) {
                ActivityUtils.startActivity(JLoginActivity.class);
                return;
            }
            if (isSameImg) {
                Timber.i("ReconnectDebug tv_reconnect onClick ");
                App.getInstance().mFloatViewManager.hide(this); // 返回连接时立即隐藏悬浮窗
                Timber.i("ReconnectDebug ubt: " + JConnectManager.mUbt);
                Timber.i("ReconnectDebug result: " + JiLibApplication.mJConnectManager.attemptReConnect(this));
            } else {
                // The dialog names the connected room when it is known, otherwise a generic
                // connecting message.
                String msg = JConnectManager.mCurrentConnectedImg != null ?
                        "您正在玩" + JConnectManager.mCurrentConnectedImg.getRoom_name() : "当前正在连接";
                JDialogManager.showConfirmDialog(this,
                        isGame ? "是否切换至当前游戏？" : "是否切换至云电脑？",
                        msg,
                        isGame ? "切换游戏" : "切换云电脑",
                        "再想想", new ConfirmDialog.CallBack() {
                            @Override
                            public void onConfirm() {
                                // Switching disconnects first, calls onResume to refresh the
                                // buttons, then opens the connect dialog for this card.
                                App.mJConnectHelper.disConnect();
                                onResume();
                                showConnectDialog(mGameItem);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        } else if (view == tv_disconnect) {
            // Disconnect first asks for the session time; the answer arrives in onGetConnectTime,
            // which shows the confirmation.
            JiLibApplication.mJPresenter.getConnectTime();
        }
    }

    private void initTitle() {
        v_game_title = findViewById(R.id.v_game_title);
    }

    private void initBaseHead() {
        Timber.i("initBaseHead");
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("游戏详情", 0xFF1A1A1A);
        // The title shadow is removed and the title set to bold when the head view contains that
        // title view.
        TextView tv_base_ui_title = baseHeadView.layout_title.findViewById(R.id.tv_base_ui_title);
        if (tv_base_ui_title != null) {
            tv_base_ui_title.setShadowLayer(0f, 0f, 0f, 0);
            tv_base_ui_title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();

        View view2 = View.inflate(this, R.layout.layout_base_ui_right_image_txt, null);

        ((TextView) view2.findViewById(R.id.tv_txt)).setText("重启");
        ((TextView) view2.findViewById(R.id.tv_txt)).setTextColor(0xFF1A1A1A);
        ((ImageView) view2.findViewById(R.id.iv_image)).setImageResource(R.mipmap.icon_reboot);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JBaseConnectActivity.showRebootDialog(JGameRoomActivity.this);
            }
        });
        baseHeadView.setLayoutRightView(view2);
        // Kept so restart events and onResume can enable or disable the reboot button.
        mRebootBtn = view2;
    }

    /** 重启开始时禁用导航头「重启」按钮，结束后恢复 */
    @Override
    protected void onRestartStateChanged(JRestartManager.JRestartResult res) {
        super.onRestartStateChanged(res);
        // Started disables the button; completed, failed and cancelled all enable it again.
        switch (res.event) {
            case STARTED:
                setRebootBtnEnabled(false);
                break;
            case COMPLETED:
            case FAILED:
            case CANCELLED:
                setRebootBtnEnabled(true);
                break;
        }
    }

    private View mRebootBtn;

    private void setRebootBtnEnabled(boolean enabled) {
        // Does nothing before initBaseHead has run; a disabled button is drawn at half alpha.
        if (mRebootBtn == null) return;
        mRebootBtn.setEnabled(enabled);
        mRebootBtn.setAlpha(enabled ? 1f : 0.5f);
    }


    @Override
    public void onBackPressed() {
        // 重启等待中：返回键先询问是否取消本次重启，不直接退出房间
        if (JRestartManager.instance().canCancel()) {
            JDialogManager.showConfirmDialog(this,
                    "正在等待连接以发送重启指令",
                    "是否取消本次重启？",
                    "取消重启", "继续等待", new ConfirmDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            JRestartManager.instance().cancel();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(JConnectManager.JConnectEventResult result) {
        super.onEvent(result);
        Timber.d("ConnectEventResult # " + result.event.name());
        // A disconnect reruns onResume so the buttons and billing lock return to the normal state.
        switch (result.event) {
            case CONNECT_DISCONNECTED:
                onResume();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(JCommManager.JCommResult result) {
        super.onEvent(result);
        Timber.d("JCommResult # %s", result.event.name());
        switch (result.event) {
            case EVENT_LINK_ID_TASK:
                onResume();
                break;
            case EVENT_ON_GET_SET_INFO:
                // 尚未得到当前连接房卡时：set_info.card_id 与本房卡一致则将本房卡设为当前连接房卡
                if (JConnectManager.mCurrentConnectedImg == null
                        && mGameItem != null && mGameItem.getId() != 0) {
                    try {
                        String info = (String) result.data.get("info");
                        if (!TextUtils.isEmpty(info)) {
                            Gson gson = new Gson();
                            SetInfo si = gson.fromJson(info, SetInfo.class);
                            if (si != null && si.card_id == mGameItem.getId()) {
                                JConnectManager.mCurrentConnectedImg = mGameItem;
                                JiActivity.setCurrentIndexConfigImg(mGameItem);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // onResume then recomputes isSameImg, so the reconnect button can show the return
                // text.
                onResume();
                break;
        }
    }

    @Override
    public void onGetConnectTime(JCommManager.JCommResult result) {
        // The dialog is shown only while the game activity is not alive.
        if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
            int time = (int) result.data.get("time");
            // Example: time 5,430,000 ms gives 90 total minutes, day 0, hour 1 and minute 30;
            // whole days are subtracted from hours and minutes but are not shown.
            long totalMinutes = time / 60 / 1000;
            long day = time / 24 / 60 / 60 / 1000;
            long hour = time / 60 / 60 / 1000 - day * 24;
            long minute = time / 60 / 1000 - hour * 60 - day * 24 * 60;
            JDialogManager.showConfirmDialog(this,
                    "本次上机时间" + hour + "小时" + minute + "分钟",
                    "是否下机",
                    "下机", "再想想", new ConfirmDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            // Passes whether the session lasted under 10 whole minutes, then
                            // refreshes the buttons through onResume.
                            App.mJConnectHelper.disConnect(totalMinutes < 10);
                            onResume();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_game_room;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    /**
     * Makes the base class use the strict flow, whose failures reach onAutoPickClaimFailed and are
     * shown as a toast.
     */
    @Override
    protected boolean isStrictAutoPickFlow() {
        return true; // 自动领取失败时只 toast 原因
    }
}
