package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.JVkeyConfig;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.RoundView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.FileUtil;
import java.util.List;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements
        View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener,
        CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener,
        JVKeyView.JVKeyMouseListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener {

    public View tv_vkey_alpha; //透明度调整
    public View tv_vkey_rate;
    public View tv_vkey_edit;
    public View ll_vkey_review;
    public JIForResultIMEntity resultEntity;

    public View tv_vkey_del;
    public View tv_vkey_fav;
    public View ll_vkey_choose; //自定义菜单
    public View ll_vkey_choose_shake; //摇杆
    public View ll_vkey_choose_mouse; //鼠标
    public View ll_vkey_cons; //基础键盘菜单
    public View ll_vkey_game_dpad_cons; //手柄菜单
    private VKeyGameDpadView layout_vkey_gamedpad_edit;
    private View layout_preview;
    public View iv_aim;
    /**
     * 键盘自定义 新建
     */
    public TextView btn_new_custom2;

    public JKeyBoardView mJKeyBoardView;

    public static int mActivityWidth = 0;
    public static int mActivityHeight = 0;

    public int mCurrentOpMode = -1;
    public JVKeyView mCurrentJVKeyView;
    public FrameLayout fl_vkey_container;
    public FrameLayout fl_vkey_preview_container;
    public View fl_vkey_custom;
    public FrameLayout fl_custom_vkey_container;
    public FrameLayout fl_custom_vkey_choose_container;
    /**
     * 持有activity的引用
     */
    public Activity mActivity;

    /**
     * 持有JiActivity的引用
     */
    public JiActivity mJiActivity;
    private int mInUseHotTypeId;
    private int mInUseHotId;
    private String mInUseHotName;

    /**
     * 房间编辑时不允许新建
     */
    private boolean isNewCustomBtnAllowed() {
        // A null resultEntity counts as not editing a room, so creating a new layout is allowed.
        return resultEntity == null || !resultEntity.isRoomEdit();
    }

    private void refreshNewCustomBtn() {
        btn_new_custom2.setVisibility(isNewCustomBtnAllowed() ? View.VISIBLE : View.GONE);
    }

    private void updateVKeyConfig() {
        // The legacy layout file is migrated only when it has content; a blank file means there is
        // nothing to convert.
        String json = FileUtil.readText("vkey_config.txt").trim();
        Timber.d("updateVkeyConfig:" + json);
        if (json.isEmpty())
            return;
        Timber.d("updateVkeyConfig:????" + json);
        Gson gson = new Gson();
        final List<JVkeyConfig> localJVKeyConfigs = gson.fromJson(json, new TypeToken<List<JVkeyConfig>>() {
        }.getType());
        // Conversion and upload run on a worker thread. The file is emptied only after the loop
        // ends, so each stored config is migrated once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Timber.d("updateVKeyConfig: " + localJVKeyConfigs.size());
                for (int i = 0; i < localJVKeyConfigs.size(); i++) {
                    JVkeyConfig config = localJVKeyConfigs.get(i);
                    Timber.d("updateVkeyConfig: getVersion" + config.getVersion());
                    // Only configs older than VKEY_CONFIG_VERSION are touched. Current ones are
                    // skipped, but they are still wiped when the file is cleared below.
                    if (config.getVersion() < JiLibApplication.VKEY_CONFIG_VERSION) {
                        //版本1 换算为屏幕百分比
                        if (config.getVersion() == 1) {
                            List<JVKeyBean> beans = config.getJVKeyBeans();
                            for (JVKeyBean bean : beans) {
                                // Version 1 stored pixels; these are turned into percentages.
                                // Height and width are both divided by the activity width, so a
                                // key keeps its shape whatever the screen height. For example, a
                                // width of 300 on a 2000-wide activity becomes 15.
                                bean.setHeight((int) (bean.getHeight() / mActivityWidth * 100.0F));
                                bean.setWidth((int) (bean.getWidth() / mActivityWidth * 100.0F));
                                bean.setLeftMargin((int) (bean.getLeftMargin() / mActivityWidth * 100.0F));
                                // The top margin is the only value scaled by height: 540 on a
                                // 1080-high activity becomes 50.
                                bean.setTopMargin((int) (bean.getTopMargin() / mActivityHeight * 100.0F));
                            }
                            config.setJVKeyBeans(beans);
                        }
                        if (config.getVersion() == 1) {
                            //将object转为json
                            String jsonStr = gson.toJson(config.getJVKeyBeans(), new TypeToken<List<JVKeyBean>>() {
                            }.getType());
                            String name = config.getName();
                            // Names that fail isLegalChars are replaced by "旧版按键" plus the 1-based
                            // position in the file, e.g. "旧版按键3" for the third entry.
                            if (!JVKeyManager.VKeyEvent.isLegalChars(name))
                                name = "旧版按键" + (i + 1);
                            data_userAddVKey(name, jsonStr);
                        }
                        try {
                            // Waits 100 ms after each migrated config so successive
                            // data_userAddVKey calls are spaced out.
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs even when no config needed migration, so the file always ends up empty.
                FileUtil.writeText("vkey_config.txt", "");
            }
        }.start();
    }

    public void initData() {
        updateVKeyConfig();
    }

    private int mCurrentUseId;

    private boolean isReachUpperLimit() {
        // Returns true and shows a toast once the saved-layout count reaches the limit; callers
        // should stop on true.
        if (JPersenter.mUserKeyPosTotalCount >= JPersenter.getUserKeyPosSaveLimit()) {
            showToastMsg("收藏的按键已达上限。");
            return true;
        }
        return false;
    }

    /**
     * 预览自定义按键 会直接移除之前的 view
     */
    private void showPreviewVKey(List<JVKeyBean> beans) {
        refreshScreenSize();
        // Drops the previously shown preview before the field is replaced at the end of this
        // method.
        fl_vkey_preview_container.removeView(mCurrentJVKeyView);
        fl_vkey_preview_container.setVisibility(View.VISIBLE);
        ll_vkey_choose.setVisibility(View.GONE);
        ll_vkey_cons.setVisibility(View.GONE);
        fl_vkey_custom.setVisibility(View.INVISIBLE);
        fl_custom_vkey_container.removeAllViews();
        fl_custom_vkey_container.setVisibility(View.INVISIBLE);
        if (mJiActivity != null) {
            Timber.d("showPreviewVKey quickKey");
            mJiActivity.showQuickKeyPanel();
        }
        // clearKey releases keys still held on the old view before its container is emptied.
        clearKey();

        if (mCurrentOpMode == 7) {
            ll_vkey_review.setVisibility(View.GONE);
        }
        // This local shadows the field on purpose. The field is only assigned once the new view
        // has its content.
        JVKeyView mCurrentJVKeyView = new JVKeyView(mActivity);
        mCurrentJVKeyView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_vkey_custom, null);

        for (JVKeyBean bean : beans) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(150, 150);

            // Stored percentages are turned back into pixels. A left margin of 10 on a 2000-wide
            // activity gives 200. Height uses the width, and width copies height, so every key is
            // square.
            params.leftMargin = (int) ((double) (bean.getLeftMargin()) / 100 * (float) mActivityWidth);
            params.topMargin = (int) ((double) (bean.getTopMargin()) / 100 * (float) mActivityHeight);
            params.height = (int) ((double) bean.getHeight() / 100 * (float) mActivityWidth);
            params.width =  params.height;

            // Type 1 with rock type 0 is a round key and rock type 3 a wheel. Type 2 is a rocker.
            // Any other combination adds nothing.
            if (bean.getKeyType() == 1) {//普通按键
                if (bean.getRockType() == 0) {
                    viewGroup.addView(createRoundView(bean));
                    continue;
                }

                if (bean.getRockType() == 3) {//轮盘
                    viewGroup.addView(createCircleWheelView(bean));
                    continue;
                }
            }
            if (bean.getKeyType() == 2) {//虚摇按键
                viewGroup.addView(createRockView(bean));
            }
        }


        mCurrentJVKeyView.setContentView(viewGroup);

        if (mJiActivity != null)
            mJiActivity.isInVKeyMode = false;

        this.mCurrentJVKeyView = mCurrentJVKeyView;
        if (mJiActivity != null)
            mCurrentJVKeyView.setJKeyListener(mJiActivity);
        else {
            mCurrentJVKeyView.setJKeyListener(new JKeyBoardView.JKeyListener() {
                @Override
                public void onJKeyDown(KeyView keyView1) {
                    Timber.i("按键---down");
                }

                @Override
                public void onJKeyUp(KeyView keyView1) {
                    Timber.i("按键---up");
                }
            });
            Timber.i("jiactivity null 35");
            Timber.i("回调 接口 mCurrentJVKeyView.setJKeyListener");
        }
        mCurrentJVKeyView.setJVKeyMouseListener(this);
        mCurrentJVKeyView.setRockerViewListener(this);
        iv_aim.setVisibility(View.INVISIBLE);
        fl_vkey_preview_container.addView(mCurrentJVKeyView);
        //分组按键显示状态
        initGroupKeyShowState();
        //预览最上层显示
        layout_preview.bringToFront();
        Timber.i("预览" + fl_vkey_preview_container.getChildCount());
    }

    public void initGroupKeyShowState() {
        if (mCurrentJVKeyView != null) {
            for (RoundView key : mCurrentJVKeyView.mVKeys) {
                // Members of a group, but not the key that toggles the group, are visible only
                // while their group state is 1. Group id 0 means the key belongs to no group and
                // is left alone.
                if (key.getGroupId() != 0 && !key.isGroupKey()) {
                    key.setVisibility(key.getGroupKeyState() == 1 ? View.VISIBLE : View.GONE);
                }
            }
            for (RockerView key : mCurrentJVKeyView.mRocks) {
                // Rockers in angle-map mode keep their visibility regardless of group state.
                if (key.groupId != 0 && !key.isAngleMapMode()) {
                    key.setVisibility(key.groupKeyState == 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * 清楚按键 之前先进行release
     */
    public void clearKey() {
        if (mCurrentJVKeyView != null)
            mCurrentJVKeyView.releaseKey();
        if (JGameDpadManager.mStrategy != null) {
            JGameDpadManager.mStrategy.resetTouchStickPassState();
        }
        fl_vkey_container.removeAllViews();
        fl_vkey_container.setVisibility(View.GONE);
    }


    private void clearInUseHot() {
        mInUseHotTypeId = 0;
        mInUseHotId = 0;
        mInUseHotName = null;
    }



    private static String vkeyCacheName() {
        // Yields an empty string rather than null when no launch label is set.
        return JiActivity.mLaunchVKeySearchLabel == null ? "" : JiActivity.mLaunchVKeySearchLabel;
    }

    private static boolean hasVKeyCacheScope() {
        // A cache scope exists when there is a non-empty label or a positive game id; without one,
        // nothing is cached.
        return (JiActivity.mLaunchVKeySearchLabel != null && !JiActivity.mLaunchVKeySearchLabel.isEmpty()) || JiActivity.mLaunchVKeyGameId > 0;
    }


    /**
     * 应用自定义按键
     */
    private void useCustomKeyView(List<JVKeyBean> beans, int id) {
        refreshScreenSize();
        mCurrentUseId = id;
        Timber.d("useCustomKeyView .... id:" + mCurrentUseId);
        // A positive id means a saved layout. Hot-layout info is cleared so it cannot be written
        // into this cache entry.
        if (id > 0) {
            clearInUseHot();
        }
        // With no launch label or game id, both are taken from the current game card so the layout
        // can still be cached per game.
        if ((JiActivity.mLaunchVKeySearchLabel == null || JiActivity.mLaunchVKeySearchLabel.isEmpty()) && JiActivity.mLaunchVKeyGameId == 0
                && mJiActivity != null) {
            IndexConfigImg cardImg = JiActivity.getCurrentIndexConfigImg();
            if (cardImg != null && cardImg.isGame() && cardImg.getGame_id() > 0) {
                JiActivity.mLaunchVKeySearchLabel = cardImg.getKey_game_type();
                JiActivity.mLaunchVKeyGameId = cardImg.getGame_id();
                Timber.i("useCustomKeyView repair launch label from card # %s %s", JiActivity.mLaunchVKeySearchLabel, JiActivity.mLaunchVKeyGameId);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(beans, new TypeToken<List<JVKeyBean>>() {
        }.getType());

        if (hasVKeyCacheScope()) {
            UserGameVKey cacheKey = new UserGameVKey();
            cacheKey.name = vkeyCacheName();
            cacheKey.game_id = JiActivity.mLaunchVKeyGameId;
            cacheKey.json = json;
            cacheKey.keypos_id = id;//放到本地缓存
            // An id of 0 or less is an unsaved layout. It inherits the active hot layout, or else
            // data from the previous cache entry.
            if (id <= 0) {
                if (mInUseHotId > 0){
                    cacheKey.keypos_type_id = mInUseHotTypeId;
                    cacheKey.hot_id = mInUseHotId;
                    cacheKey.hot_name = mInUseHotName;
                }else {
                    UserGameVKey old = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
                    // If the JSON matches the cached saved layout, that saved id is reused, so the
                    // delete button is shown instead of favourite.
                    if (old != null && old.keypos_id > 0 && old.json != null && old.json.equals(json)) {
                        cacheKey.keypos_id = old.keypos_id;
                        mCurrentUseId = old.keypos_id;
                    }else if (old != null && old.hot_id > 0){
                        cacheKey.keypos_type_id = old.keypos_type_id;
                        cacheKey.hot_id = old.hot_id;
                        cacheKey.hot_name = old.hot_name;
                    }
                }
            }

            Timber.d("useCustomKeyView add :" + cacheKey);
            Config.addUserGameVKeyList(cacheKey);
        }

        if (mJiActivity != null)
            mJiActivity.mGameVKeyJson = json;

        boolean containsRockMode = false;
        //检查是否为rock方案
        for (JVKeyBean bean : beans) {
            // A single bean with key mode 1 is enough to switch the whole layout to virtual
            // gamepad mode.
            if (bean.getKeyMode() == 1) {
                containsRockMode = true;
                break;
            }
        }
        if (containsRockMode){

            JVKeyManager.isUsingVKeyGameDpad = true;
            JiLibApplication.mJPresenter.sendGameDpadState(1);
            // Gamepad mode 0 is set only outside pass mode and when no event keys are mapped.
            if(!BaseGameDpadStrategy.isPassMode && JGameDpadManager.mStrategy.mEventKeysMap.isEmpty())
                JiLibApplication.mJPresenter.setGameDpadMode(0);

            Timber.d("useCustomKeyView # 打开直连模式开关");
        }else if (JVKeyManager.isUsingVKeyGameDpad){
            JVKeyManager.isUsingVKeyGameDpad = false;
            if (!GameDpadViewHelper.hasGameDpadDeviceConnected)
                JiLibApplication.mJPresenter.sendGameDpadState(0);
            GameDpadViewHelper.applyDpadModeByPreferAndDevice();
            Timber.d("useCustomKeyView # 键鼠方案 关闭模拟手柄开关");

        }


        fl_custom_vkey_container.setVisibility(View.GONE);
        fl_custom_vkey_choose_container.setVisibility(View.GONE);
        ll_vkey_choose_mouse.setVisibility(View.GONE);
        ll_vkey_choose_shake.setVisibility(View.GONE);
        ll_vkey_game_dpad_cons.setVisibility(View.GONE);

        layout_vkey_gamedpad_edit.setVisibility(View.GONE);
        // The applied layout replaces any preview, so the preview view and its container are
        // removed.
        fl_vkey_preview_container.removeView(mCurrentJVKeyView);
        fl_vkey_preview_container.setVisibility(View.GONE);
        iv_aim.setVisibility(View.INVISIBLE);
        //隐藏键盘
        if (mJiActivity != null) {
            // Without a JiActivity, hiding the keyboard is delegated to listener, which may be
            // null.
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);

        }else if (listener != null)
            listener.onVisibilityGone();

        // This local is handed to showVKey, which assigns the field.
        JVKeyView mCurrentJVKeyView = new JVKeyView(mActivity);
        mCurrentJVKeyView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_vkey_custom, null);

        for (JVKeyBean bean : beans) {
            if (bean.getKeyType() == 1) {//普通按键
                if (bean.getRockType() == 0) {
                    viewGroup.addView(createRoundView(bean));
                    continue;
                }

                if (bean.getRockType() == 3) {//轮盘
                    viewGroup.addView(createCircleWheelView(bean));
                    continue;
                }
            }
            if (bean.getKeyType() == 2) {//虚摇按键
                viewGroup.addView(createRockView(bean));
            }
        }
        Timber.d("ViewGroup # %s", viewGroup.getChildCount());
        Timber.d("ViewGroup # " + viewGroup.getWidth() + " " + viewGroup.getHeight());

        // Marks virtual key mode on; a preview sets it off.
        if (mJiActivity != null)
            mJiActivity.isInVKeyMode = true;

        //控制按钮
        refreshInUseButtons();
        mCurrentJVKeyView.setContentView(viewGroup);
        showVKey(mCurrentJVKeyView);
    }


    private void refreshInUseButtons() {
        if (mJiActivity == null)
            return;

        tv_vkey_edit.setVisibility(View.VISIBLE);
        tv_vkey_alpha.setVisibility(View.VISIBLE);
        tv_vkey_rate.setVisibility( View.VISIBLE);

        // An id of -1 means an unsaved layout. Favourite is offered for a hot layout, or when no
        // launch label is set, and delete is hidden. Any other id shows delete only.
        if (mCurrentUseId == -1) {

            boolean isOnlineKeyPos = true;
            if (mInUseHotId > 0)
            {
                isOnlineKeyPos = true;
            }else{
                isOnlineKeyPos = (JiActivity.mLaunchVKeySearchLabel == null || JiActivity.mLaunchVKeySearchLabel.isEmpty());
            }

            tv_vkey_fav.setVisibility(isOnlineKeyPos ? View.VISIBLE : View.GONE);
            tv_vkey_del.setVisibility(View.GONE);
        } else {
            tv_vkey_fav.setVisibility(View.GONE);
            tv_vkey_del.setVisibility(View.VISIBLE);
        }
    }

    private void showVKey(final JVKeyView vKeyView) {
        Timber.d("showVKey..........................");
        hideAdjustPanel();
        mCurrentJVKeyView = vKeyView;
        if (mJiActivity != null)
            vKeyView.setJKeyListener(mJiActivity);
        else {
            vKeyView.setJKeyListener(new JKeyBoardView.JKeyListener() {
                @Override
                public void onJKeyDown(KeyView keyView) {
                    Timber.d("onJKeyDown....");
                }

                @Override
                public void onJKeyUp(KeyView keyView) {
                    Timber.d("onJKeyUp....");
                    //分组键
                    if (keyView.getScanCode() == -100) {
                        Timber.d("按键社区 按下分组键 ： %s", keyView.getGroupId());
                        if (keyView.getGroupId() == 0)
                            return;
                        keyView.setGroupKeyState(keyView.getGroupKeyState() == 0 ? 1 : 0);
                        toggleGroup(keyView.getGroupId());
                    }
                }
            });
            Timber.i("回调接口 mCurrentJVKeyView.setJKeyListener22");
        }
        mCurrentJVKeyView.setJVKeyMouseListener(this);
        mCurrentJVKeyView.setRockerViewListener(this);
        ll_vkey_choose.setVisibility(View.GONE);
        // Old views are cleared and their keys released before the new view is added, so only one
        // key view is ever in the container.
        clearKey();
        fl_vkey_container.setVisibility(View.VISIBLE);
        ll_vkey_cons.setVisibility(View.VISIBLE);
        fl_vkey_container.addView(mCurrentJVKeyView);
        //组按钮显示
        initGroupKeyShowState();
        if (mJiActivity != null) {
            Timber.d("showVKey # isShowGuide :" + mJiActivity.isShowGuide);
            if (mJiActivity.isShowGuide)
                mJiActivity.showQuickKeyPanel();
        } else
            Timber.i("jiactivity null 44");
    }


    public interface KeyBoardListener {
        void onVisibilityGone();

        void onVisibilityVisible();

        void onImportKeyBgImage();
    }

    public KeyBoardListener listener;
}
