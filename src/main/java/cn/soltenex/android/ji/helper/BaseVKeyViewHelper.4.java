package cn.soltenex.android.ji.helper;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.JiBaseActivity;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.guide.GuideHelper;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CombinationEditView;
import cn.soltenex.android.views.CustomCircleWheelView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.GameDpadCombinationEditView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.pellerel.xframe.util.SPUtil;

import timber.log.Timber;

/**
 * Shared click and touch handler for the virtual-key screens. It routes every click through one
 * identity chain in onClick. It works with or without a game activity, and many branches fork on
 * whether mJiActivity is null. When it is null, keyboard visibility is delegated to listener and
 * exits finish mActivity.
 */
public abstract class BaseVKeyViewHelper implements View.OnClickListener, SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    public View mView;

    public JiActivityVKeyGuideHelper mVKeyGuideHelper;
    public KeyBoardListener listener;

    public ImageView iv_cons_close, iv_help;
    public View ll_vkey_cons, tv_vkey_hide, tv_vkey_alpha, tv_vkey_rate;

    /**
     * drawer_left
     */
    public View ll_vkey_choose;
    public View iv_vkey_exit;
    private TextView tv_vkey_share;
    private View mLastClickVKeyConsImageView;
    private View ll_preview_cons;
    private TextView tv_exit_change;
    private TextView tv_edit_again;//二次编辑
    private TextView tv_toReview;//去审核
    private View tv_vkey_game_dpad,tv_vkey_game_dpad_combination,tv_vkey_game_dpad_out,tv_vkey_game_dpad_save;
    private ImageView iv_pre_preview_close;
    public View tv_preview_exit, tv_preview_use, tv_preview_edit, tv_preview_delete, tv_preview_collection;

    public View ll_vkey_game_dpad_cons;
    public TextView tv_vkey_my, tv_vkey_out, tv_vkey_review;
    public ImageView iv_cons_state, iv_import_bg_image;


    //三个tab
    public View ll_vkey_choose_mouse, ll_vkey_choose_shake, ll_vkey_choose_support;

    /**
     * edit
     */
    public View tv_keyboard, fl_vkey_custom, ll_vkey_config_cons, ll_vkey_review;
    public FrameLayout fl_custom_vkey_container;
    public View ll_vkey_config_cons_container, iv_custom_vkey_choose_container_close;
    public FrameLayout fl_custom_vkey_choose_container;

    public View ll_custom_vkey_add_shake_wasd, ll_custom_vkey_add_shake_arrow, ll_custom_vkey_add_mouse_move, ll_custom_vkey_add_mouse_left,
            ll_custom_vkey_add_mouse_middle, ll_custom_vkey_add_mouse_right, ll_custom_vkey_add_scroller_up, ll_custom_vkey_add_scroller_down,
            ll_custom_vkey_lock_screen_slide, ll_custom_vkey_aim,
            ll_custom_vkey_add_change_touch_mode, ll_custom_vkey_mouse_mode, ll_custom_vkey_touch_lr_sw, ll_custom_vkey_mouse_lr_sw,
            ll_custom_vkey_add_fire, ll_custom_vkey_add_combination, ll_custom_vkey_add_tool_ring,
            ll_custom_vkey_add_support_horizontal, ll_custom_vkey_add_support_vertical;
    public View ll_search, tv_dialog_review_pass, tv_vkey_change;
    public TextView btn_new_custom2;
    private CombinationEditView combinationEditView;
    private GameDpadCombinationEditView gameDpadCombinationEditView;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;

    /**
     * review
     */
    public View ll_dialog_review, ll_help, iv_vkey_review_exit;
    public View iv_review_dialog_close;

    /**
     * search
     */
    public View layout_search;
    public EditText et_search, et_review_name;
    public View tv_check_name, tv_vkey_adjust_ok;

    public View tv_vkey_review_use, tv_vkey_review_preview, tv_vkey_review_copy;
    public TextView tv_vkey_review_edit;

    public RecyclerView rv_home_vkey_type, rv_home_vkey, rv_review_vkey;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter, mEditAgainAdapter;
    public BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> mMyVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> mReviewVKeyAdapter;

    public TextView tv_gm_title, tv_gm_title_msg;

    //滚动控件
    public SwipeRefreshLayout refreshView;

    /**
     * 按键使用
     */
    public View tv_vkey_fav, tv_vkey_edit, tv_vkey_del, tv_vkey_help;


    public View dialog;
    private View ll_vkey_cons_in;

    private String mInUseHotName;
    private int mInUseHotTypeId;
    private int mInUseHotId;
    private DialogUtil.CenterDialog sharePopuView;


    //键盘
    public JKeyBoardView mJKeyBoardView;
    //自定义canvas view模式
    public boolean isCustomVkeyMode;


    private KeypadCommListener mKeypadCommListener;
    public boolean isCreate;
    int mCurrentEditVKeyId;
    public Game mCurrentSelectGame;
    private ServerVKeyConfigType mCurrentSelectType;


    private UserGameVKey mPendingFavEditKey;

    /**
     * Dispatches by comparing the clicked view against the stored fields with ==, so each view
     * must be assigned before its click can match. A view that matches no branch is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_keyboard) {
            mView.setVisibility(View.GONE);
            if (mJiActivity != null) {
                mJiActivity.onTouch3Point(true);
                mJiActivity.iv_cursor.showCursor();
            } else {
                Timber.i("jiactivity null 12");
            }
        } else if (view == fl_custom_vkey_container) {
            // A tap on the edit canvas while the gamepad editor is showing only dismisses that
            // editor and does nothing else.
            if (layout_vkey_gamedpad_edit.getVisibility() == View.VISIBLE) {
                layout_vkey_gamedpad_edit.setVisibility(View.GONE);
                return;
            }
        } else if (view == iv_pre_preview_close) {
            if (ll_preview_cons.getVisibility() == View.VISIBLE) {
                iv_pre_preview_close.setImageResource(R.mipmap.ic_vkey_open);
                ll_preview_cons.setVisibility(View.GONE);
            } else {
                iv_pre_preview_close.setImageResource(R.mipmap.ic_vkey_close);
                ll_preview_cons.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_preview_exit) {
            exitPreview();
        } else if (view == btn_new_custom2) {
            // Creating a new layout is refused outright once the upper limit is reached, before
            // any panel changes.
            if (isReachUpperLimit()) {
                return;
            }
            // Without a game activity there is no guide flow, so the edit canvas is opened here
            // directly. The guide check below can still open it a second time.
            if (mJiActivity == null) {
                isCreate = true;
                ll_vkey_cons.setVisibility(View.GONE);
                ll_vkey_choose.setVisibility(View.GONE);
                ll_vkey_config_cons.setVisibility(View.VISIBLE);
                clearKey();
                fl_vkey_custom.setVisibility(View.VISIBLE);
                fl_custom_vkey_container.removeAllViews();
                fl_custom_vkey_container.setVisibility(View.VISIBLE);
            }
            // showVKeyGuide returns false when the guide is actually shown. In that case the
            // editor is opened from onRemoved after the guide closes. A true return means no guide
            // was shown, so the block below opens the editor immediately.
            if (mVKeyGuideHelper != null && !mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_menu",
                    false, new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {
                    // Clears the global marker of the current guide so another guide can be shown
                    // later.
                    GuideHelper.CURRENT_SHOW = "";
                    isCreate = true;
                    if (mJiActivity != null) {
                        Timber.d("im_toolbar_view GONE onRemoved");
                        mJiActivity.im_toolbar_view.setVisibility(View.GONE);
                    }
                    ll_vkey_choose.setVisibility(View.GONE);
                    ll_vkey_config_cons.setVisibility(View.VISIBLE);
                    clearKey();
                    fl_vkey_custom.setVisibility(View.VISIBLE);
                    fl_custom_vkey_container.setVisibility(View.VISIBLE);
                }
            })) {
                isCreate = true;
                if (mJiActivity != null) {
                    Timber.d("im_toolbar_view GONE btn_new_custom2");
                    mJiActivity.im_toolbar_view.setVisibility(View.GONE);
                }
                ll_vkey_cons.setVisibility(View.GONE);
                ll_vkey_choose.setVisibility(View.GONE);
                ll_vkey_game_dpad_cons.setVisibility(View.GONE);
                ll_vkey_config_cons.setVisibility(View.VISIBLE);
                clearKey();
                fl_vkey_custom.setVisibility(View.VISIBLE);
                fl_custom_vkey_container.removeAllViews();
                fl_custom_vkey_container.setVisibility(View.VISIBLE);
            }
        } else if (view == iv_vkey_exit) {
            // Returns the chosen hot layout to the caller as JSON through the activity result.
            // This happens only when a result target exists and there is no game activity.
            // mSysConfigPosition must index within mHotVKeys. With an empty list, the activity
            // finishes without setting a result.
            if (resultEntity != null && mJiActivity == null) {
                if (mHotVKeys.size() > 0 && resultEntity.getaClass() != null) {
                    Intent intent = new Intent(mActivity, resultEntity.getaClass());
                    intent.putExtra(resultEntity.getResultVal(), new Gson().toJson(mHotVKeys.get(mSysConfigPosition)));
                    intent.putExtra(resultEntity.getResultKey(), resultEntity.getType());
                    mActivity.setResult(Activity.RESULT_OK, intent);
                }
                mActivity.finish();
            } else {
                if (mJiActivity == null) {
                    mActivity.finish();
                } else {
                    // Leaving virtual-key mode inside the game clears the virtual-gamepad flag. It
                    // reports gamepad state 0 only when no physical gamepad is connected, so a
                    // real device's state is left as it is.
                    JVKeyManager.isUsingVKeyGameDpad=false;
                    if (!GameDpadViewHelper.hasGameDpadDeviceConnected){
                        JiLibApplication.mJPresenter.sendGameDpadState(0);
                    }
                    mView.setVisibility(View.GONE);
                    ll_vkey_choose.setVisibility(View.GONE);
                    ll_vkey_cons.setVisibility(View.GONE);
                    clearKey();

                    if (mJiActivity != null) {
                        mJiActivity.showQuickKeyPanel();
                        mJiActivity.iv_cursor.showCursor();
                        // Resets every mode flag the in-game key layout may have set, so the next
                        // session starts in the default input mode.
                        mJiActivity.isInVKeyMode=false;
                        mJiActivity.isTouchModeByRight=false;
                        mJiActivity.isMouseModeByRight=false;
                        mJiActivity.isLockScreen=false;
                    } else {
                        Timber.i("jiactivity null 13");
                    }
                }
            }
            // onHide fires on every exit path, whether or not an activity was finished.
            if (mKeypadCommListener != null) {
                mKeypadCommListener.onHide();
            }
        } else if (view == tv_exit_change) {
            ll_vkey_choose.setVisibility(View.GONE);
            if (mJiActivity != null) {
                mJiActivity.checkLaunchVKey();
            }
        } else if (view == tv_preview_use) {
            exitPreview(false);
            useConfigJVKeyView();
        } else if (view == tv_preview_edit) {
            Timber.d("tv_preview_edit.........");
            editConfig();
        } else if (view == tv_vkey_edit) {
            Timber.d("tv_vkey_edit.........");
            // Ignores the tap while a fetch or a favourite-then-edit step is still pending. This
            // keeps two edit flows from overlapping.
            if (mEditFetching || mPendingFavEditKey != null || mPendingEditAfterFav
                    || mPendingFavEditSearch) {
                return;
            }
            // An id of -1 means no personal layout is in use. If a hot layout is active, it is
            // first saved as a favourite built from its type, id and name, then opened for edit.
            // Otherwise the official layout is favourited first. A non-negative id is edited
            // directly.
            if (mCurrentUseId == -1 && mInUseHotId > 0) {
                UserGameVKey fav = new UserGameVKey();
                fav.keypos_type_id = mInUseHotTypeId;
                fav.hot_id = mInUseHotId;
                fav.hot_name = mInUseHotName;
                prepareFavThenEdit(fav);
            } else if (mCurrentUseId == -1) {
                favOfficialKeyThenEdit();
            } else {
                editConfig(mCurrentUseId);
            }
        } else if (view == tv_vkey_fav) {
            favVKey();
        } else if (view == tv_vkey_del) {
            deleteInUseVKey();
        } else if (view == tv_preview_delete) {
            // Deleting needs a loaded personal list and a selected index of 0 or above. The
            // deletion itself runs only after the user confirms in the popup.
            if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
                new JIPopup(mActivity).showDelConfig(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteConfig();
                    }
                });
            } else {
                showToastMsg("请选择配置");
            }
        } else if (view == tv_preview_collection) {
            // In room-edit mode the collect button behaves as exit, reusing the exit branch
            // through performClick.
            if (resultEntity != null && resultEntity.isRoomEdit()) {
                iv_vkey_exit.performClick();
            } else {
                favVKey();
            }
        } else if (view == tv_vkey_change) {
            Timber.d("点击切换按钮............");
            hideAdjustPanel();
            showVKeyCommunity();
            if (mJiActivity != null) {
                Timber.d("im_toolbar_view GONE 点击切换按钮");
                mJiActivity.layout_im_tool.setVisibility(View.GONE);
                mJiActivity.im_toolbar_view.setVisibility(View.GONE);
            }
            // Op modes 4 and 5 come from the review list (use and preview). Switching from them
            // brings the review panel back.
            if (mCurrentOpMode == 5 || mCurrentOpMode == 4) {
                ll_vkey_review.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_vkey_hide) {
            hideAdjustPanel();
            if (mJiActivity != null) {
                mJiActivity.isHideAnalogKey = true;
                mJiActivity.showAnalogKey(false);
            }
        } else if (view == tv_vkey_alpha) {
            showAdjustPanel(true);
        } else if (view == tv_vkey_rate) {
            showAdjustPanel(false);
        } else if (view == tv_vkey_adjust_ok) {
            // The alpha and mouse rate are adjusted live in static fields. They are written to
            // preferences only when OK is pressed.
            SPUtil.setAlpha(JVKeyView.viewAlpha);
            SPUtil.setMouseRate(JiBaseActivity.mMouseRate);
            hideAdjustPanel();
        } else if (view == tv_vkey_share) {
            // Reads the selected personal layout by mMyConfigPosition without a bounds check. The
            // name typed in the popup must pass isLegalChars before sharing starts.
            new JIPopup(mActivity).showShareConfig(mMyVKeys.get(mMyConfigPosition).getKeypos_name(), new JIPopup.SuccessListener() {
                @Override
                public void onSuccess(DialogUtil.CenterDialog centerDialog, String name) {
                    if (!JVKeyManager.VKeyEvent.isLegalChars(name)) {
                        showToastMsg("按键名称不合规");
                        return;
                    }
                    // The dialog is kept so it can be closed once the share request completes.
                    sharePopuView = centerDialog;
                    if (mJiActivity != null) {
                        mJiActivity.showProgress();
                    }
                    data_shareVKey(mMyVKeys.get(mMyConfigPosition).getKeypos_id());
                }

                @Override
                public void onError(Object obj) {
                    showToastMsg(obj.toString());
                }
            });
        } else if (view == tv_vkey_out) {
            Timber.d("on click tv_vkey_out");

            if (mJiActivity != null) {
                mJiActivity.showQuickKeyPanel();
            } else {
                ll_vkey_cons.setVisibility(View.GONE);
                showVKeyCommunity();
            }
        } else if (view == tv_vkey_sys) {
            refreshNewCustomBtn();
            refreshView.setVisibility(View.VISIBLE);
            rv_home_vkey_type.setVisibility(View.VISIBLE);
            tv_vkey_sys.setBackgroundColor(Color.parseColor("#282F37"));
            tv_vkey_sys.setTextColor(Color.parseColor("#E7ECF1"));
            tv_vkey_my.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_my.setTextColor(Color.parseColor("#55616E"));
            // Config 1 is the system/hot list. Paging resets to offset 0 on every switch to this
            // tab.
            mCurrentConfig = 1;
            mHotBegin = 0;
            rv_home_vkey.setAdapter(mHotVKeyAdapter);
            // Without a result target, the selected config type's hot list is loaded. That happens
            // only when types exist, using mTypePosition. With a result target, the type list and
            // refresh view are hidden and the hot labels are searched using the target object's
            // string value.
            if (resultEntity == null) {
                layout_search.setVisibility(View.VISIBLE);

                if (mServerVKeyConfigTypes.size() > 0) {
                    data_getHotVKey(mServerVKeyConfigTypes.get(mTypePosition).getConfig_id(), mHotBegin, mHotCount);
                }
            } else {
                rv_home_vkey_type.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                date_searchHotVKeyLabel(resultEntity.getObject() + "");
            }

        } else if (view == tv_vkey_my) {
            refreshNewCustomBtn();
            refreshView.setVisibility(View.GONE);
            rv_home_vkey_type.setVisibility(View.GONE);
            tv_vkey_my.setBackgroundColor(Color.parseColor("#282F37"));
            tv_vkey_my.setTextColor(Color.parseColor("#E7ECF1"));
            tv_vkey_sys.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_sys.setTextColor(Color.parseColor("#55616E"));
            // Config 2 is the personal list. It has no search box and no refresh view.
            mCurrentConfig = 2;
            rv_home_vkey.setAdapter(mMyVKeyAdapter);

            layout_search.setVisibility(View.GONE);
            data_getMyVKey();
        } else if (view == v_custom_vkey_save || view == tv_vkey_game_dpad_save) {
            // An empty canvas cannot be saved.
            if (fl_custom_vkey_container.getChildCount() <= 0) {
                showToastMsg("请添加按键");
                return;
            }
            // The save button that was pressed is disabled so the save cannot be started twice.
            // Both are re-enabled in onClose.
            if (view==v_custom_vkey_save) {
                changeVKeyConsState(v_custom_vkey_save);
            }else{
                tv_vkey_game_dpad_save.setEnabled(false);
            }

            fl_custom_vkey_choose_container.setVisibility(View.GONE);
            if (mJiActivity != null) {
                mJKeyBoardView.setVisibility(View.GONE);
                mJiActivity.layout_keyboard.setVisibility(View.GONE);
            } else {
                if (listener != null) {
                    listener.onVisibilityGone();
                }
            }

            // When editing, the existing layout's name is prefilled. When creating, or when the id
            // is not found, the field stays empty.
            String oldName = "";
            if (!isCreate) {
                String name = findMyVKeyName(mCurrentEditVKeyId);
                if (name != null) {
                    oldName = name;
                }
            }
            new JIPopup(mActivity).showSaveAnalogKey(oldName, mJiActivity != null, !isCreate, new JIPopup.PopupViewListener() {

                @Override
                public void onSuccess(boolean isDefaultBg, boolean isEdit, DialogUtil.CenterDialog centerDialog, String name, String toString) {

                    saveCustomKeyView(centerDialog, name, isDefaultBg, isEdit, toString);

                }

                @Override
                public void onClose() {

                    Timber.d("showSaveAnalogKey onClose");
                    v_custom_vkey_save.setEnabled(true);
                    tv_vkey_game_dpad_save.setEnabled(true);
                }

                @Override
                public void onError(Object obj) {
                    showToastMsg((String) obj);
                }
            });
        } else if (view == v_custom_vkey_game_dpad) {

            // Switching to gamepad mode clears every key already placed. Because of that, it runs
            // only after confirmation, and the keyboard editor panels are swapped for the gamepad
            // panels.
            new JISetPopup().showIMMsgDialog(mActivity, "切换虚拟手柄模式", "切换模式将清空已添加的模拟按键", "立即切换", "再想想", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fl_custom_vkey_container.removeAllViews();
                    fl_custom_vkey_choose_container.setVisibility(View.GONE);
                    ll_vkey_choose_mouse.setVisibility(View.GONE);
                    ll_vkey_choose_shake.setVisibility(View.GONE);
                    ll_vkey_choose_support.setVisibility(View.GONE);
                    // Re-enables the toolbar button that opened a chooser panel, since that panel
                    // is being closed.
                    if (mLastClickVKeyConsImageView != null) {
                        mLastClickVKeyConsImageView.setEnabled(true);
                    }

                    ll_vkey_config_cons.setVisibility(View.GONE);
                    ll_vkey_game_dpad_cons.setVisibility(View.VISIBLE);
                    layout_vkey_gamedpad_edit.setVisibility(View.VISIBLE);
                }
            }, null);

        } else if (view == tv_vkey_game_dpad) {
            if (layout_vkey_gamedpad_edit.getVisibility() != View.VISIBLE) {
                layout_vkey_gamedpad_edit.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_vkey_game_dpad_combination) {
            if (gameDpadCombinationEditView.getVisibility()!=View.VISIBLE){
                gameDpadCombinationEditView.setVisibility(View.VISIBLE);
            }
        } else if (view == v_custom_vkey_cancel) {
            if (mJiActivity != null) {
                mJKeyBoardView.setVisibility(View.GONE);
                mJiActivity.layout_keyboard.setVisibility(View.GONE);
            } else {
                if (listener != null) {
                    listener.onVisibilityGone();
                }
            }

            changeVKeyConsState(v_custom_vkey_cancel);
            showEditExitDialog();
        } else if (view == tv_vkey_game_dpad_out) {
            showEditExitDialog();
        } else if (view == iv_cons_state) {
            // Toggles the edit toolbar. The icon shows the action the next tap will take, and the
            // flag is flipped after the views are updated.
            if (isEditConsShow) {
                iv_cons_state.setImageResource(R.mipmap.edit_cons_open);
                ll_vkey_config_cons_container.setVisibility(View.GONE);
            } else {
                iv_cons_state.setImageResource(R.mipmap.edit_cons_close);
                ll_vkey_config_cons_container.setVisibility(View.VISIBLE);
            }

            isEditConsShow = !isEditConsShow;
        } else if (view == iv_import_bg_image) {
            if (listener != null) {
                listener.onImportKeyBgImage();
            }
        } else if (view == iv_custom_vkey_choose_container_close) {

            if (mLastClickVKeyConsImageView != null) {
                mLastClickVKeyConsImageView.setEnabled(true);
            }
            fl_custom_vkey_choose_container.setVisibility(View.GONE);
        } else if (view == v_custom_vkey_mouse) {
            changeVKeyConsState(v_custom_vkey_mouse);

            fl_custom_vkey_choose_container.setVisibility(View.VISIBLE);
            ll_vkey_choose_mouse.setVisibility(View.VISIBLE);
            ll_vkey_choose_shake.setVisibility(View.GONE);
            ll_vkey_choose_support.setVisibility(View.GONE);

            if (mJiActivity != null) {
                mJKeyBoardView.setVisibility(View.GONE);
                mJiActivity.layout_keyboard.setVisibility(View.GONE);
            } else {
                if (listener != null) {
                    listener.onVisibilityGone();
                }
            }
        } else if (view == v_custom_vkey_key) {
            // The keyboard button turns on edit mode on the soft keyboard and forces it out of
            // shift. Keys pressed there are then added to the layout instead of being sent to the
            // game.
            changeVKeyConsState(v_custom_vkey_key);

            if (mJiActivity != null) {

                isCustomVkeyMode = true;
                mJKeyBoardView.isEditMode = true;
                mJKeyBoardView.doShiftChange(false);
                //启动键盘
                mJKeyBoardView.setVisibility(View.VISIBLE);
                mJKeyBoardView.initDown();
                mJiActivity.layout_keyboard.setVisibility(View.VISIBLE);
            } else {
                if (listener != null) {
                    listener.onVisibilityVisible();
                    Timber.i("jiactivity null 17");
                }
            }

            fl_custom_vkey_choose_container.setVisibility(View.GONE);
            ll_vkey_choose_mouse.setVisibility(View.GONE);
            ll_vkey_choose_shake.setVisibility(View.GONE);
            ll_vkey_choose_support.setVisibility(View.GONE);
        } else if (view == v_custom_vkey_shake) {
            changeVKeyConsState(v_custom_vkey_shake);

            fl_custom_vkey_choose_container.setVisibility(View.VISIBLE);
            ll_vkey_choose_shake.setVisibility(View.VISIBLE);
            ll_vkey_choose_mouse.setVisibility(View.GONE);
            ll_vkey_choose_support.setVisibility(View.GONE);

            if (mJiActivity != null) {
                mJKeyBoardView.setVisibility(View.GONE);
                mJiActivity.layout_keyboard.setVisibility(View.GONE);
            } else {
                if (listener != null) {
                    listener.onVisibilityGone();
                }
            }
        } else if (view == v_custom_vkey_support) {
            changeVKeyConsState(v_custom_vkey_support);

            fl_custom_vkey_choose_container.setVisibility(View.VISIBLE);
            ll_vkey_choose_shake.setVisibility(View.GONE);
            ll_vkey_choose_mouse.setVisibility(View.GONE);
            ll_vkey_choose_support.setVisibility(View.VISIBLE);

            if (mJiActivity != null) {
                mJKeyBoardView.setVisibility(View.GONE);
                mJiActivity.layout_keyboard.setVisibility(View.GONE);
            } else {
                if (listener != null) {
                    listener.onVisibilityGone();
                }
            }
        }
        //帮助
        else if (view == v_custom_vkey_help) {
            // When the help guide closes, the edit canvas is made visible again.
            if (mVKeyGuideHelper != null) {
                mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_help",
                        true, new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        fl_custom_vkey_container.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Timber.i("调用帮助：v_custom_vkey_help 失败");
            }
        }

        //鼠标左键
        else if (view == ll_custom_vkey_add_mouse_left) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            // Negative scan codes stand for mouse and special actions, not keyboard keys. Here -10
            // is left button, -20 right, -11 middle, -30 and -31 scroll, -40 to -44 mode toggles,
            // and -45 the tool ring.
            customRoundView.setScanCode(-10);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_mouse_left_normal));
            customRoundView.setNormalBackground(R.mipmap.key_mouse_left_normal);
            customRoundView.setPressBackground(R.mipmap.key_mouse_left_press);
            addCustomRoundButton(customRoundView);
        }
        //鼠标右键
        else if (view == ll_custom_vkey_add_mouse_right) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);

            customRoundView.setScanCode(-20);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_mouse_right_normal));
            customRoundView.setNormalBackground(R.mipmap.key_mouse_right_normal);
            customRoundView.setPressBackground(R.mipmap.key_mouse_right_press);
            addCustomRoundButton(customRoundView);
        }

        //鼠标中键
        else if (view == ll_custom_vkey_add_mouse_middle) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setScanCode(-11);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_mouse_middle_normal));
            customRoundView.setNormalBackground(R.mipmap.key_mouse_middle_normal);
            customRoundView.setPressBackground(R.mipmap.key_mouse_middle_press);
            addCustomRoundButton(customRoundView);
        }

        //向上滚动
        else if (view == ll_custom_vkey_add_scroller_up) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.scroll_up_normal));
            customRoundView.setNormalBackground(R.mipmap.scroll_up_normal);
            customRoundView.setPressBackground(R.mipmap.scroll_up_press);

            customRoundView.setScanCode(-30);
            addCustomRoundButton(customRoundView);
        }

        //向下滚动
        else if (view == ll_custom_vkey_add_scroller_down) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.scroll_down_normal));

            customRoundView.setNormalBackground(R.mipmap.scroll_down_normal);
            customRoundView.setPressBackground(R.mipmap.scroll_down_press);
            customRoundView.setScanCode(-31);
            addCustomRoundButton(customRoundView);
        }
        //触摸模式切换按钮
        else if (view == ll_custom_vkey_add_change_touch_mode) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.touch_mode_change_normal));

            customRoundView.setNormalBackground(R.mipmap.touch_mode_change_normal);
            customRoundView.setPressBackground(R.mipmap.touch_mode_change_press);
            customRoundView.setScanCode(-40);
            // Mode-toggle buttons are long-press buttons, unlike the plain mouse keys.
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }
        //鼠标移动方向
        else if (view == ll_custom_vkey_add_mouse_move) {
            // The third argument picks the rocker kind used by these buttons: 2 for mouse move, 0
            // for WASD and 1 for the arrow keys. The other arguments are the same for all three.
            addCustomRock(0, 2, 2, true, false);
        } else if (view == ll_custom_vkey_add_shake_wasd) {
            addCustomRock(0, 2, 0, false, false);
        } else if (view == ll_custom_vkey_add_shake_arrow) {
            addCustomRock(0, 2, 1, false, false);
        }
        //开火
        else if (view == ll_custom_vkey_add_fire) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            // Fire sends the same -10 code as the left mouse button, but with fling enabled.
            customRoundView.setScanCode(-10);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_fire_normal));

            customRoundView.setNormalBackground(R.mipmap.key_fire_normal);
            customRoundView.setPressBackground(R.mipmap.key_fire_press);

            customRoundView.setFling(true);
            addCustomRoundButton(customRoundView);
        }
        //组合键
        else if (view == ll_custom_vkey_add_combination) {
            combinationEditView.setVisibility(View.VISIBLE);
        }
        //工具环
        else if (view == ll_custom_vkey_add_tool_ring) {
            CustomCircleWheelView customCircleWheelView = new CustomCircleWheelView(mActivity);
            customCircleWheelView.setScanCode(-45);
            customCircleWheelView.setFling(true);
            addCustomCircleWheelView(customCircleWheelView);
        }

        //鼠标按键模式
        else if (view == ll_custom_vkey_mouse_mode) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.mouse_mode_normal));

            customRoundView.setNormalBackground(R.mipmap.mouse_mode_normal);
            customRoundView.setPressBackground(R.mipmap.mouse_mode_press);
            customRoundView.setScanCode(-44);
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }
        //触摸模式 左右切换
        else if (view == ll_custom_vkey_touch_lr_sw) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.touch_mode_change_normal));

            customRoundView.setNormalBackground(R.mipmap.touch_mode_change_normal);
            customRoundView.setPressBackground(R.mipmap.touch_mode_change_press);
            // This uses the same code, -40, and the same images as the touch-mode change button.
            customRoundView.setScanCode(-40);
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }
        //鼠标模式 左右切换
        else if (view == ll_custom_vkey_mouse_lr_sw) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setScanCode(-41);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.mouse_lr_sw));

            customRoundView.setNormalBackground(R.mipmap.mouse_lr_sw);
            customRoundView.setPressBackground(R.mipmap.mouse_lr_sw_press);
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }

        //锁屏滑动
        else if (view == ll_custom_vkey_lock_screen_slide) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setScanCode(-42);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.lock_screen_slide));

            customRoundView.setNormalBackground(R.mipmap.lock_screen_slide);
            customRoundView.setPressBackground(R.mipmap.lock_screen_slide_press);
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }
        //瞄准
        else if (view == ll_custom_vkey_aim) {
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setScanCode(-43);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.aim));

            customRoundView.setNormalBackground(R.mipmap.aim);
            customRoundView.setPressBackground(R.mipmap.aim_press);
            addCustomRoundButton(customRoundView);
        }

        //竖向辅助线
        else if (view == ll_custom_vkey_add_support_vertical) {
            SupportLineView supportLineView;
            // At most one vertical guide line (orientation 1) may exist on the canvas. A second
            // request is ignored.
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof SupportLineView) {
                    int orientation = ((SupportLineView) childAt).getOrientation();
                    if (orientation == 1) {
                        return;
                    }
                }
            }
            // The line is 60 px wide and placed at half of SCREEN_HEIGHT from the left. On a
            // 1080-high screen that gives a margin of 540.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(60, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = JiLibApplication.SCREEN_HEIGHT / 2;
            supportLineView = new SupportLineView(mActivity);
            supportLineView.setLayoutParams(layoutParams);
            fl_custom_vkey_container.addView(supportLineView);
            supportLineView.setOrientation(1);
            supportLineView.setOnSupportLineViewClickListener(this);
        }
        //横向辅助线
        else if (view == ll_custom_vkey_add_support_horizontal) {
            SupportLineView supportLineView;
            // At most one horizontal guide line (orientation 2) may exist.
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof SupportLineView) {
                    int orientation = ((SupportLineView) childAt).getOrientation();
                    if (orientation == 2) {
                        return;
                    }
                }
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 60);
            // The line is placed at half of SCREEN_WIDTH from the top. The axes look swapped
            // relative to the vertical line above.
            layoutParams.topMargin = JiLibApplication.SCREEN_WIDTH / 2;
            supportLineView = new SupportLineView(mActivity);
            supportLineView.setLayoutParams(layoutParams);
            fl_custom_vkey_container.addView(supportLineView);
            supportLineView.setOrientation(2);
            supportLineView.setOnSupportLineViewClickListener(this);
        } else if (view == tv_toReview) {
            //审核列表
            mReviewPosition = -1;
            rv_review_vkey.setAdapter(mReviewVKeyAdapter);
            tv_gm_title.setText("按键审核");
            tv_gm_title_msg.setText("(待审核按键)");
            ll_vkey_review.setVisibility(View.VISIBLE);
            ll_vkey_choose.setVisibility(View.GONE);
            tv_vkey_review.setVisibility(View.VISIBLE);
            tv_vkey_review_use.setVisibility(View.VISIBLE);
            tv_vkey_review_edit.setVisibility(View.GONE);
            data_getReviewVKeyList();
        } else if (view == tv_edit_again) {
            //再次编辑列表
            mCurrentClickEditAgainPosition = -1;
            rv_review_vkey.setAdapter(mEditAgainAdapter);
            tv_gm_title.setText("按键二次编辑");
            tv_gm_title_msg.setText("(待编辑按键)");
            ll_vkey_review.setVisibility(View.VISIBLE);
            ll_vkey_choose.setVisibility(View.GONE);
            tv_vkey_review_edit.setVisibility(View.VISIBLE);
            tv_vkey_review.setVisibility(View.GONE);
            data_adminGetHotVKeyList();
        } else if (view == tv_vkey_review_edit) {
            //开始编辑
            if (mEditAgainList.size() == 0) {
                showToastMsg("当前没有可编辑数据");
                return;
            } else if (mCurrentClickEditAgainPosition == -1) {
                showToastMsg("请选择要编辑的数据");
                return;
            }
            isCreate = false;
            // Op mode 6 is edit-again. Mode 7, below, previews an edit-again item. Both fetch the
            // hot layout by its type and hot id.
            setCurrentOpMode(6);
            data_getHotVKeybyId(mEditAgainList.get(mCurrentClickEditAgainPosition).getKeypos_type_id()
                    , mEditAgainList.get(mCurrentClickEditAgainPosition).getHot_id());
        } else if (view == iv_vkey_review_exit) {
            ll_vkey_review.setVisibility(View.GONE);
            if (mJiActivity != null) {
                mView.setVisibility(View.GONE);
                if (mJiActivity != null) {
                    Timber.d("setVisible");
                    mJiActivity.showQuickKeyPanel();
                }
                if (mKeypadCommListener != null) {
                    mKeypadCommListener.onHide();
                }
            } else {

                ll_vkey_review.setVisibility(View.GONE);
                showVKeyCommunity();
            }
        } else if (view == tv_vkey_review) {
            if (mReviewList.size() == 0) {
                showToastMsg("当前没有审核数据");
                return;
            } else if (mReviewPosition == -1) {
                showToastMsg("请选择要审核的数据");
                return;
            }
            et_review_name.setText(mReviewList.get(mReviewPosition).getKeypos_name());
            ll_dialog_review.setVisibility(View.VISIBLE);
        } else if (view == iv_review_dialog_close) {
            ll_dialog_review.setVisibility(View.GONE);
        } else if (view == tv_dialog_review_pass) {
            String name = et_review_name.getText().toString();
            // A review name must be non-empty and no longer than 20 chars. Approval also needs the
            // currently selected type and game.
            if (name.isEmpty()) {
                showToastMsg("请填写名称");
                return;
            } else if (name.length() > 20) {
                showToastMsg("按键名字过长");
                return;
            }
            data_reviewVKey(mReviewList.get(mReviewPosition).getReview_id(), name, mCurrentSelectType.getConfig_id(),
                    mCurrentSelectGame.getId(), JPersenter.mAccount);
        } else if (view == tv_check_name) {
            String name = et_review_name.getText().toString();
            if (name.isEmpty()) {
                showToastMsg("请填写名称");
                return;
            }
            data_checkVKeyName(name);
        } else if (view == tv_vkey_review_preview) {
            // The shared preview button tells which list is showing from the title text. Titles
            // containing "编辑" mean the edit-again list; any other title means the review list.
            if (tv_gm_title.getText().toString().contains("编辑")) {
                if (mEditAgainList.size() == 0) {
                    showToastMsg("当前没有需要编辑数据");
                    return;
                } else if (mCurrentClickEditAgainPosition == -1) {
                    showToastMsg("请选择需要编辑的数据");
                    return;
                }
                setCurrentOpMode(7);
                data_getHotVKeybyId(mEditAgainList.get(mCurrentClickEditAgainPosition).getKeypos_type_id()
                        , mEditAgainList.get(mCurrentClickEditAgainPosition).getHot_id());
            } else {
                if (mReviewList.size() == 0) {
                    showToastMsg("当前没有审核数据");
                    return;
                } else if (mReviewPosition == -1) {
                    showToastMsg("请选择要审核的数据");
                    return;
                }
                setCurrentOpMode(5);
                data_getReviewVKey(mReviewList.get(mReviewPosition).getReview_id());
            }
        } else if (view == tv_vkey_review_copy) {
            getJVKeCopy();
        } else if (view == tv_vkey_review_use) {
            if (mReviewList.size() == 0) {
                showToastMsg("当前没有审核数据");
                return;
            } else if (mReviewPosition == -1) {
                showToastMsg("请选择要审核的数据");
                return;
            }
            setCurrentOpMode(4);
            data_getReviewVKey(mReviewList.get(mReviewPosition).getReview_id());
        } else if (view == ll_search) {
            if (TextUtils.isEmpty(et_search.getText().toString())) {
                showToastMsg("请输入要搜索的游戏名称");
            } else {
                date_searchHotVKeyLabel(et_search.getText().toString());
            }
        } else if (view == iv_cons_close) {
            // Collapsing the control bar also closes the adjust panel, so it cannot stay open
            // while hidden.
            if (ll_vkey_cons_in.getVisibility() == View.VISIBLE) {
                iv_cons_close.setImageResource(R.mipmap.ic_vkey_open);
                hideAdjustPanel();
                ll_vkey_cons_in.setVisibility(View.GONE);
            } else {
                iv_cons_close.setImageResource(R.mipmap.ic_vkey_close);

                ll_vkey_cons_in.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_vkey_help) {
            String img = JiActivity.getCurrentIndexConfigImg().getGame_help_img();
            // The help overlay is shown only when the current config has a non-empty help image.
            if (img != null && !img.isEmpty()) {
                Glide.with(JiLibApplication.getInstance()).load(img).into(iv_help);
                ll_help.setVisibility(View.VISIBLE);
            }
        } else if (view == ll_help) {
            // Hidden with INVISIBLE, not GONE, so it keeps its layout space.
            ll_help.setVisibility(View.INVISIBLE);
        }
    }

}
