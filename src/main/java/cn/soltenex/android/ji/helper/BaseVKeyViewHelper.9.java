package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.views.CustomCircleWheelView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRockerView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import com.pellerel.xframe.util.ViewUtil;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;

/**
 * 游戏辅助键盘界面辅助类
 */
public abstract class BaseVKeyViewHelper implements View.OnClickListener
        , SupportLineView.OnSupportLineViewClickListener
        , CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener
        , JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener
        , View.OnTouchListener {
    public Activity mActivity;
    public JiActivity mJiActivity;
    private int mInUseHotTypeId;//当前使用热门配置的类型id
    private int mInUseHotId;//当前使用的热门配置的id
    private String mInUseHotName;//当前使用的热门配置名称

    private View layout_preview;
    public View v_custom_vkey_save, v_custom_vkey_mouse, tv_check_name;
    public View tv_vkey_adjust_ok;
    public View v_custom_vkey_key, v_custom_vkey_shake, v_custom_vkey_support, v_custom_vkey_cancel, v_custom_vkey_game_dpad;
    public View v_custom_vkey_help, iv_custom_vkey_choose_container_close;
    private ImageView iv_pre_preview_close;
    public View ll_custom_vkey_add_mouse_left, ll_custom_vkey_add_mouse_right, ll_custom_vkey_add_mouse_middle;
    public View ll_custom_vkey_add_scroller_up, ll_custom_vkey_add_scroller_down;
    public View ll_custom_vkey_add_shake_wasd, ll_custom_vkey_add_shake_arrow;
    public View ll_custom_vkey_add_mouse_move, ll_custom_vkey_add_support_vertical, ll_custom_vkey_add_support_horizontal;
    public View ll_custom_vkey_add_change_touch_mode, ll_custom_vkey_add_fire, ll_custom_vkey_add_combination;
    public View ll_custom_vkey_add_tool_ring, ll_custom_vkey_mouse_mode;
    public View ll_custom_vkey_touch_lr_sw, ll_custom_vkey_mouse_lr_sw, ll_custom_vkey_lock_screen_slide, ll_custom_vkey_aim;

    public View tv_preview_exit, tv_preview_delete, tv_preview_collection, tv_preview_use, tv_preview_edit;
    public View iv_vkey_exit, tv_vkey_change, tv_vkey_edit, tv_vkey_hide, tv_vkey_fav, tv_vkey_del;
    public View tv_vkey_alpha, tv_vkey_rate;
    public TextView tv_vkey_my, tv_vkey_sys, tv_size, tv_vkey_out, tv_vkey_review, btn_new_custom2;
    public ImageView iv_import_bg_image, iv_cons_state;
    public FrameLayout fl_custom_vkey_container;
    //游戏手柄
    private View tv_vkey_game_dpad, tv_vkey_game_dpad_combination, tv_vkey_game_dpad_out, tv_vkey_game_dpad_save;
    public View ll_vkey_config_cons;
    private TextView tv_vkey_share;
    //编辑后评审
    public View ll_help, iv_vkey_review_exit, iv_review_dialog_close, tv_vkey_review_use,
            tv_vkey_review_preview, ll_dialog_review;
    public TextView tv_vkey_review_edit;
    public NiceSpinner sp_review_type, sp_review_game;
    private TextView tv_toReview, tv_edit_again;
    public View tv_vkey_help, tv_dialog_review_pass;
    private TextView tv_exit_change;
    public List<ServerVKeyHot> mHotVKeys = new ArrayList<ServerVKeyHot>();
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<ServerVKeyInfo>();

    /**
     * Values 1 and 3 select the hot configs, and every other value selects the user's own.
     */
    public int mCurrentConfig = 1;//默认使用热门配置，1、3 时使用热门配置
    public int mSysConfigPosition = 0;
    public int mMyConfigPosition = 0;
    private boolean mEditFetching = false;//是否处于编辑后拉取配置状态 默认false

    /**
     * This is static, so it is shared by every helper instance. It is the base that all percentage
     * key sizes are multiplied by.
     */
    public static int mActivityWidth;//按键尺寸换算所用的基准宽度
    public int mCurrentOpMode = -1;//操作模式 -1：未设置 1：使用
    private int settingSize;

    /**
     * 初始点击事件
     */
    private void initClickListener() {
        fl_custom_vkey_container.setOnClickListener(this);
        tv_vkey_game_dpad_combination.setOnClickListener(this);
        tv_vkey_game_dpad_save.setOnClickListener(this);
        tv_vkey_game_dpad.setOnClickListener(this);
        tv_vkey_game_dpad_out.setOnClickListener(this);
        tv_vkey_review_preview.setOnClickListener(this);
        tv_vkey_review_use.setOnClickListener(this);
        tv_vkey_help.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        iv_review_dialog_close.setOnClickListener(this);
        ll_dialog_review.setOnClickListener(this);
        sp_review_type.setOnClickListener(this);
        sp_review_game.setOnClickListener(this);
        iv_cons_state.setOnClickListener(this);
        iv_import_bg_image.setOnClickListener(this);
        tv_vkey_sys.setOnClickListener(this);
        tv_vkey_my.setOnClickListener(this);
        layout_preview.setOnClickListener(this);
        iv_pre_preview_close.setOnClickListener(this);
        tv_preview_exit.setOnClickListener(this);
        tv_preview_delete.setOnClickListener(this);
        tv_preview_collection.setOnClickListener(this);
        tv_preview_use.setOnClickListener(this);
        tv_preview_edit.setOnClickListener(this);
        iv_vkey_exit.setOnClickListener(this);
        tv_check_name.setOnClickListener(this);
        v_custom_vkey_save.setOnClickListener(this);
        v_custom_vkey_mouse.setOnClickListener(this);
        v_custom_vkey_key.setOnClickListener(this);
        v_custom_vkey_shake.setOnClickListener(this);
        v_custom_vkey_support.setOnClickListener(this);
        v_custom_vkey_cancel.setOnClickListener(this);
        v_custom_vkey_help.setOnClickListener(this);
        v_custom_vkey_game_dpad.setOnClickListener(this);
        iv_custom_vkey_choose_container_close.setOnClickListener(this);
        ll_custom_vkey_add_mouse_left.setOnClickListener(this);
        ll_custom_vkey_add_mouse_right.setOnClickListener(this);
        ll_custom_vkey_add_mouse_middle.setOnClickListener(this);
        ll_custom_vkey_add_scroller_up.setOnClickListener(this);
        ll_custom_vkey_add_scroller_down.setOnClickListener(this);
        ll_custom_vkey_add_shake_wasd.setOnClickListener(this);
        ll_custom_vkey_add_shake_arrow.setOnClickListener(this);
        ll_custom_vkey_add_mouse_move.setOnClickListener(this);
        ll_custom_vkey_add_support_vertical.setOnClickListener(this);
        ll_custom_vkey_add_support_horizontal.setOnClickListener(this);
        ll_custom_vkey_add_change_touch_mode.setOnClickListener(this);
        ll_custom_vkey_add_fire.setOnClickListener(this);
        ll_custom_vkey_add_combination.setOnClickListener(this);
        ll_custom_vkey_add_tool_ring.setOnClickListener(this);
        ll_custom_vkey_mouse_mode.setOnClickListener(this);
        ll_custom_vkey_touch_lr_sw.setOnClickListener(this);
        ll_custom_vkey_mouse_lr_sw.setOnClickListener(this);
        ll_custom_vkey_lock_screen_slide.setOnClickListener(this);
        ll_custom_vkey_aim.setOnClickListener(this);
        // ll_vkey_exit has no field of its own and is looked up directly on the activity, so it
        // has to exist in the current layout.
        mActivity.findViewById(R.id.ll_vkey_exit).setOnClickListener(this);
        tv_vkey_change.setOnClickListener(this);
        tv_vkey_hide.setOnClickListener(this);
        tv_vkey_fav.setOnClickListener(this);
        tv_vkey_del.setOnClickListener(this);
        tv_vkey_share.setOnClickListener(this);
        tv_vkey_out.setOnClickListener(this);
        tv_vkey_edit.setOnClickListener(this);
        tv_vkey_alpha.setOnClickListener(this);
        tv_vkey_rate.setOnClickListener(this);
        tv_vkey_adjust_ok.setOnClickListener(this);
        btn_new_custom2.setOnClickListener(this);
        tv_toReview.setOnClickListener(this);
        tv_edit_again.setOnClickListener(this);
        iv_vkey_review_exit.setOnClickListener(this);
        tv_vkey_review.setOnClickListener(this);
        tv_dialog_review_pass.setOnClickListener(this);
        tv_vkey_review_edit.setOnClickListener(this);

        //有JiActivity时才显示该按钮
        if (mJiActivity != null) {
            tv_exit_change.setVisibility(View.VISIBLE);
            tv_exit_change.setOnClickListener(this);
        }
        // When mPlayState is 1, editing is hidden. Every other state shows it.
        if (JConnectManager.mPlayState == 1) {
            tv_vkey_edit.setVisibility(View.GONE);
        } else {
            tv_vkey_edit.setVisibility(View.VISIBLE);
        }

        // The help entry depends on the current config image's is_show_game_help flag, and only
        // the value 1 shows it.
        if (JiActivity.getCurrentIndexConfigImg().getIs_show_game_help() == 1) {
            tv_vkey_help.setVisibility(View.VISIBLE);
        } else {
            tv_vkey_help.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前界面处于编辑 or 使用状态
     *
     * @param currentOpMode 0 编辑状态 1 使用状态
     */
    private void setCurrentOpMode(int currentOpMode) {
        // Besides the mode, this always routes received key events to the VKEY receiver.
        mCurrentOpMode = currentOpMode;
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
    }

    /**
     * 使用游戏/我的配置
     */
    private void useConfigJVKeyView() {
        setCurrentOpMode(1);
        mEditFetching = false;
        // mCurrentConfig values 1 and 3 both select the hot (game) configs, and any other value
        // selects the user's own configs.
        if (mCurrentConfig == 1 || mCurrentConfig == 3) {//用游戏配置
            tv_vkey_share.setVisibility(View.GONE);
            // Only the list being non-empty and the position being non-negative are checked. A
            // position past the end of the list would still throw.
            if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {
                ServerVKeyHot vKeyHot = mHotVKeys.get(mSysConfigPosition);
                // The in-use hot type, id and name are remembered before the request, so they
                // describe the chosen config even while its data is still loading.
                mInUseHotTypeId = vKeyHot.getKeypos_type_id();
                mInUseHotId = vKeyHot.getHot_id();
                mInUseHotName = vKeyHot.getKeypos_name();
                data_getHotVKeybyId(vKeyHot.getKeypos_type_id(), vKeyHot.getHot_id());
            } else {
                showToastMsg("请选择配置");
            }
        } else {//用我的配置
            // Choosing one of my own configs clears the remembered hot config, so the two never
            // both count as in use.
            clearInUseHot();
            if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
                ServerVKeyInfo vkey_config = mMyVKeys.get(mMyConfigPosition);
                Timber.d("使用自定义配置：" + vkey_config.toString());
                data_getVKeybyId(vkey_config.getKeypos_id());
            } else {
                showToastMsg("请选择配置");
            }

        }
    }

    /**
     * 添加摇杆按键
     */
    private void addCustomRock(int key_mode, int key_type, int rockType, boolean long_press, boolean continue_press) {
        CustomRockerView customKeyView = (CustomRockerView) mActivity.getLayoutInflater().inflate(R.layout.v_custom_rocker, null);
        customKeyView.vHeight = 15;
        customKeyView.vWidth = 15;

        // mActivityWidth is static and is read just below, so it has to be synced before the size
        // is computed.
        syncEditCanvasSize();
        int left_Margin, top_Margin;
        // vWidth and vHeight are percentages of mActivityWidth, and both use the width as their
        // base. Example: at 15 and a width of 2000 px, the rocker is 300 x 300. Because of this
        // the key stays square even on a screen that is not.
        int width = (int) ((double) customKeyView.vWidth / 100 * mActivityWidth);
        int height = (int) ((double) customKeyView.vHeight / 100 * mActivityWidth);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // The new rocker is placed centred under ll_vkey_config_cons, offset by half of 100dp, and
        // 20 px below it. This needs the panel to be laid out already, otherwise getLeft and
        // getWidth are still 0.
        left_Margin = ll_vkey_config_cons.getLeft() + ll_vkey_config_cons.getWidth() / 2 - ViewUtil.dip2px(mActivity, 100f) / 2;
        top_Margin = ll_vkey_config_cons.getTop() + ll_vkey_config_cons.getHeight() + 20;
        lp.leftMargin = left_Margin;
        lp.topMargin = top_Margin;
        customKeyView.setLayoutParams(lp);
        customKeyView.setOnCusKeyViewClickListener(this);
        customKeyView.setKeyMode(key_mode);
        customKeyView.setKeyType(key_type);
        customKeyView.setRockType(rockType);
        customKeyView.setLongPress(long_press);
        customKeyView.setContinuous(continue_press);
        // The background is picked from key_mode and rockType, so both have to be set before this
        // call.
        setRockBg(customKeyView, key_mode, rockType);

        fl_custom_vkey_container.addView(customKeyView);
    }

    /**
     * 该组是否还能放入按键，每组最多10个
     *
     * @param group 组合键的组别
     */
    boolean canSaveGroupKey(int group) {
        int count = 0;
        for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
            View childAt = fl_custom_vkey_container.getChildAt(i);
            if (childAt instanceof CustomRoundView) {
                boolean groupKey = ((CustomRoundView) childAt).isGroupKey();
                if (!groupKey) {
                    int combinationGroup = ((CustomRoundView) childAt).getGroupId();
                    if (combinationGroup == group) {
                        count++;
                    }
                }
            }
        }

        // The limit counts keys with the given group id whose isGroupKey is false. The group key
        // itself is left out of the 10.
        if (count >= 10) {
            showToastMsg("每组最多放入10个按键哦~");
            return false;
        }

        return true;
    }

    public void setRockBg(CustomRockerView customKeyView, int key_mode, int rockType) {
        // key_mode 0 takes three rockType cases: 0, 1, and everything else. key_mode 1 tells 1
        // apart from everything else. Any other key_mode leaves the view's bitmaps unchanged.
        if (key_mode == 0) {
            //方向摇杆
            if (rockType == 0) {
                customKeyView.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.rock_wasd_normal)).getBitmap());
                customKeyView.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.rock_bg_in)).getBitmap());
                customKeyView.setBackground(mActivity.getResources().getDrawable(R.mipmap.rock_wasd_press));
            } else if (rockType == 1) {
                customKeyView.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.rock_bg_out_normal)).getBitmap());
                customKeyView.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.rock_bg_in)).getBitmap());
                customKeyView.setBackground(mActivity.getResources().getDrawable(R.mipmap.rock_bg_out_press));
            } else {
                customKeyView.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.mouse_move_normal)).getBitmap());
                customKeyView.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.mouse_move_stick)).getBitmap());
                customKeyView.setBackground(mActivity.getResources().getDrawable(R.mipmap.mouse_move_press));
            }
        } else if (key_mode == 1) {
            if (rockType == 1) {
                customKeyView.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out)).getBitmap());
                customKeyView.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.iv_vkey_gamedpad_rock_in_r)).getBitmap());
                customKeyView.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out));
            } else {
                customKeyView.setRockBackOut(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out)).getBitmap());
                customKeyView.setRockBackIn(((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.iv_vkey_gamedpad_rock_in_l)).getBitmap());
                customKeyView.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_vkey_gamedpad_rock_out));
            }
        }
    }

    /**
     * 添加一个圆形的自定义按键
     */
    public void addCustomRoundButton(CustomKeyView customKeyView) {
        customKeyView.vWidth = 8f;
        customKeyView.vHeight = 8f;
        syncEditCanvasSize();
        int left_Margin, top_Margin;
        // The 8% of mActivityWidth applies to both sides. Example: a width of 2000 px gives a 160
        // x 160 button.
        int width = (int) ((double) customKeyView.vWidth / 100 * mActivityWidth);
        int height = (int) ((double) customKeyView.vHeight / 100 * mActivityWidth);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // Here the offset is a fixed 75 px and not density-scaled, unlike the dip-based offset the
        // rocker uses.
        left_Margin = ll_vkey_config_cons.getLeft() + ll_vkey_config_cons.getWidth() / 2 - 75;
        top_Margin = ll_vkey_config_cons.getTop() + ll_vkey_config_cons.getHeight() + 20;
        lp.leftMargin = left_Margin;
        lp.topMargin = top_Margin;
        customKeyView.setTextColor(mActivity.getResources().getColor(R.color.white));
        customKeyView.setOnCusKeyViewClickListener(this);
        customKeyView.setKeyType(1);
        customKeyView.setLayoutParams(lp);
        fl_custom_vkey_container.addView(customKeyView);

        Timber.d("addCustomRoundButton :" + fl_custom_vkey_container.getChildCount());
    }

    /**
     * 添加一个轮盘按键
     */
    public void addCustomCircleWheelView(CustomCircleWheelView customCircleWheelView) {
        customCircleWheelView.vWidth = 8f;
        customCircleWheelView.vHeight = 8f;
        // The wheel keeps its size both in vWidth and vHeight and in its own width and height, and
        // each pair is set to 8.
        customCircleWheelView.setWidth(8);
        customCircleWheelView.setHeight(8);
        syncEditCanvasSize();
        int left_Margin, top_Margin;
        int width = (int) ((double) customCircleWheelView.vWidth / 100 * mActivityWidth);
        int height = (int) ((double) customCircleWheelView.vHeight / 100 * mActivityWidth);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        left_Margin = ll_vkey_config_cons.getLeft() + ll_vkey_config_cons.getWidth() / 2 - 75;
        top_Margin = ll_vkey_config_cons.getTop() + ll_vkey_config_cons.getHeight() + 20;
        lp.leftMargin = left_Margin;
        lp.topMargin = top_Margin;
        customCircleWheelView.setTextColor(mActivity.getResources().getColor(R.color.white));
        customCircleWheelView.setOnCusKeyViewClickListener(this);
        customCircleWheelView.setKeyType(1);
        customCircleWheelView.setRockType(3);
        customCircleWheelView.setLayoutParams(lp);
        // The wheel stores its margins separately from the layout params, so they are copied here
        // after lp is final.
        customCircleWheelView.setLeftMargin(lp.leftMargin);
        customCircleWheelView.setTopMargin(lp.topMargin);
        customCircleWheelView.initSize(lp.width);
        Timber.i("add custom circle wheel bsize %s layout width %s", 8, lp.width);
        customCircleWheelView.setEditPos(true);
        customCircleWheelView.setSize(4);
        // setUseMode is only called after the view has been added to the container.
        fl_custom_vkey_container.addView(customCircleWheelView);
        customCircleWheelView.setUseMode();
        Timber.d("addCustomRoundButton :" + fl_custom_vkey_container.getChildCount());
    }

    /**
     * Resizes a key from the current settingSize and shows that value in tv_size.
     * originKeyViewSize is not read here, and baseSize is the width that size 5 maps to.
     */
    public void setKeySize(CustomKeyView customKeyView, int originKeyViewSize, int baseSize) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) customKeyView.getLayoutParams();
        tv_size.setText("" + settingSize);
        customKeyView.setSize(settingSize);

        int width = baseSize;
        if (settingSize < 5) {
            // Below 5 the key shrinks by (0.5 - size/10) of baseSize. Example: baseSize 100, size
            // 2 gives 100 - 100*0.3 = 70. At size 0 the key is half of baseSize.
            width = (int) (width - width * (0.5f - (float) settingSize / 10));
        } else if (settingSize > 5) {
            // Above 5 the key grows by (size/10 - 0.5) of baseSize. Example: baseSize 100, size 8
            // gives 100 + 100*0.3 = 130. At exactly 5 the width stays equal to baseSize.
            width = (int) (width + width * ((float) settingSize / 10 - 0.5f));
        }
        // Height is set from the same value as width, so a resized key is always square, whatever
        // its aspect was before.
        lp.height = width;
        lp.width = width;
        Log.e("save Csize b2:", lp.width + " " + lp.height);
        customKeyView.setLayoutParams(lp);
        // A wheel caches its own geometry, so it has to be rebuilt from the new width and put back
        // into use mode. Changing only the layout params would leave it drawn at the old size.
        if (customKeyView instanceof CustomCircleWheelView) {
            CustomCircleWheelView customCircleWheelView = (CustomCircleWheelView) customKeyView;
            customCircleWheelView.initSize(width);
            customCircleWheelView.setUseMode();
        }
        if (customKeyView instanceof CustomRockerView) {
            CustomRockerView cre = (CustomRockerView) customKeyView;
            // The rocker radius follows the size step, not the pixel width computed above.
            cre.setRockerRadiusBySize(settingSize);
        }
    }
}
