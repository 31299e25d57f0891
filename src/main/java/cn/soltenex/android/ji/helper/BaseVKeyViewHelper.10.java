package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.util.CustomVKeyUtil;
import cn.soltenex.android.views.CustomCircleWheelView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRockerView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

abstract public class BaseVKeyViewHelper implements View.OnClickListener, SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    int mCurrentEditVKeyId;
    public KeyBoardListener listener;
    private KeypadCommListener mKeypadCommListener;
    public View ll_vkey_cons;
    public View ll_vkey_config_cons;
    public View ll_vkey_review;
    public View ll_vkey_choose;
    public View fl_vkey_custom;
    public View ll_vkey_game_dpad_cons;
    private TextView tv_group_default_state_close;
    private TextView tv_group_default_state_open;
    private TextView tv_group_0;
    private TextView tv_group_1;
    private TextView tv_group_2;
    private TextView tv_group_3;
    private TextView tv_exit_change;
    public FrameLayout fl_vkey_preview_container;
    public FrameLayout fl_custom_vkey_container;
    public View iv_aim;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;

    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();

    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mAllMyVKeys = new ArrayList<>();

    public JVKeyView mCurrentJVKeyView;

    public boolean isInitData;

    public boolean isCreate;
    //当前配置选中的类型 1代表系统配置 2代表我的配置
    public int mCurrentConfig = 1;
    //系统配置的postion
    public int mSysConfigPosition = 0;
    //我的配置的postion
    public int mMyConfigPosition = 0;

    private boolean mEditFetching = false;
    private boolean mEditFromUseState = false;

    public int mCurrentOpMode = -1;
    public static int mActivityWidth;
    public static int mActivityHeight;
    private int mEditCanvasW;
    private int mEditCanvasH;
    public Activity mActivity;
    public JiActivity mJiActivity;
    public JIForResultIMEntity resultEntity;
    public JiActivityVKeyGuideHelper mVKeyGuideHelper;

    private boolean isCusKeyGroupDefaultShow;

    public interface KeypadCommListener {
        void onHide();
    }

    public interface KeyBoardListener {
        void onVisibilityVisible();

        void onVisibilityGone();

        void onImportKeyBgImage();
    }

    /**
     * Exactly one of the open and close buttons is shown highlighted, matching
     * isCusKeyGroupDefaultShow.
     */
    private void setGroupDefaultShowBgState() {
        if (isCusKeyGroupDefaultShow) {
            tv_group_default_state_open.setTextColor(Color.parseColor("#FCCA3D"));
            tv_group_default_state_open.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_group_default_state_close.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_group_default_state_close.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_group_default_state_close.setTextColor(Color.parseColor("#FCCA3D"));
            tv_group_default_state_close.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_group_default_state_open.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_group_default_state_open.setBackgroundResource(R.drawable.btn_gray_in);

        }
    }

    /**
     * Every group button is reset to gray first, so exactly one is highlighted for 0 to 3 and none
     * for any other value.
     */
    private void setGroupKeyBgState(int which) {
        tv_group_0.setBackgroundResource(R.drawable.btn_gray_in);
        tv_group_0.setTextColor(mActivity.getResources().getColor(R.color.white));

        tv_group_1.setBackgroundResource(R.drawable.btn_gray_in);
        tv_group_1.setTextColor(mActivity.getResources().getColor(R.color.white));

        tv_group_2.setBackgroundResource(R.drawable.btn_gray_in);
        tv_group_2.setTextColor(mActivity.getResources().getColor(R.color.white));

        tv_group_3.setBackgroundResource(R.drawable.btn_gray_in);
        tv_group_3.setTextColor(mActivity.getResources().getColor(R.color.white));
        switch (which) {
            case 0:
                tv_group_0.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_group_0.setTextColor(Color.parseColor("#FCCA3D"));
                break;
            case 1:
                tv_group_1.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_group_1.setTextColor(Color.parseColor("#FCCA3D"));
                break;
            case 2:
                tv_group_2.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_group_2.setTextColor(Color.parseColor("#FCCA3D"));
                break;
            case 3:
                tv_group_3.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_group_3.setTextColor(Color.parseColor("#FCCA3D"));
                break;
        }
    }

    /**
     * In keyMode 0, rockType 0 gives WASD images, 1 gives the stick images and any other value
     * gives mouse-move images. In keyMode 1, rockType 1 gives the right-hand gamepad stick and any
     * other value the left. Any other keyMode leaves the view unchanged.
     */
    public void setRockBg(RockerView v, int keyMode, int rockType) {
        if (keyMode == 0) {
            if (rockType == 0) {
                v.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.rock_wasd_normal)).getBitmap());
                v.setRockBackIn(((BitmapDrawable)mActivity.getResources().getDrawable(R.mipmap.rock_bg_in)).getBitmap());
                v.setBackground(mActivity.getResources().getDrawable(R.mipmap.rock_wasd_press));
            } else if (rockType == 1) {
                v.setRockBackOut(((BitmapDrawable)mActivity.getResources().getDrawable(R.mipmap.rock_bg_out_normal)).getBitmap());
                v.setRockBackIn(((BitmapDrawable)mActivity.getResources().getDrawable(R.mipmap.rock_bg_in)).getBitmap());
                v.setBackground(mActivity.getResources().getDrawable(R.mipmap.rock_bg_out_press));
            } else {
                v.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.mouse_move_normal)).getBitmap());
                v.setRockBackIn(((BitmapDrawable)mActivity.getResources().getDrawable(R.mipmap.mouse_move_stick)).getBitmap());
                v.setBackground(mActivity.getResources().getDrawable(R.mipmap.mouse_move_press));
            }
        } else if (keyMode == 1) {
            if (rockType == 1) {
                v.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out)).getBitmap());
                v.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.iv_vkey_gamedpad_rock_in_r)).getBitmap());
                v.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out));
            } else {
                v.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out)).getBitmap());
                v.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.iv_vkey_gamedpad_rock_in_l)).getBitmap());
                v.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out));
            }
        }

    }

    public void setVKeyGuideHelper(JiActivityVKeyGuideHelper helper) {
        mVKeyGuideHelper = helper;
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    public void setKeypadCommListener(KeypadCommListener l) {
        mKeypadCommListener = l;
    }

    private void editConfig() {
        setCurrentOpMode(2);
        // Types 1 and 3 take the system (hot) path and type 2 takes the user's path. Any other
        // value falls through with nothing fetched, but mode 2 is already set.
        switch (mCurrentConfig) {
            case 1:// 当前选择系统配置
            case 3:// 复制的系统配置
                // Copying a system configuration makes a new configuration, so the user's upper
                // limit is checked first and nothing is fetched once it is reached.
                if (isReachUpperLimit()) {
                    return;
                }
                // mSysConfigPosition is only checked against zero and against an empty list, not
                // against the list size. The position must already point inside mHotVKeys.
                if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {// 选择了系统配置
                    // isCreate true means saving makes a new configuration of the user's own and
                    // leaves the hot template unchanged. mEditFetching marks that a fetch is in
                    // progress until the list overload clears it.
                    isCreate = true;
                    mEditFetching = true;
                    data_getHotVKeybyId(mHotVKeys.get(mSysConfigPosition).getKeypos_type_id(), mHotVKeys.get(mSysConfigPosition).getHot_id());
                } else {
                    showToastMsg("请选择配置");
                }
                break;
            case 2:// 当前选择我的配置
                if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
                    int keypos_id = mMyVKeys.get(mMyConfigPosition).getKeypos_id();
                    mCurrentEditVKeyId = keypos_id;
                    isCreate = false;
                    mEditFetching = true;
                    data_getVKeybyId(keypos_id);
                } else {
                    showToastMsg("请选择配置");
                }
                break;
        }
    }

    private void editConfig(int keypos_id) {
        mCurrentEditVKeyId = keypos_id;
        isCreate = false;
        setCurrentOpMode(2);
        mEditFetching = true;
        // If the name of this id is in neither local list, the user's list is fetched again so the
        // name can be found later. The configuration itself is fetched either way.
        if (findMyVKeyName(keypos_id) == null) {
            data_getMyVKey();
        }
        data_getVKeybyId(mCurrentEditVKeyId);
    }

    private void updateLocalVKeyName(int keypos_id, String keypos_name) {
        updateListName(mAllMyVKeys, keypos_id, keypos_name);
        updateListName(mMyVKeys, keypos_id, keypos_name);
    }

    /**
     * Every entry with a matching id is renamed, not only the first one. A null list is skipped.
     */
    private void updateListName(List<ServerVKeyInfo> list, int keypos_id, String keypos_name) {
        if (list == null) {
            return;
        }

        for (ServerVKeyInfo vKeyInfo : list) {
            if (vKeyInfo.getKeypos_id() == keypos_id) {
                vKeyInfo.setKeypos_name(keypos_name);
            }
        }
    }

    private String findMyVKeyName(int keypos_id) {
        // Ids of zero or below never match, so null is returned without scanning the lists.
        if (keypos_id <= 0) {
            return null;
        }

        // mAllMyVKeys is searched before mMyVKeys, so if both hold the id, the name from the full
        // list is used.
        for (ServerVKeyInfo vk : mAllMyVKeys) {
            if (vk.getKeypos_id() == keypos_id) {
                return vk.getKeypos_name();
            }
        }

        for (ServerVKeyInfo vk : mMyVKeys) {
            if (vk.getKeypos_id() == keypos_id) {
                return vk.getKeypos_name();
            }
        }

        return null;
    }


    private void editConfig(List<JVKeyBean> jvKeyBeans) {
        refreshScreenSize();
        // These keep the canvas size the layout was converted with, so later percentage
        // conversions can use the same width and height even if the static screen size changes.
        mEditCanvasW = mActivityWidth;
        mEditCanvasH = mActivityHeight;
        mEditFetching = false;
        // The false argument skips showVKeyCommunity(). Otherwise leaving preview would show the
        // chooser that the next lines hide.
        exitPreview(false);
        clearKey();
        ll_vkey_choose.setVisibility(View.GONE);
        // This has to be read before ll_vkey_cons is hidden on the next line. Afterwards the
        // visibility would always be GONE and the "came from use state" flag would always be
        // false.
        mEditFromUseState = mJiActivity != null && ll_vkey_cons.getVisibility() == View.VISIBLE;
        ll_vkey_cons.setVisibility(View.GONE);
        iv_aim.setVisibility(View.INVISIBLE);//游戏时打开配置界面，隐藏准星
        fl_vkey_custom.setVisibility(View.VISIBLE);
        fl_custom_vkey_container.setVisibility(View.VISIBLE);

        if (isGameDpadVKey(jvKeyBeans)) {
            ll_vkey_game_dpad_cons.setVisibility(View.VISIBLE);
            layout_vkey_gamedpad_edit.setVisibility(View.VISIBLE);
        } else {
            ll_vkey_config_cons.setVisibility(View.VISIBLE);
        }
        if (mJiActivity != null) {
            Timber.d("im_toolbar_view GONE editConfig");
            mJiActivity.im_toolbar_view.setVisibility(View.GONE);
            mJiActivity.layout_im_tool.setVisibility(View.GONE);
        } else {
            Timber.i("jiactivity null 22");
        }
        // Mode 6 means the configuration came from preview, so the review panel is hidden here.
        // exitPreview() shows that panel again only in mode 5.
        if (mCurrentOpMode == 6) {// 编辑的是预览的配置,将预览界面隐藏
            ll_vkey_review.setVisibility(View.GONE);
        }
        // The container is cleared before it is rebuilt, so a second edit never stacks a new set
        // of keys on top of the old ones.
        fl_custom_vkey_container.removeAllViews();
        for (JVKeyBean vKeyBean : jvKeyBeans) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            // 位置与尺寸按屏幕宽高的百分比换算
            layoutParams.leftMargin = (int) (vKeyBean.getLeftMargin() / 100.0 * mActivityWidth);
            layoutParams.topMargin = (int) (vKeyBean.getTopMargin() / 100.0 * mActivityHeight);
            // Width is scaled from getHeight() and the screen width, the same as the height line
            // below, so every key is laid out square. getWidth() is only copied onto the view as
            // vWidth.
            layoutParams.width = (int) (vKeyBean.getHeight() / 100.0 * mActivityWidth);
            layoutParams.height = (int)(vKeyBean.getHeight() / 100.0 * mActivityWidth);
            //按键类型（1 键盘, 其余为摇杆）
            if (vKeyBean.getKeyType() == 1) {// 键盘
                if (vKeyBean.getRockType() == 0) {
                    fl_custom_vkey_container.addView(createCustomRoundView(vKeyBean, layoutParams));
                } else if (vKeyBean.getRockType() == 3) {
                    CustomCircleWheelView circleView=createCustomCircleWheelView(vKeyBean, layoutParams,true);
                    fl_custom_vkey_container.addView(circleView);
                }
            } else {
                fl_custom_vkey_container.addView(createCustomRockerView(vKeyBean, layoutParams));
            }
        }
    }

    public CustomRockerView createCustomRockerView(JVKeyBean vKeyBean, FrameLayout.LayoutParams layoutParams) {
        CustomRockerView keyView = (CustomRockerView) mActivity.getLayoutInflater().inflate(R.layout.v_custom_rocker, null);
        keyView.setKeyMode(vKeyBean.getKeyMode());
        // Type 2 marks a rocker here, while round and wheel views use type 1. The bean's own key
        // type is not copied.
        keyView.setKeyType(2);
        keyView.setRockType(vKeyBean.getRockType());
        keyView.setOnCusKeyViewClickListener(this);
        keyView.setLayoutParams(layoutParams);
        keyView.setRockerRadiusBySize(vKeyBean.getSize());
        keyView.setGameDpadRockerTouchType(vKeyBean.getGameDpadRockerTouchType());
        keyView.setGameDpadRockAngleMode(vKeyBean.getGameDpadRockAngleMode());
        keyView.setRockAngleSensitivity(vKeyBean.getRockAngleSensitivity());
        keyView.setLongPress(vKeyBean.isLongPress());
        keyView.setContinuous(vKeyBean.isContinuous());
        keyView.setGroupId(vKeyBean.getGroupId());
        keyView.vHeight=vKeyBean.getHeight();
        keyView.vWidth=vKeyBean.getWidth();
        //rock bg
        setRockBg(keyView,vKeyBean.getKeyMode(),vKeyBean.getRockType());
        return keyView;
    }

    public CustomRoundView createCustomRoundView(JVKeyBean vKeyBean, FrameLayout.LayoutParams layoutParams) {
        CustomRoundView roundView = new CustomRoundView(mActivity);
        roundView.setOnCusKeyViewClickListener(this);
        roundView.setKeyMode(vKeyBean.getKeyMode());
        roundView.setFling(vKeyBean.isFling());
        roundView.setSize(vKeyBean.getSize());
        roundView.vHeight=vKeyBean.getHeight();
        roundView.vWidth=vKeyBean.getWidth();
        roundView.setScanCode(vKeyBean.getScanCode());
        roundView.setRound(vKeyBean.isRound());
        if (vKeyBean.getKeyMode() == 1) {
            roundView.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil
                    .getVKeyGameDpadBackground(roundView.getScanCode())));
            roundView.setNormalBackground(CustomVKeyUtil
                    .getVKeyGameDpadBackground(roundView.getScanCode()));
            roundView.setPressBackground(CustomVKeyUtil
                    .getVKeyGameDpadPressBackground(roundView.getScanCode()));

        } else {
            roundView.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil
                    .getVKeyBackground(roundView.getScanCode(), roundView.isFling())));
            roundView.setNormalBackground(CustomVKeyUtil
                    .getVKeyBackground(roundView.getScanCode(), roundView.isFling()));
            roundView.setPressBackground(CustomVKeyUtil
                    .getVKeyPressBackground(roundView.getScanCode(), roundView.isFling()));
        }
        roundView.setGravity(Gravity.CENTER);
        roundView.setTypeface(Typeface.DEFAULT_BOLD);
        roundView.setTextColor(Color.WHITE);
        roundView.setKeyType(1);
        roundView.setLongPress(vKeyBean.isLongPress());
        roundView.setLayoutParams(layoutParams);
        roundView.setContinuous(vKeyBean.isContinuous());
        roundView.setContinuousFrequency(vKeyBean.getContinuousFrequency());
        roundView.setTag(vKeyBean.getTag());
        roundView.setGroupId(vKeyBean.getGroupId());
        roundView.setGroupKey(vKeyBean.isGroupKey());
        roundView.setGroupKeyState(vKeyBean.getGroupKeyState());
        roundView.setCombination(vKeyBean.isCombination());
        if(vKeyBean.isCombination()){
            List<CustomRoundView> combineList = new ArrayList<>();
            // Each part of a combination gets its own round view and shares the parent's layout
            // params object, so the parts take the parent's position and size.
            for (JVKeyBean b : vKeyBean.getCombination()) {
                combineList.add(createCustomRoundView(b,layoutParams));
            }
            roundView.setCombination(combineList);
        }
        return roundView;
    }
    /**
     * editPos is passed to the wheel view. Margins and width are taken from the already scaled
     * layout params, so these params must be filled in before this call.
     */
    public CustomCircleWheelView createCustomCircleWheelView(JVKeyBean vKeyBean, FrameLayout.LayoutParams layoutParams,Boolean editPos) {
        CustomCircleWheelView wheelView = new CustomCircleWheelView(mActivity);
        wheelView.setOnCusKeyViewClickListener(this);
        wheelView.setKeyMode(vKeyBean.getKeyMode());
        wheelView.setFling(vKeyBean.isFling());
        wheelView.setSize(vKeyBean.getSize());
        wheelView.vHeight=vKeyBean.getHeight();
        wheelView.vWidth=vKeyBean.getWidth();
        wheelView.setLeftMargin(layoutParams.leftMargin);
        wheelView.setTopMargin(layoutParams.topMargin);
        wheelView.initSize(layoutParams.width);
        wheelView.setScanCode(vKeyBean.getScanCode());
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setTypeface(Typeface.DEFAULT_BOLD);
        wheelView.setTextColor(Color.WHITE);
        wheelView.setKeyType(1);
        wheelView.setRockType(3);
        wheelView.setLongPress(vKeyBean.isLongPress());
        wheelView.setLayoutParams(layoutParams);
        Timber.i("custom circle wheel bsize %s bw %s layout width %s",vKeyBean.getSize(),vKeyBean.getWidth(),layoutParams.width);
        wheelView.setContinuous(vKeyBean.isContinuous());
        wheelView.setContinuousFrequency(vKeyBean.getContinuousFrequency());

        wheelView.setTag(vKeyBean.getTag());
        wheelView.setGroupId(vKeyBean.getGroupId());
        wheelView.setGroupKey(vKeyBean.isGroupKey());
        wheelView.setGroupKeyState(vKeyBean.getGroupKeyState());
        wheelView.setEditPos(editPos);
        wheelView.setUseMode();
        wheelView.setCombination(vKeyBean.isCombination());
        if(vKeyBean.isCombination()){
            List<CustomRoundView> combineList = new ArrayList<>();
            for (JVKeyBean b : vKeyBean.getCombination()) {
                combineList.add(createCustomRoundView(b, layoutParams));
            }
            wheelView.setCombination(combineList);
        }
        return wheelView;
    }

    private void exitPreview() {
        exitPreview(true);
    }


    private void exitPreview(boolean needShowVKeyCommunity) {
        // The view is removed before the null check. Only releaseKey() needs a non-null view.
        fl_vkey_preview_container.removeView(mCurrentJVKeyView);
        fl_vkey_preview_container.setVisibility(View.GONE);
        if (mCurrentJVKeyView != null) {
            mCurrentJVKeyView.releaseKey();
        }
        // Mode 5 goes back to the review panel. Any other mode shows the community chooser, but
        // only when the caller asks for it.
        if (mCurrentOpMode == 5) {
            ll_vkey_review.setVisibility(View.VISIBLE);
        } else {
            if (needShowVKeyCommunity) {
                showVKeyCommunity();
            }
        }
    }


    /**
     * The JSON must parse to a list. A null result from Gson would make the list overload throw.
     */
    public boolean isGameDpadVKey(String vkey) {
        List<JVKeyBean> jvKeyBeans = new Gson().fromJson(vkey, new TypeToken<List<JVKeyBean>>() {
        }.getType());
        return isGameDpadVKey(jvKeyBeans);
    }

    /**
     * One bean with keyMode 1 is enough to treat the whole layout as a gamepad layout. An empty
     * list gives false.
     */
    public boolean isGameDpadVKey(List<JVKeyBean> jvKeyBeans) {
        for (JVKeyBean jvKeyBean : jvKeyBeans) {
            if (jvKeyBean.getKeyMode() == 1) {
                return true;
            }
        }
        return false;
    }


    public void showVKeyCommunity() {
        Timber.i("showVKeyCommunity # isInitData:" + isInitData);
        //设置当前接收事件源
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
        // initData() runs only until isInitData is set, so opening the chooser again does not
        // reload the data.
        if (!isInitData) {
            initData();
        }

        if (mJiActivity != null) {
            mJiActivity.im_toolbar_view.setVisibility(View.GONE);
        }
        ll_vkey_choose.setVisibility(View.VISIBLE);
        layout_vkey_gamedpad_edit.setVisibility(View.GONE);
        //只有当前配置是游戏操作或者点过编辑才可以显示退出按钮
        if (mJiActivity != null && (mCurrentOpMode == 1 || ll_vkey_cons.getVisibility() == View.VISIBLE)) {
            tv_exit_change.setVisibility(View.VISIBLE);
        } else {
            tv_exit_change.setVisibility(View.GONE);
        }
        refreshNewCustomBtn();

        // The user's list is loaded only when there is a result entity, nothing is cached yet, and
        // making a new custom button is allowed.
        if (resultEntity != null && mMyVKeys.isEmpty() && isNewCustomBtnAllowed()) {
            data_getMyVKey();
        }
    }

}
