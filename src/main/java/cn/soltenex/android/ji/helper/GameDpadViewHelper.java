/*
 * Runs the game-controller setup panel inside a supplied root view. It binds the tabs, lists, edit
 * screens and mode switch, sends user actions to JiLibApplication.mJPresenter, and redraws when
 * results come back as EventBus events. Selecting a tab or list row requests a scheme's JSON. That
 * JSON is parsed into GameDpadEvent objects and merged by eventCode into two template lists, keys
 * and directions, which then repaint the HandleModelView controller picture. Editing changes those
 * entities in place, and saving turns both lists back into JSON. Device events update the static
 * flags that, together with BaseGameDpadStrategy.isPassMode, choose between pass and mapping mode.
 */
package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.cache.GameDpadConstant;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.util.BluetoothDeviceUtils;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.UsbDeviceUtils;
import cn.soltenex.android.views.HandleModelView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.KeyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.pellerel.xframe.util.ViewUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The tab buttons and the key/direction switch are routed through onClick. Every other button is
 * wired by method reference to onButtonClick, onButtonRightTopClick or onClickReviewDialog, each
 * of which tells its sources apart by view identity.
 */
public class GameDpadViewHelper implements View.OnClickListener {

    private View mView;
    private View tv_check_name;
    private View tv_dialog_review_pass;
    private View iv_review_dialog_close;
    private EditText et_review_name;
    /**
     * The constructor's context cast to Activity. close() either hides mView, when this is a
     * JiActivity, or finishes this activity.
     */
    private Activity ac;
    /**
     * One shared loading popup. showProgress and dismissProgress show and hide it around the
     * share, favourite and edit requests.
     */
    private final LoadingPopupView mLoadingPopupView;
    private View layout_content;
    private View layout_setting;
    private View layout_on_trial;
    private View include_edit;
    /**
     * Set by the save and save-and-close buttons before save(). onServerVKeyEditSuccess reads it
     * after the server confirms an edit, to decide whether the whole panel closes.
     */
    boolean isSaveClose;
    /**
     * The hot category being viewed. It is first set when GET_CONFIG_TYPE_SUCCESS picks the entry
     * whose config_id is 1, and later by tapping a category. The hot title rows read its config_id
     * while binding.
     */
    private ServerVKeyConfigType mServerVKeyConfigType;
    private JKeyBoardView keyboard;
    private List<BaseGameDpadStrategy.GameDpadEvent> mGameDpadEventList;
    private RecyclerView recycler_key;
    private RecyclerView recycler_direction;
    /**
     * Both adapters hold GameDpadConstant template entities. Their mGameDpadEvent objects are what
     * conversionData overwrites, what the setting screen mutates, and what save() serializes, in
     * that order: keys first, then directions.
     */
    private BaseQuickAdapter<GameDpadConstant.GameDpadUIEntity, BaseViewHolder> keyAdapter;
    private BaseQuickAdapter<GameDpadConstant.GameDpadUIEntity, BaseViewHolder> directionAdapter;
    private BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> myAdapter;
    private BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> editAgainAdapter;
    private RecyclerView recycler_edit_again;
    private BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> reviewAdapter;
    private HandleModelView hmv_lt;
    private HandleModelView hmv_lb;
    private HandleModelView hmv_lsb;
    private HandleModelView hmv_lst;
    private HandleModelView hmv_lsl;
    private HandleModelView hmv_lsr;
    private HandleModelView hmv_ls_c;
    private HandleModelView hmv_ls_cc;
    private HandleModelView hmv_st;
    private HandleModelView hmv_sl;
    private HandleModelView hmv_sr;
    private HandleModelView hmv_sb;
    private HandleModelView hmv_rt;
    private HandleModelView hmv_rb;
    private HandleModelView hmv_rsb;
    private HandleModelView hmv_rst;
    private HandleModelView hmv_rsl;
    private HandleModelView hmv_rs_c;
    private HandleModelView hmv_rs_cc;
    private HandleModelView hmv_rsr;
    private HandleModelView hmv_b;
    private HandleModelView hmv_a;
    private HandleModelView hmv_y;
    private HandleModelView hmv_x;
    private HandleModelView hmv_back;
    private HandleModelView hmv_start;
    private HandleModelView hmv_shift;
    private HandleModelView hmv_turbo;
    private View rl_hot_use_container;
    private TextView tv_check_name_state;
    /**
     * Both spinners are filled from mReviewTypes and mReviewGameList, in the same order, so a
     * spinner position indexes straight into the matching list.
     */
    public NiceSpinner sp_review_type;
    public NiceSpinner sp_review_game;
    private View ll_dialog_review;

    /**
     * The context must be an Activity, because it is cast at once. initView runs before
     * register(this) so that every view field exists before any event handler can touch it. The
     * device queries come last, after the helper is subscribed to JIEvent.
     */
    public GameDpadViewHelper(Context context, View view) {
        this.context = context;
        this.mView = view;
        this.ac = (Activity) context;
        mLoadingPopupView = new XPopup.Builder(context)
                .asLoading("", com.pellerel.xframe.R.layout.common_loading_layout);
        initView();
        EventBus.getDefault().register(this);
        mBluetoothDeviceUtils = new BluetoothDeviceUtils();
        mUsbDeviceUtils = new UsbDeviceUtils();
        getDevice();
    }

    /**
     * Asks both device utilities for currently connected Bluetooth and USB devices. It runs at
     * construction and again when the panel is closed in pass mode.
     */
    public void getDevice() {
        mBluetoothDeviceUtils.getConnectedBluetoothDevice();
        mUsbDeviceUtils.getConnectedUsbDevice();
    }

    private TextView tv_btn_hot;
    private TextView tv_btn_my;
    private TextView tv_btn_edit_again;
    private TextView tv_btn_reviewed;
    private RecyclerView recycler_hot_title;
    private BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder> hotTitleAdapter;
    private RecyclerView recycler_hot_content;
    private BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> hotContentAdapter;
    private RecyclerView recycler_my;
    private RecyclerView recycler_reviewed;

    private TextView tv_btn_direct_connection;
    private TextView tv_btn_mapping;
    private View layout_model_mapping;
    private View layout_model_connectio;
    private View include_commonity;
    private View layout_create;
    private TextView tv_btn_create;
    private TextView tv_btn_collection;
    private View layout_edit;
    private TextView tv_btn_edit;
    private View layout_use;
    private TextView tv_btn_use;
    private TextView tv_btn_share;
    private TextView tv_btn_del;
    private TextView tv_btn_on_trial;
    private View layout_upload;
    private TextView tv_btn_upload;
    private View layout_reviewed_ok;
    private TextView tv_btn_reviewed_ok;
    private TextView tv_btn_hot_use;
    private TextView tv_btn_direction;
    private TextView tv_btn_key;
    private TextView tv_btn_save_close;
    private TextView tv_btn_close;
    private TextView tv_btn_reduction;
    private TextView tv_btn_save;
    private View layout_handle_model;
    private View layout_btn_op;
    private TextView tv_device_list_pass_mode;
    private TextView tv_device_list_map_mode;

    /**
     * Which list tab is showing. initData re-clicks the MY tab when it is the current one. Closing
     * the editor re-clicks the HOT or MY tab so the matching list reloads.
     */
    enum CurViewType {
        HOT, MY, EDIT_AGAIN, REVIEWED
    }

    /**
     * The most recent scheme action. rollback and save branch on it, useGameDpadStrategy closes
     * the panel for USE_HOT and ADMIN_TRY_USE, and checkDeviceList skips redrawing the mode panels
     * while it is CREATE, EDIT or ADMIN_EDIT_AGAIN.
     */
    enum OperationType {
        USE_HOT, CREATE, EDIT, USE, ADMIN_EDIT_AGAIN, ADMIN_TRY_USE
    }

    private CurViewType mCurViewType = CurViewType.HOT;
    private OperationType mOperationType;
    /**
     * The four tab buttons in display order. setTitleBg highlights the one passed in and dims the
     * rest.
     */
    private List<TextView> titleList = new ArrayList<>();

    private Context context;
    /**
     * Maps a GameDpadEvent eventCode to the HandleModelView that draws it. initModelData paints
     * only entities whose code is a key here. Turbo and shift views are never added, so their
     * fixed labels are not overwritten.
     */
    private Map<Integer, HandleModelView> params = new HashMap<>();

    private ServerVKeyHot mServerVKeyHot;
    private ServerVKeyInfo mServerVKeyInfo;

    /**
     * Prepares the panel each time it is shown. The receive tag opens the gate in
     * onEvent(VKeyEvent). Outside the MY tab it starts the chain: config types, then the default
     * category's hot list, then the first hot scheme's JSON. In review mode it also loads the game
     * list, the review list and the admin hot list.
     */
    public void initData() {
        // close() sets this tag back to null. After that, VKeyEvents posted to this helper are
        // ignored until initData runs again.
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.GAME_DPAD;
        isEditGameDpad(false);
        if (mCurViewType == CurViewType.MY) {
            tv_btn_my.performClick();
        } else {
            JiLibApplication.mJPresenter.getVKeyConfigType();
        }
        if (JPersenter.IS_KEYPOS_REVIEW) {
            // 审核列表
            JiLibApplication.mJPresenter.getGameIdList();
            JiLibApplication.mJPresenter.getReviewVKeyList();
            JiLibApplication.mJPresenter.adminGetHotVKeyList();
        }
    }

    BluetoothDeviceUtils mBluetoothDeviceUtils;
    UsbDeviceUtils mUsbDeviceUtils;
    /**
     * Static and shared by every instance. It is written together with the SPUtil preference so
     * that onUserDpadModeFromServer can combine the stored choice with the server's.
     */
    public static boolean userPreferMappingMode;
    /**
     * Filled by onServerGameIdListSuccess. Its order matches the strings attached to
     * sp_review_game.
     */
    List<Game> mReviewGameList = new ArrayList<>();
    /**
     * When non-null, a share is in progress. onServerVKeyUpdateKeyName then follows a successful
     * rename with shareVKey. Success and failure events dismiss the dialog and null the field.
     */
    private DialogUtil.CenterDialog sharePopuView;

    /**
     * @param b true 映射
     */
    private void setConnection(boolean b) {
        // Pass mode is the inverse of mapping, and the presenter is told 1 for mapping and 0 for
        // pass. The handle model becomes INVISIBLE rather than GONE in pass mode, so it keeps its
        // layout space while hidden.
        BaseGameDpadStrategy.isPassMode = !b;
        JiLibApplication.mJPresenter.setGameDpadMode(b ? 1 : 0);
        tv_btn_direct_connection.setTextColor(Color.parseColor(b ? "#56626E" : "#E7ECF2"));
        tv_btn_mapping.setTextColor(Color.parseColor(b ? "#E7ECF2" : "#56626E"));
        layout_model_mapping.setVisibility(b ? View.VISIBLE : View.GONE);
        layout_handle_model.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        layout_model_connectio.setVisibility(b ? View.GONE : View.VISIBLE);
        tv_device_list_pass_mode.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * The order matters. The mode views are looked up before setConnection uses them. initButton
     * runs before initTitleBg, because setTitleBg hides layout_create and the other action layouts
     * that initButton fetches. initModel fills params and initEdit creates the adapters that later
     * calls to setModelData depend on.
     */
    private void initView() {
        tv_btn_direct_connection = mView.findViewById(R.id.tv_btn_direct_connection);
        tv_btn_direct_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreferMappingMode = false;
                SPUtil.setIsDpadPreferMapping(false);
                setConnection(false);
            }
        });
        tv_btn_mapping = mView.findViewById(R.id.tv_btn_mapping);
        tv_btn_mapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mapping mode is refused when checkDeviceList has found no Bluetooth or USB
                // controller. The pass-mode button has no such check.
                if (!hasGameDpadDeviceConnected) {
                    toast("当前未连接手柄");
                    return;
                }
                // Both the static preference and the stored one are set to mapping before
                // switching. applyDpadModeByPreferAndDevice can then restore mapping after a later
                // reconnect.
                userPreferMappingMode = true;
                SPUtil.setIsDpadPreferMapping(true);
                setConnection(true);
            }
        });
        mView.findViewById(R.id.layout_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pass mode, closing re-queries the connected devices. In mapping mode, it
                // sends state 0 to the presenter instead. In both cases the panel is then closed.
                if (BaseGameDpadStrategy.isPassMode) {
                    getDevice();
                } else {
                    Timber.d("sendGameDpadState # 0 --- 1");
                    JiLibApplication.mJPresenter.sendGameDpadState(0);
                }
                close();
            }
        });
        rl_hot_use_container = mView.findViewById(R.id.rl_hot_use_container);
        /** 映射模式 **/
        layout_model_mapping = mView.findViewById(R.id.layout_model_mapping);
        /** 直连模式 **/
        layout_model_connectio = mView.findViewById(R.id.layout_model_connectio);
        tv_device_list_pass_mode = mView.findViewById(R.id.tv_device_list_pass_mode);
        tv_device_list_map_mode = mView.findViewById(R.id.tv_device_list_map_mode);
        layout_handle_model = mView.findViewById(R.id.layout_handle_model);
        // The first layout follows whatever mode BaseGameDpadStrategy already holds, so reopening
        // the panel shows the active mode.
        setConnection(!BaseGameDpadStrategy.isPassMode);
        /** 公用的 **/
        include_commonity = mView.findViewById(R.id.include_commonity);
        /** 编辑的 **/
        include_edit = mView.findViewById(R.id.include_edit);
        /** 键盘设置 **/
        layout_setting = mView.findViewById(R.id.layout_setting);
        /** 内容区域 **/
        layout_content = mView.findViewById(R.id.layout_content);
        layout_btn_op = mView.findViewById(R.id.layout_btn_op);
        // Must come before initTitleBg: setTitleBg, called from initTitleBg, sets visibility on
        // the layouts initButton looks up.
        initButton();
        initTitleBg();
        initHotTitle();
        initHotContent();

        initModel();
        initEdit();
        initSetting();
        initMyAdapter();
        initEditAgainAdapter();
        initReviewedAdapter();

        initReviewedDialog();

    }

    /**
     * Binds the review dialog (name field, name check, pass and close) and the type and game
     * spinners. The selections are kept in mCurrentSelectReviewType and mCurrentSelectReviewGame
     * for the pass request.
     */
    private void initReviewedDialog() {
        // 审核对话框
        ll_dialog_review = mView.findViewById(R.id.ll_dialog_review);
        et_review_name = mView.findViewById(R.id.et_review_name);
        tv_check_name = mView.findViewById(R.id.tv_check_name);
        tv_check_name_state = mView.findViewById(R.id.tv_check_name_state);
        iv_review_dialog_close = mView.findViewById(R.id.iv_review_dialog_close);
        tv_dialog_review_pass = mView.findViewById(R.id.tv_dialog_review_pass);
        sp_review_game = mView.findViewById(R.id.sp_review_game);
        sp_review_type = mView.findViewById(R.id.sp_review_type);
        // All three controls share one handler, which branches on which view was clicked.
        tv_check_name.setOnClickListener(this::onClickReviewDialog);
        iv_review_dialog_close.setOnClickListener(this::onClickReviewDialog);
        tv_dialog_review_pass.setOnClickListener(this::onClickReviewDialog);
        sp_review_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for mReviewTypes because GET_CONFIG_TYPE_SUCCESS fills
                // that list and the spinner strings in the same loop.
                mCurrentSelectReviewType = mReviewTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_review_game.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pairing as the type spinner: onServerGameIdListSuccess fills
                // mReviewGameList and the spinner strings in the same order.
                mCurrentSelectReviewGame = mReviewGameList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Both default to the first entry when their lists arrive, so the pass request has values
     * before the user touches a spinner.
     */
    private ServerVKeyConfigType mCurrentSelectReviewType;
    Game mCurrentSelectReviewGame;
    private List<ServerVKeyConfigType> mReviewTypes = new ArrayList<>();
    /**
     * The selected review entry. It is set by tapping a review row or, when the review list
     * arrives, to its first entry.
     */
    private ServerVKeyReview mServerVKeyReview;

    /**
     * Check-name sends the typed name, and the answer comes back as CHECK_NAME_SUCCESS to
     * onCheckVKeyNameSuccess. Pass validates the name and sends the review with the chosen type
     * and game; the answer comes back as REVIEW_SUCCESS. The close icon only hides the dialog.
     */
    public void onClickReviewDialog(View view) {
        if (view == tv_check_name) {
            String string = et_review_name.getText().toString();
            if (string.isEmpty()) {
                toast("请填写名称");
                return;
            }
            JiLibApplication.mJPresenter.checkVKeyName(string);
        } else if (view == iv_review_dialog_close) {
            ll_dialog_review.setVisibility(View.GONE);
        } else if (view == tv_dialog_review_pass) {
            String string = et_review_name.getText().toString();
            if (string.isEmpty()) {
                toast("请填写名称");
                return;
            }
            // The same 20-character limit as the save dialog. A 21-character name stops here with
            // a toast.
            if (string.length() > 20) {
                toast("按键名字过长");
                return;
            }
            // Reads the selected review, type and game. The dialog is opened only from
            // tv_btn_reviewed_ok, which first requires mServerVKeyReview.
            JiLibApplication.mJPresenter.reviewGameDpad(mServerVKeyReview.getReview_id(), string, mCurrentSelectReviewType.getConfig_id(), mCurrentSelectReviewGame.getId(), JPersenter.mAccount);
        }
    }

    /**
     * Looks up every controller view and files it under the eventCode it displays. Each code is
     * registered once, so each event has at most one view.
     */
    private void initModel() {
        hmv_lt = mView.findViewById(R.id.hmv_lt);
        params.put(10, hmv_lt);
        hmv_lb = mView.findViewById(R.id.hmv_lb);
        params.put(9, hmv_lb);
        hmv_rt = mView.findViewById(R.id.hmv_rt);
        params.put(12, hmv_rt);
        hmv_rb = mView.findViewById(R.id.hmv_rb);
        params.put(11, hmv_rb);
        hmv_lsb = mView.findViewById(R.id.hmv_lsb);
        params.put(107, hmv_lsb);
        hmv_lst = mView.findViewById(R.id.hmv_lst);
        params.put(105, hmv_lst);
        hmv_lsl = mView.findViewById(R.id.hmv_lsl);
        params.put(101, hmv_lsl);
        hmv_lsr = mView.findViewById(R.id.hmv_lsr);
        params.put(103, hmv_lsr);
        hmv_ls_c = mView.findViewById(R.id.hmv_ls_c);
        params.put(17, hmv_ls_c);
        hmv_ls_cc = mView.findViewById(R.id.hmv_ls_cc);
        params.put(13, hmv_ls_cc);
        hmv_rst = mView.findViewById(R.id.hmv_rst);
        params.put(113, hmv_rst);
        hmv_rsb = mView.findViewById(R.id.hmv_rsb);
        params.put(115, hmv_rsb);
        hmv_rsr = mView.findViewById(R.id.hmv_rsr);
        params.put(111, hmv_rsr);
        hmv_rsl = mView.findViewById(R.id.hmv_rsl);
        params.put(109, hmv_rsl);
        hmv_rs_c = mView.findViewById(R.id.hmv_rs_c);
        params.put(18, hmv_rs_c);
        hmv_rs_cc = mView.findViewById(R.id.hmv_rs_cc);
        params.put(14, hmv_rs_cc);
        hmv_st = mView.findViewById(R.id.hmv_st);
        params.put(3, hmv_st);
        hmv_sb = mView.findViewById(R.id.hmv_sb);
        params.put(4, hmv_sb);
        hmv_sl = mView.findViewById(R.id.hmv_sl);
        params.put(1, hmv_sl);
        hmv_sr = mView.findViewById(R.id.hmv_sr);
        params.put(2, hmv_sr);
        hmv_b = mView.findViewById(R.id.hmv_b);
        params.put(8, hmv_b);
        hmv_x = mView.findViewById(R.id.hmv_x);
        params.put(5, hmv_x);
        hmv_a = mView.findViewById(R.id.hmv_a);
        params.put(7, hmv_a);
        hmv_y = mView.findViewById(R.id.hmv_y);
        params.put(6, hmv_y);
        hmv_back = mView.findViewById(R.id.hmv_back);
        params.put(15, hmv_back);
        hmv_start = mView.findViewById(R.id.hmv_start);
        params.put(16, hmv_start);
        hmv_turbo = mView.findViewById(R.id.hmv_turbo);
        // Turbo and shift get fixed labels and no params entry, so initModelData never repaints
        // them.
        hmv_turbo.setText("Turbo");
        hmv_shift = mView.findViewById(R.id.hmv_shift);
        hmv_shift.setText("Shift");
    }

    /**
     * The entity whose row selector was tapped last. initModelData highlights its view and
     * setEditAdapter brightens its description text.
     */
    private GameDpadConstant.GameDpadUIEntity curHandleEntity;

    /**
     * Merges both adapters' entities and paints each registered view: the scan icon if non-zero,
     * otherwise the scan name. The selected entity's view toggles its background, and every other
     * view's background is cleared.
     */
    private void initModelData() {
        List<GameDpadConstant.GameDpadUIEntity> mergeList = new ArrayList<>();
        mergeList.addAll(keyAdapter.getData());
        mergeList.addAll(directionAdapter.getData());

        for (GameDpadConstant.GameDpadUIEntity item : mergeList) {
            Timber.i("initModelData:" + new Gson().toJson(item));
            // Entities whose eventCode has no view in params are skipped silently.
            if (params.containsKey(item.mGameDpadEvent.eventCode)) {
                HandleModelView hmv = params.get(item.mGameDpadEvent.eventCode);
                if (item.getScanIcon() != 0) {
                    hmv.setImageResource(item.getScanIcon());
                } else {
                    hmv.setText(item.getScanName());
                }

                Timber.i("initModelData : " + item.getScanName());
                if (curHandleEntity != null && curHandleEntity.mGameDpadEvent.eventCode == item.mGameDpadEvent.eventCode) {
                    // 选中项切换高亮背景
                    if (hmv.getImageResourceBg() == 0) {
                        hmv.setImageResourceBg(item.bg);
                    } else {
                        hmv.setImageResourceBg(0);
                    }
                } else {
                    hmv.setImageResourceBg(0);
                }
            }

        }
    }

    /**
     * The entity the setting screen writes into. It is set by tapping a row's description or its
     * sensitivity button. Every setting handler assumes it is non-null.
     */
    private GameDpadConstant.GameDpadUIEntity curEditHandleEntity;

    /**
     * Each setting choice writes actionType and scanCodes into the edited event. It then returns
     * to the content area with goSetting(false) and refreshes the lists and picture with
     * updateKeyAndDirectionAdapter.
     */
    private void initSetting() {
        keyboard = mView.findViewById(R.id.keyboard);
        keyboard.tv_key_change.setVisibility(View.GONE);
        keyboard.setJKeyListener(new JKeyBoardView.JKeyListener() {
            @Override
            public void onJKeyUp(KeyView keyView) {
                // The work is posted to the activity's UI thread before any entity, adapter or
                // view is touched.
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty key, or the hide key, leaves the mapping unchanged, but the
                        // setting screen still closes.
                        if (!TextUtils.isEmpty(keyView.getText().toString()) && !keyView.getText().toString().equals("隐藏")) {
                            curEditHandleEntity.scanNames = new ArrayList<>();
                            curEditHandleEntity.scanNames.add(keyView.getText().toString());

                            curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                            curEditHandleEntity.mGameDpadEvent.scanCodes.add((int) keyView.getScanCode());

                            // A keyboard binding stores exactly one scan name and one scan code,
                            // with actionType 2.
                            curEditHandleEntity.mGameDpadEvent.actionType = 2;
                        }
                        goSetting(false);
                        updateKeyAndDirectionAdapter();
                    }
                });
            }

            @Override
            public void onJKeyDown(KeyView keyView) {

            }
        });
        mView.findViewById(R.id.tv_setting_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets actionType 0 and removes the scan codes entirely, rather than
                // leaving an empty list.
                curEditHandleEntity.mGameDpadEvent.actionType = 0;
                curEditHandleEntity.mGameDpadEvent.scanCodes = null;
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left, middle and right mouse buttons share actionType 1 and differ only in
                // their single scan code: 0, 2 and 1.
                curEditHandleEntity.mGameDpadEvent.actionType = 1;
                curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                curEditHandleEntity.mGameDpadEvent.scanCodes.add(0);
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curEditHandleEntity.mGameDpadEvent.actionType = 1;
                curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                curEditHandleEntity.mGameDpadEvent.scanCodes.add(1);
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curEditHandleEntity.mGameDpadEvent.actionType = 1;
                curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                curEditHandleEntity.mGameDpadEvent.scanCodes.add(2);
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_scroller_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll up is actionType 7 with code -30. Scroll down is actionType 8 with code
                // -31.
                curEditHandleEntity.mGameDpadEvent.actionType = 7;
                curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                curEditHandleEntity.mGameDpadEvent.scanCodes.add(-30);
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_scroller_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curEditHandleEntity.mGameDpadEvent.actionType = 8;
                curEditHandleEntity.mGameDpadEvent.scanCodes = new ArrayList<>();
                curEditHandleEntity.mGameDpadEvent.scanCodes.add(-31);
                goSetting(false);
                updateKeyAndDirectionAdapter();
            }
        });
        mView.findViewById(R.id.layout_btn_mouse_move_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four mouse-move directions use actionTypes 3 to 6. These are the same values
                // for which setEditAdapter shows the sensitivity button.
                setSensitivity(3);
            }
        });
        mView.findViewById(R.id.layout_btn_mouse_move_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSensitivity(4);
            }
        });
        mView.findViewById(R.id.layout_btn_mouse_move_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSensitivity(5);
            }
        });
        mView.findViewById(R.id.layout_btn_mouse_move_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSensitivity(6);
            }
        });

    }

    /**
     * Choosing a move direction always resets moveRate to 10, discarding any earlier sensitivity.
     * The existing scanCodes are left untouched.
     */
    private void setSensitivity(int actionType) {
        curEditHandleEntity.mGameDpadEvent.actionType = actionType;
        curEditHandleEntity.mGameDpadEvent.moveRate = 10;/*默认为10*/
        goSetting(false);
        updateKeyAndDirectionAdapter();
    }

    /**
     * Finds the row with the edited entity's eventCode, first in the key list and then in the
     * direction list. It writes the entity back, refreshes that adapter and repaints the picture,
     * stopping at the first match. If nothing is being edited, it does nothing.
     */
    private void updateKeyAndDirectionAdapter() {
        if (curEditHandleEntity == null) return;
        Timber.d("updateKeyAndDirectionAdapter # " + curEditHandleEntity);
        int pos = 0;
        for (GameDpadConstant.GameDpadUIEntity item : keyAdapter.getData()) {
            if (item.mGameDpadEvent.eventCode == curEditHandleEntity.mGameDpadEvent.eventCode) {
                // curEditHandleEntity came from this adapter's getItem, so setData puts back an
                // object that was already changed in place; what matters is the refresh it
                // triggers.
                keyAdapter.setData(pos, curEditHandleEntity);
                keyAdapter.notifyDataSetChanged();
                initModelData();
                return;
            }
            pos++;
        }

        pos = 0;
        for (GameDpadConstant.GameDpadUIEntity item : directionAdapter.getData()) {
            if (item.mGameDpadEvent.eventCode == curEditHandleEntity.mGameDpadEvent.eventCode) {
                directionAdapter.setData(pos, curEditHandleEntity);
                directionAdapter.notifyDataSetChanged();
                initModelData();
                return;
            }
            pos++;
        }

    }

    /**
     * Shows the hot categories. Each row is highlighted by comparing its config_id with
     * mServerVKeyConfigType.
     */
    private void initHotTitle() {
        recycler_hot_title = mView.findViewById(R.id.recycler_scheme_hot_title);
        recycler_hot_title.setLayoutManager(new LinearLayoutManager(context));
        hotTitleAdapter = new BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder>(R.layout.item_handle) {
            @Override
            protected void convert(BaseViewHolder helper, ServerVKeyConfigType item) {
                helper.setGone(R.id.tv_title, true);
                helper.setText(R.id.tv_title, item.getConfig_name());
                TextView tv = helper.getView(R.id.tv_title);
                if (item.getConfig_id() == mServerVKeyConfigType.getConfig_id()) {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg);
                    tv.setTextColor(Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg_un);
                    tv.setTextColor(Color.parseColor("#77838F"));
                }
            }
        };
        hotTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a category selects it and requests that category's hot list, passing its
                // id, 0 and its config_count. The result arrives as GET_HOT_LIST_SUCCESS. A full
                // refresh moves the highlight.
                mServerVKeyConfigType = (ServerVKeyConfigType) adapter.getItem(position);
                Timber.d("setOnItemClickListener " + mServerVKeyConfigType);
                JiLibApplication.mJPresenter.getHotGameDpad(mServerVKeyConfigType.getConfig_id(), 0, mServerVKeyConfigType.getConfig_count());
                hotTitleAdapter.notifyDataSetChanged();
            }
        });
        recycler_hot_title.setAdapter(hotTitleAdapter);
    }

    /**
     * Shows the hot schemes of the selected category. A row is highlighted when its hot_id equals
     * mServerVKeyHot's. GET_HOT_LIST_SUCCESS sets mServerVKeyHot to the first entry whenever it
     * passes a non-empty list, so bound rows always have a selection.
     */
    private void initHotContent() {
        recycler_hot_content = mView.findViewById(R.id.recycler_scheme_hot_content);
        recycler_hot_content.setLayoutManager(new LinearLayoutManager(context));
        hotContentAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.item_handle) {
            @Override
            protected void convert(BaseViewHolder helper, ServerVKeyHot item) {
                helper.setText(R.id.tv_content_name, item.getKeypos_name());
                helper.setText(R.id.tv_content_hot, "" + item.getPerfunctory());
                helper.setGone(R.id.tv_content_hot, true);
                helper.setGone(R.id.tv_content_name, true);
                helper.setGone(R.id.iv_content_hot, true);

                if (mServerVKeyHot.getHot_id() == item.getHot_id()) {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg);
                    TextView tv_content_hot = helper.getView(R.id.tv_content_hot);
                    tv_content_hot.setTextColor(Color.parseColor("#E7ECF1"));

                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#E7ECF1"));


                } else {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg_un);
                    TextView tv_content_hot = helper.getView(R.id.tv_content_hot);
                    tv_content_hot.setTextColor(Color.parseColor("#77838F"));
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#77838F"));
                }
            }
        };
        hotContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The templates are reset before the JSON request, so the previous scheme's
                // mapping is not shown while the answer is pending. The JSON arrives as
                // GET_HOT_DATA_JSON_SUCCESS and is kept in mCurrentHotJsonData for the hot-use
                // button.
                mServerVKeyHot = (ServerVKeyHot) adapter.getItem(position);
                setModelData();
                // 获取json
                JiLibApplication.mJPresenter.getHotVKeybyId(mServerVKeyHot.getKeypos_type_id(), mServerVKeyHot.getHot_id());
                hotContentAdapter.notifyDataSetChanged();
            }
        });
        recycler_hot_content.setAdapter(hotContentAdapter);
    }

    /**
     * Shows the user's own schemes. The in-use tag is visible only when keypos_using is 1, and the
     * selected row is matched by keypos_id.
     */
    private void initMyAdapter() {
        recycler_my = mView.findViewById(R.id.recycler_my);
        recycler_my.setLayoutManager(new LinearLayoutManager(context));
        myAdapter = new BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder>(R.layout.item_handle) {
            @Override
            protected void convert(BaseViewHolder helper, ServerVKeyInfo item) {
                helper.setText(R.id.tv_content_name, item.getKeypos_name());
                helper.setGone(R.id.tv_content_name, true);
                helper.setGone(R.id.tv_sign_use, item.getKeypos_using() == 1 ? true : false);
                Timber.d("convert # " + mServerVKeyInfo);
                if (mServerVKeyInfo != null && item.getKeypos_id() == mServerVKeyInfo.getKeypos_id()) {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg_un);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#77838F"));
                }
            }
        };
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row selects it, resets the templates and requests its JSON.
                // GET_DATA_JSON_SUCCESS caches that JSON in mMyJsonData under the returned id and
                // fills the edit lists.
                mServerVKeyInfo = (ServerVKeyInfo) adapter.getItem(position);
                setModelData();
                JiLibApplication.mJPresenter.getVKeybyId(mServerVKeyInfo.getKeypos_id());
                myAdapter.notifyDataSetChanged();
            }
        });

        recycler_my.setAdapter(myAdapter);
    }

    /**
     * Shows the schemes awaiting review. The selected row is matched by review_id against
     * mServerVKeyReview.
     */
    private void initReviewedAdapter() {
        recycler_reviewed = mView.findViewById(R.id.recycler_reviewed);
        recycler_reviewed.setLayoutManager(new LinearLayoutManager(context));
        reviewAdapter = new BaseQuickAdapter<ServerVKeyReview, BaseViewHolder>(R.layout.item_handle) {
            @Override
            protected void convert(BaseViewHolder helper, ServerVKeyReview item) {
                helper.setText(R.id.tv_content_name, item.getKeypos_name());
                helper.setGone(R.id.tv_content_name, true);
                if (mServerVKeyReview != null && item.getReview_id() == mServerVKeyReview.getReview_id()) {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg_un);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#77838F"));
                }
            }
        };
        reviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The review JSON arrives as GET_REVIEW_JSON_DATA_SUCCESS. It is stored in
                // mCurrentReviewJsonData, which the trial button applies.
                mServerVKeyReview = (ServerVKeyReview) adapter.getItem(position);
                setModelData();
                // 向服务器请求
                JiLibApplication.mJPresenter.getReviewVKey(mServerVKeyReview.getReview_id());
                reviewAdapter.notifyDataSetChanged();
            }
        });

        recycler_reviewed.setAdapter(reviewAdapter);
    }

    /**
     * The selected scheme in the edit-again tab. save() and the upload button use its hot_id as
     * the key into mEditAgainJsonData.
     */
    private ServerVKeyHot mEditAgainServerVKeyHot;

    private void initEditAgainAdapter() {
        recycler_edit_again = mView.findViewById(R.id.recycler_edit_again);

        recycler_edit_again.setLayoutManager(new LinearLayoutManager(context));
        editAgainAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.item_handle) {
            @Override
            protected void convert(BaseViewHolder helper, ServerVKeyHot item) {
                helper.setText(R.id.tv_content_name, item.getKeypos_name());
                helper.setGone(R.id.tv_content_name, true);
                if (mEditAgainServerVKeyHot != null && item.getHot_id() == mEditAgainServerVKeyHot.getHot_id()) {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.layout_bg, R.drawable.recycler_view_bg_un);
                    TextView tv_content_name = helper.getView(R.id.tv_content_name);
                    tv_content_name.setTextColor(Color.parseColor("#77838F"));
                }
            }
        };
        editAgainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // JSON already cached for this hot_id is shown directly, so edits saved locally
                // under ADMIN_EDIT_AGAIN survive reselecting the row. Only ids with no cached JSON
                // go to the server.
                mEditAgainServerVKeyHot = (ServerVKeyHot) adapter.getItem(position);
                setModelData();
                if (mEditAgainJsonData.containsKey(mEditAgainServerVKeyHot.getHot_id())) {
                    mCurrentEditAgainLastJsonData = mEditAgainJsonData.get(mEditAgainServerVKeyHot.getHot_id());
                    onServerVKeyHotSuccess(mCurrentEditAgainLastJsonData);
                } else {
                    JiLibApplication.mJPresenter.getHotVKeybyId(mEditAgainServerVKeyHot.getKeypos_type_id(), mEditAgainServerVKeyHot.getHot_id());
                }
                editAgainAdapter.notifyDataSetChanged();
            }
        });

        recycler_edit_again.setAdapter(editAgainAdapter);
    }

    /**
     * The tabs start with hot highlighted. The edit-again and reviewed tabs are visible only when
     * JPersenter.IS_KEYPOS_REVIEW is set.
     */
    private void initTitleBg() {
        tv_btn_hot = mView.findViewById(R.id.tv_btn_hot);
        titleList.add(tv_btn_hot);
        tv_btn_my = mView.findViewById(R.id.tv_btn_my);
        titleList.add(tv_btn_my);
        tv_btn_edit_again = mView.findViewById(R.id.tv_btn_edit_again);
        titleList.add(tv_btn_edit_again);
        tv_btn_reviewed = mView.findViewById(R.id.tv_btn_reviewed);
        titleList.add(tv_btn_reviewed);


        for (TextView textView : titleList) {
            textView.setOnClickListener(this::onClick);
        }
        setTitleBg(tv_btn_hot);

        tv_btn_direction = mView.findViewById(R.id.tv_btn_direction);
        tv_btn_direction.setOnClickListener(this::onClick);
        tv_btn_key = mView.findViewById(R.id.tv_btn_key);
        tv_btn_key.setOnClickListener(this::onClick);
        tv_btn_edit_again.setVisibility(JPersenter.IS_KEYPOS_REVIEW ? View.VISIBLE : View.GONE);
        tv_btn_reviewed.setVisibility(JPersenter.IS_KEYPOS_REVIEW ? View.VISIBLE : View.GONE);
    }

    /**
     * Key and direction rows share one layout. Key rows hide the event icon, and direction rows
     * show the entity's list_icon. Child clicks in both lists go to setEditAdapterClick.
     */
    private void initEdit() {
        recycler_key = mView.findViewById(R.id.recycler_key);
        recycler_key.setLayoutManager(new LinearLayoutManager(context));
        keyAdapter = new BaseQuickAdapter<GameDpadConstant.GameDpadUIEntity, BaseViewHolder>(R.layout.item_edit_handle) {
            @Override
            protected void convert(BaseViewHolder helper, GameDpadConstant.GameDpadUIEntity item) {
                helper.setGone(R.id.iv_event, false);
                setEditAdapter(helper, item);

            }
        };
        keyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setEditAdapterClick(adapter, view, position);
                if (view.getId() == R.id.layout_selector) {
                    // A selector tap needs a full refresh: the previously selected row must also
                    // rebind, so its description colour goes back to the dim one.
                    keyAdapter.notifyDataSetChanged();
                }
            }
        });

        recycler_key.setAdapter(keyAdapter);

        recycler_direction = mView.findViewById(R.id.recycler_direction);
        recycler_direction.setLayoutManager(new LinearLayoutManager(context));
        directionAdapter = new BaseQuickAdapter<GameDpadConstant.GameDpadUIEntity, BaseViewHolder>(R.layout.item_edit_handle) {
            @Override
            protected void convert(BaseViewHolder helper, GameDpadConstant.GameDpadUIEntity item) {
                helper.setImageResource(R.id.iv_event, item.list_icon);
                setEditAdapter(helper, item);
            }
        };
        directionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setEditAdapterClick(adapter, view, position);
                if (view.getId() == R.id.layout_selector) {
                    directionAdapter.notifyDataSetChanged();
                }
            }
        });
        recycler_direction.setAdapter(directionAdapter);

    }

    /**
     * Binds one edit row. The sensitivity button appears only for mouse-move actionTypes 3 to 6.
     * The description is bright only for curHandleEntity. The three child ids must be registered
     * with addOnClickListener, or the OnItemChildClickListener never receives their clicks.
     */
    private void setEditAdapter(BaseViewHolder helper, GameDpadConstant.GameDpadUIEntity item) {
        helper.setText(R.id.tv_event_name, item.name);
        helper.setGone(R.id.tv_event_name, !TextUtils.isEmpty(item.name));
        helper.setText(R.id.tv_event_describe, item.describe);
        helper.setText(R.id.tv_describe, item.getAdapterScanDescribe());
        int actionType = item.mGameDpadEvent.actionType;
        // 鼠标移动类动作才显示灵敏度按钮
        if (actionType == 3
                || actionType == 4
                || actionType == 5
                || actionType == 6
        ) {
            helper.setGone(R.id.tv_btn_mouse, true);
        } else {
            helper.setGone(R.id.tv_btn_mouse, false);
        }

        if (curHandleEntity != null && curHandleEntity.mGameDpadEvent.eventCode == item.mGameDpadEvent.eventCode) {
            helper.setTextColor(R.id.tv_describe, Color.parseColor("#E7ECF1"));
        } else {
            helper.setTextColor(R.id.tv_describe, Color.parseColor("#77838F"));
        }
        helper.addOnClickListener(R.id.layout_selector);
        helper.addOnClickListener(R.id.tv_describe);
        helper.addOnClickListener(R.id.tv_btn_mouse);
    }

    /**
     * Tapping the description opens the setting screen for that entity. Tapping the selector makes
     * it the highlighted entity and repaints. Tapping the sensitivity button opens a popup
     * anchored 40dp to the left, starting at the current moveRate; each change writes back into
     * the event and refreshes only that row.
     */
    private void setEditAdapterClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_describe) {
            curEditHandleEntity = (GameDpadConstant.GameDpadUIEntity) adapter.getItem(position);
            goSetting(true);
        } else if (view.getId() == R.id.layout_selector) {
            curHandleEntity = (GameDpadConstant.GameDpadUIEntity) adapter.getItem(position);
            initModelData();
        } else if (view.getId() == R.id.tv_btn_mouse) {
            curEditHandleEntity = (GameDpadConstant.GameDpadUIEntity) adapter.getItem(position);
            new XPopup.Builder(context)
                    .isDestroyOnDismiss(true)
                    .offsetX(ViewUtil.dip2px(context, -40))
                    .hasShadowBg(false)
                    .atView(view)
                    .asCustom(new CustomAttachPopup(context, curEditHandleEntity.mGameDpadEvent.moveRate, new CustomAttachPopup.ValChangeListener() {
                        @Override
                        public void onValChange(int val) {
                            curEditHandleEntity.mGameDpadEvent.moveRate = val;
                            adapter.notifyItemChanged(position);
                        }
                    }))
                    .show();
        }
    }

    /**
     * Swaps between the common list panel and the edit panel. The operation button row is shown
     * only while editing.
     */
    private void isEditGameDpad(boolean b) {
        include_commonity.setVisibility(b ? View.GONE : View.VISIBLE);
        include_edit.setVisibility(b ? View.VISIBLE : View.GONE);
        layout_btn_op.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the chosen tab and hides every action layout before showing the ones for that
     * tab. The label on tv_btn_edit is the only thing onButtonClick uses to choose between EDIT
     * and ADMIN_EDIT_AGAIN, so the two strings here must stay exactly as compared there.
     */
    private void setTitleBg(TextView view) {
        for (TextView textView : titleList) {
            setTitle(view == textView, textView);
        }

        layout_create.setVisibility(View.GONE);
        layout_edit.setVisibility(View.GONE);
        layout_use.setVisibility(View.GONE);
        layout_on_trial.setVisibility(View.GONE);
        layout_upload.setVisibility(View.GONE);
        layout_reviewed_ok.setVisibility(View.GONE);
        rl_hot_use_container.setVisibility(View.GONE);
        tv_device_list_map_mode.setVisibility(View.GONE);
        if (view == tv_btn_hot) {
            rl_hot_use_container.setVisibility(View.VISIBLE);
            layout_create.setVisibility(View.GONE);
        } else if (view == tv_btn_my) {
            layout_create.setVisibility(View.VISIBLE);
            layout_use.setVisibility(View.VISIBLE);
            layout_edit.setVisibility(View.VISIBLE);
            tv_device_list_map_mode.setVisibility(View.VISIBLE);
            // 编辑
            tv_btn_edit.setText("编辑");
        } else if (view == tv_btn_edit_again) {
            layout_edit.setVisibility(View.VISIBLE);
            // 上传 试用
            layout_on_trial.setVisibility(View.VISIBLE);
            layout_upload.setVisibility(View.VISIBLE);
            tv_device_list_map_mode.setVisibility(View.VISIBLE);
            tv_btn_edit.setText("二次编辑");
        } else if (view == tv_btn_reviewed) {
            // 审核 试用
            layout_reviewed_ok.setVisibility(View.VISIBLE);
            layout_on_trial.setVisibility(View.VISIBLE);
            tv_device_list_map_mode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * b picks the bright text on a dark background. Otherwise the text is dim on a fully
     * transparent background.
     */
    private void setTitle(boolean b, TextView view) {
        view.setTextColor(Color.parseColor(b ? "#E7ECF2" : "#55626E"));
        view.setBackgroundColor(Color.parseColor(b ? "#283038" : "#00000000"));
    }

    /**
     * Hides all five list views, then shows only the ones passed in. The hot tab passes two, and
     * the other tabs pass one each.
     */
    private void setRecycler(View... view) {
        recycler_hot_title.setVisibility(View.GONE);
        recycler_hot_content.setVisibility(View.GONE);
        recycler_reviewed.setVisibility(View.GONE);
        recycler_my.setVisibility(View.GONE);
        recycler_edit_again.setVisibility(View.GONE);

        for (View v : view) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the scheme action buttons and their layouts and routes them all to onButtonClick.
     * The top-right editor buttons go to onButtonRightTopClick. layout_create starts hidden until
     * the MY tab shows it.
     */
    private void initButton() {
        layout_create = mView.findViewById(R.id.layout_create);
        tv_btn_create = mView.findViewById(R.id.tv_btn_create);
        layout_create.setVisibility(View.GONE);
        tv_btn_collection = mView.findViewById(R.id.tv_btn_collection);

        layout_edit = mView.findViewById(R.id.layout_edit);
        tv_btn_edit = mView.findViewById(R.id.tv_btn_edit);
        layout_use = mView.findViewById(R.id.layout_use);
        tv_btn_use = mView.findViewById(R.id.tv_btn_use);
        tv_btn_share = mView.findViewById(R.id.tv_btn_share);
        tv_btn_del = mView.findViewById(R.id.tv_btn_del);
        layout_on_trial = mView.findViewById(R.id.layout_on_trial);
        tv_btn_on_trial = mView.findViewById(R.id.tv_btn_on_trial);
        layout_upload = mView.findViewById(R.id.layout_upload);
        tv_btn_upload = mView.findViewById(R.id.tv_btn_upload);
        layout_reviewed_ok = mView.findViewById(R.id.layout_reviewed_ok);
        tv_btn_reviewed_ok = mView.findViewById(R.id.tv_btn_reviewed_ok);

        tv_btn_hot_use = mView.findViewById(R.id.tv_btn_hot_use);

        tv_btn_create.setOnClickListener(this::onButtonClick);
        tv_btn_collection.setOnClickListener(this::onButtonClick);
        tv_btn_use.setOnClickListener(this::onButtonClick);
        tv_btn_edit.setOnClickListener(this::onButtonClick);
        tv_btn_del.setOnClickListener(this::onButtonClick);
        tv_btn_on_trial.setOnClickListener(this::onButtonClick);
        tv_btn_upload.setOnClickListener(this::onButtonClick);
        tv_btn_reviewed_ok.setOnClickListener(this::onButtonClick);
        tv_btn_share.setOnClickListener(this::onButtonClick);
        tv_btn_hot_use.setOnClickListener(this::onButtonClick);

        tv_btn_close = mView.findViewById(R.id.tv_btn_close);
        tv_btn_close.setOnClickListener(this::onButtonRightTopClick);
        tv_btn_reduction = mView.findViewById(R.id.tv_btn_reduction);
        tv_btn_reduction.setOnClickListener(this::onButtonRightTopClick);
        tv_btn_save = mView.findViewById(R.id.tv_btn_save);
        tv_btn_save.setOnClickListener(this::onButtonRightTopClick);
        tv_btn_save_close = mView.findViewById(R.id.tv_btn_save_close);
        tv_btn_save_close.setOnClickListener(this::onButtonRightTopClick);

    }

    /**
     * JIEvent 是手柄连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JIEvent event) {
        /*设备连接*/
        Timber.d("JIEvent # " + event);
        // Tracks connected controllers in two sets. The *_LIST events replace a whole set, while
        // the connect and disconnect events add or remove one device. Each change recomputes the
        // state in checkDeviceList. Being sets, they ignore a repeated connect for the same
        // device.
        switch (event.getEvent()) {
            case BLUETOOTH_OPEN_NOT:
                tv_device_list_pass_mode.setText("未打开蓝牙");
                tv_device_list_map_mode.setText("未打开蓝牙");
                break;
            case BLUETOOTH_SUPPORT_NOT:
                tv_device_list_pass_mode.setText("不支持蓝牙");
                tv_device_list_map_mode.setText("不支持蓝牙");
                break;
            case BLUETOOTH_CONNECT_SUCCESS_LIST:
                // The set carried by the event becomes the helper's set, so later connect and
                // disconnect events add to and remove from that same object.
                bluetoothDevicesList = (Set<BluetoothDevice>) event.getObject();
                checkDeviceList();
                break;
            case BLUETOOTH_ACL_CONNECTED:// 设备连接
                BluetoothDevice bluetoothDevice = (BluetoothDevice) event.getObject();
                bluetoothDevicesList.add(bluetoothDevice);
                checkDeviceList();
                break;
            case BLUETOOTH_ACL_DISCONNECTED:// 设备断开连接
                bluetoothDevicesList.remove(event.getObject());
                checkDeviceList();
                break;
            case USB_CONNECT_SUCCESS_LIST:
                usbDevicesList = (Set<UsbDevice>) event.getObject();
                checkDeviceList();
                break;
            case USB_ACL_CONNECTED:// 设备连接
                UsbDevice usbDevice = (UsbDevice) event.getObject();
                usbDevicesList.add(usbDevice);
                checkDeviceList();
                break;
            case USB_ACL_DISCONNECTED:// 设备断开连接
                usbDevicesList.remove(event.getObject());
                checkDeviceList();
                break;
        }
    }

    /**
     * Static, written only by checkDeviceList as "at least one Bluetooth or USB device". It is
     * read by the mapping button, useGameDpadStrategy and applyDpadModeByPreferAndDevice.
     */
    public static boolean hasGameDpadDeviceConnected;

    /**
     * 服务端下发的手柄模式偏好
     *
     * @param serverPreferMapping 是否使用映射表
     */
    public static void onUserDpadModeFromServer(boolean serverPreferMapping) {
        // In the remote app, the server value sets the mode directly, with no device check.
        // Otherwise the preference is the server value OR the stored snapshot. For example, server
        // false with a stored true still gives a mapping preference, which is then applied.
        String s = "onUserDpadModeFromServer # server:" + serverPreferMapping + " snapshot:" + SPUtil.isDpadPreferMapping();
        Timber.i(s);
        if (JiLibApplication.isRemoteApp()) {
            BaseGameDpadStrategy.isPassMode = !serverPreferMapping;
            return;
        }
        userPreferMappingMode = serverPreferMapping || SPUtil.isDpadPreferMapping();
        applyDpadModeByPreferAndDevice();
    }

    /** 根据用户偏好和是否有物理手柄决定并下发映射模式 */
    public static void applyDpadModeByPreferAndDevice() {
        // Mapping is wanted only when it is preferred and a controller is connected. Nothing is
        // sent if the mode already matches. For example, with preference true, a device present
        // and pass mode active, wantMapping is true and isMappingNow is false, so 1 is sent.
        // isPassMode itself is not changed here.
        if (JiLibApplication.isRemoteApp()) return;
        boolean wantMapping = userPreferMappingMode && hasGameDpadDeviceConnected;
        boolean isMappingNow = !BaseGameDpadStrategy.isPassMode;
        if (wantMapping == isMappingNow) return;
        // Even when mapping is wanted, the switch waits while the current strategy's key map is
        // empty.
        if (wantMapping && JGameDpadManager.mStrategy.mEventKeysMap.isEmpty()) {
            Timber.i("applyDpadMode # 映射表为空 暂不切映射");
            return;
        }
        Timber.i("applyDpadMode # prefer:" + userPreferMappingMode + " pad:" + hasGameDpadDeviceConnected + " -> " + (wantMapping ? "映射" : "直连"));
        JiLibApplication.mJPresenter.setGameDpadMode(wantMapping ? 1 : 0);
    }

    Set<BluetoothDevice> bluetoothDevicesList = new HashSet<>();
    Set<UsbDevice> usbDevicesList = new HashSet<>();

    /**
     * Counts both sets. State 0 is sent only when no controller is connected and
     * JVKeyManager.isUsingVKeyGameDpad is also false; otherwise state 1 is sent with one device
     * name per line. The mode is then re-applied, and the mode panels are redrawn only if the
     * mapping flag changed and no create or edit operation is current.
     */
    private void checkDeviceList() {
        int sumSize = bluetoothDevicesList.size();
        sumSize += usbDevicesList.size();
        hasGameDpadDeviceConnected = sumSize > 0;
        Timber.d("checkDeviceList.... " + hasGameDpadDeviceConnected + " " + JVKeyManager.isUsingVKeyGameDpad);
        if (!hasGameDpadDeviceConnected && !JVKeyManager.isUsingVKeyGameDpad) {
            JiLibApplication.mJPresenter.sendGameDpadState(0);
            tv_device_list_pass_mode.setText("没有手柄连接");
            tv_device_list_map_mode.setText("没有手柄连接");
        } else {
            JiLibApplication.mJPresenter.sendGameDpadState(1);
            StringBuilder sb = new StringBuilder("当前连接设备：\n");
            for (BluetoothDevice device : bluetoothDevicesList) {
                sb.append(device.getName());
                sb.append("\n");
            }
            for (UsbDevice device : usbDevicesList) {
                sb.append(device.getProductName());
                sb.append("\n");
            }
            tv_device_list_pass_mode.setText(sb.toString());
            tv_device_list_map_mode.setText(sb.toString());
        }

        // Compares the mapping flag from before and after applyDpadModeByPreferAndDevice, so
        // setConnection runs only on an actual change.
        boolean was = !BaseGameDpadStrategy.isPassMode;
        applyDpadModeByPreferAndDevice();
        boolean editing = mOperationType == OperationType.CREATE
                || mOperationType == OperationType.EDIT
                || mOperationType == OperationType.ADMIN_EDIT_AGAIN;
        if (was != !BaseGameDpadStrategy.isPassMode && !editing) {
            setConnection(!BaseGameDpadStrategy.isPassMode);
        }
    }

    /**
     * Each list tab records its type, highlights itself, shows its lists and sets the right-hand
     * buttons (delete and share on MY only). It then resets the templates and either clears them
     * or re-requests the JSON of that tab's remembered selection. The MY tab also reloads the
     * whole list, answered by GET_INFO_LIST_SUCCESS.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_btn_hot) {
            mCurViewType = CurViewType.HOT;
            setTitleBg(tv_btn_hot);
            setRecycler(recycler_hot_title, recycler_hot_content);
            setTitleRightBtn();

            // With no remembered selection, conversionData(null) leaves the freshly reset
            // templates in place and repaints.
            if (mServerVKeyHot == null) {
                setModelData();
                conversionData(null);
            } else {
                setModelData();
                JiLibApplication.mJPresenter.getHotVKeybyId(mServerVKeyHot.getKeypos_type_id(), mServerVKeyHot.getHot_id());
            }

        } else if (v == tv_btn_my) {
            JiLibApplication.mJPresenter.getMyVKey();
            mCurViewType = CurViewType.MY;
            setTitleBg(tv_btn_my);
            setRecycler(recycler_my);
            setTitleRightBtn(tv_btn_del, tv_btn_share);
            if (mServerVKeyInfo == null) {
                setModelData();
                conversionData(null);
            } else {
                setModelData();
                JiLibApplication.mJPresenter.getVKeybyId(mServerVKeyInfo.getKeypos_id());
            }

        } else if (v == tv_btn_reviewed) {
            mCurViewType = CurViewType.REVIEWED;
            setTitleBg(tv_btn_reviewed);
            setRecycler(recycler_reviewed);
            setTitleRightBtn();
            if (mServerVKeyReview == null) {
                setModelData();
                conversionData(null);
            } else {
                setModelData();
                JiLibApplication.mJPresenter.getReviewVKey(mServerVKeyReview.getReview_id());
            }
        } else if (v == tv_btn_edit_again) {
            mCurViewType = CurViewType.EDIT_AGAIN;
            setRecycler(recycler_edit_again);
            setTitleBg(tv_btn_edit_again);
            setTitleRightBtn();
            if (mEditAgainServerVKeyHot == null) {
                setModelData();
                conversionData(null);
            } else {
                setModelData();
                JiLibApplication.mJPresenter.getHotVKeybyId(mEditAgainServerVKeyHot.getKeypos_type_id(), mEditAgainServerVKeyHot.getHot_id());
            }
        } else if (v == tv_btn_key) {
            // Switches the edit panel between the key list and the direction list. Only the tab
            // colours and the visibility of the two lists change.
            setTitle(false, tv_btn_direction);
            setTitle(true, tv_btn_key);
            recycler_key.setVisibility(View.VISIBLE);
            recycler_direction.setVisibility(View.GONE);
        } else if (v == tv_btn_direction) {
            setTitle(true, tv_btn_direction);
            setTitle(false, tv_btn_key);
            recycler_key.setVisibility(View.GONE);
            recycler_direction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches every scheme action. Create and edit do their checks in the first chain and then
     * share the edit-entry block at the end. Every other action finishes within its own branch.
     */
    public void onButtonClick(View v) {
        if (v == tv_btn_collection) {
            Timber.i("收藏");
            favGameDpad();
        } else if (v == tv_btn_create) {
            // 创建
            if (myAdapter.getData().size() >= JPersenter.getUserKeyPosSaveLimit()) {
                toast("最多添加" + JPersenter.getUserKeyPosSaveLimit() + "个方案");
                return;
            }
            // The create limit is checked against the number of schemes in the MY list. The save
            // dialog checks it again before the add request.
            mOperationType = OperationType.CREATE;
            setModelData();
            conversionData(null);
        } else if (v == tv_btn_hot_use) {
            // Both are needed: mCurrentHotJsonData is filled only when GET_HOT_DATA_JSON_SUCCESS
            // arrives for a hot scheme.
            if (mServerVKeyHot == null || mCurrentHotJsonData == null) {
                toast("请选择按键");
                return;
            }
            mOperationType = OperationType.USE_HOT;
            useGameDpadStrategy(mCurrentHotJsonData);
        } else if (v == tv_btn_use) {
            if (mServerVKeyInfo == null) {
                toast("请选择按键");
                return;
            }
            // A scheme already marked in use is not applied or reported again.
            if (mServerVKeyInfo.getKeypos_using() == 1) {
                toast("已使用");
                return;
            }
            mOperationType = OperationType.USE;
            Timber.d("OperationType.USE # " + mServerVKeyInfo.getKeypos_id() + " " + mMyJsonData.get(mServerVKeyInfo.getKeypos_id()));
            // Applies the JSON cached under this keypos_id. That cache is filled when the row's
            // JSON request is answered.
            useGameDpadStrategy(mMyJsonData.get(mServerVKeyInfo.getKeypos_id()));

            // Marks only the chosen scheme as in use in the local list, so the in-use tag moves at
            // once. The server is told afterwards through useVKey.
            for (ServerVKeyInfo serverVKeyInfo : myAdapter.getData()) {
                if (serverVKeyInfo.getKeypos_id() == mServerVKeyInfo.getKeypos_id()) {
                    serverVKeyInfo.setKeypos_using((byte) 1);
                    mServerVKeyInfo.setKeypos_using((byte) 1);
                } else {
                    serverVKeyInfo.setKeypos_using((byte) 0);
                }
            }
            myAdapter.notifyDataSetChanged();
            // 上报使用的按键
            JiLibApplication.mJPresenter.useVKey(mServerVKeyInfo.getKeypos_id());
        } else if (v == tv_btn_edit) {
            // Only records which edit this is. The block after the chain checks for a selection
            // and opens the editor.
            if (tv_btn_edit.getText().toString().equals("编辑")) {
                mOperationType = OperationType.EDIT;
            } else {
                mOperationType = OperationType.ADMIN_EDIT_AGAIN;
            }
        } else if (v == tv_btn_share) {
            if (mServerVKeyInfo == null) {
                toast("请选择按键");
                return;
            }
            // Share validates the entered name first. If the name is unchanged, the scheme is
            // shared at once, answered by SHARE_SUCCESS or SHARE_FAILED. A new name is saved
            // first, and onServerVKeyUpdateKeyName then shares, because sharePopuView is set.
            new JIPopup(ac).showShareConfig(mServerVKeyInfo.getKeypos_name(), new JIPopup.SuccessListener() {
                @Override
                public void onSuccess(DialogUtil.CenterDialog popupView, String o) {
                    String keyName = o;
                    if (!JVKeyManager.VKeyEvent.isLegalChars(keyName)) {
                        toast("按键名称不合规");
                        return;
                    }
                    // Set before either request, because the rename callback uses a non-null
                    // sharePopuView to tell a share from a plain rename.
                    sharePopuView = popupView;
                    showProgress("", false);
                    Timber.d("showShareConfig keyName :" + keyName + " mServerVKeyInfo.getKeypos_name():" + mServerVKeyInfo.getKeypos_name());
                    if (keyName.equals(mServerVKeyInfo.getKeypos_name())) {
                        // 直接上报给服务器
                        JiLibApplication.mJPresenter.shareVKey(mServerVKeyInfo.getKeypos_id());
                    } else {
                        // 先更新按键名字
                        JiLibApplication.mJPresenter.editVKeyName(mServerVKeyInfo.getKeypos_id(), keyName);
                    }
                }

                @Override
                public void onError(Object error) {
                    toast(error.toString());
                }
            });
        } else if (v == tv_btn_del) {
            if (mServerVKeyInfo == null) {
                ToastUtils.showToast(BaseApplication.getInstance(), "请选择你要删除的方案", Toast.LENGTH_SHORT);
                return;
            }
            // Deletion runs only after confirmation. DELETE_SUCCESS clears the selection and
            // reloads the MY list.
            new JIPopup(ac).showMsgDialog("温馨提示", "删除后此方案不可恢复，您确定需要删 除此手柄方案？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JiLibApplication.mJPresenter.deleteVKeybyId(mServerVKeyInfo.getKeypos_id());
                }
            });
        } else if (v == tv_btn_on_trial) {
            // Applies the last loaded review JSON. useGameDpadStrategy then closes the panel
            // because the operation is ADMIN_TRY_USE.
            mOperationType = OperationType.ADMIN_TRY_USE;
            useGameDpadStrategy(mCurrentReviewJsonData);
        } else if (v == tv_btn_upload) {
            if (mEditAgainServerVKeyHot == null) {
                toast("没有选择按键");
                return;
            }
            // Uploads the JSON cached for the selected hot_id. That is either the server copy or
            // the latest local save made under ADMIN_EDIT_AGAIN.
            JiLibApplication.mJPresenter.adminEditHotVKey(mEditAgainServerVKeyHot.getKeypos_type_id(), mEditAgainServerVKeyHot.getHot_id(), mEditAgainJsonData.get(mEditAgainServerVKeyHot.getHot_id()));
        } else if (v == tv_btn_reviewed_ok) {
            if (mServerVKeyReview == null) {
                toast("请选择要审核的按键");
                return;
            }
            // Opens the review dialog prefilled with the scheme's current name, ready for the name
            // check and pass.
            et_review_name.setText(mServerVKeyReview.getKeypos_name());
            ll_dialog_review.setVisibility(View.VISIBLE);

        }

        // A shared edit entry for create and edit. EDIT needs a selected own scheme and
        // ADMIN_EDIT_AGAIN a selected hot scheme. It then shows the editor, opens it on the
        // direction list through performClick, and shows close, restore, save and save-and-close.
        if (v == tv_btn_create || v == tv_btn_edit) {
            switch (mOperationType) {
                case CREATE:
                    break;
                case EDIT:
                    if (mServerVKeyInfo == null) {
                        toast("请选择要编辑的按键");
                        return;
                    }
                    break;
                case ADMIN_EDIT_AGAIN:
                    if (mEditAgainServerVKeyHot == null) {
                        toast("请选择要编辑的按键");
                        return;
                    }
                    break;
            }

            isEditGameDpad(true);
            tv_btn_direction.performClick();
            setTitleRightBtn(tv_btn_close, tv_btn_reduction, tv_btn_save, tv_btn_save_close);
        }
    }

    /**
     * Replaces both lists with GameDpadConstant's templates and repaints. It runs before every
     * JSON request and every clear, so no previous scheme's mapping stays visible.
     */
    private void setModelData() {
        keyAdapter.setNewData(GameDpadConstant.initKey());
        directionAdapter.setNewData(GameDpadConstant.initDirection());
        initModelData();
    }

    /**
     * Close discards unsaved edits through rollback, leaves the editor and re-clicks the HOT or MY
     * tab to reload it. Restore asks for confirmation first. Save and save-and-close differ only
     * in isSaveClose.
     */
    public void onButtonRightTopClick(View v) {
        if (v == tv_btn_close) {
            rollback();
            isEditGameDpad(false);
            if (mCurViewType == CurViewType.HOT) {
                tv_btn_hot.performClick();
            } else if (mCurViewType == CurViewType.MY) {
                tv_btn_my.performClick();
            }
        } else if (v == tv_btn_reduction) {
            new JIPopup(ac).showMsgDialog("提示", "您确定需要将此手柄设置还原到上次 保存编辑状态？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.d("onClick 还原");
                    rollback();
                }
            });

        } else if (v == tv_btn_save) {
            isSaveClose = false;
            save();
        } else if (v == tv_btn_save_close) {
            isSaveClose = true;
            save();
        }
    }

    /**
     * Clearing the receive tag makes onEvent(VKeyEvent) ignore later results. The EventBus
     * subscription stays until onFinish.
     */
    public void close() {
        JVKeyManager.mReceiveTag = null;
        if (ac instanceof JiActivity) {
            mView.setVisibility(View.GONE);
        } else {
            ac.finish();
        }
    }

    /**
     * 还原
     */
    private void rollback() {
        // Rebuilds the editor from the last known JSON for the current operation. CREATE gives
        // blank templates. EDIT uses the last JSON fetched for the MY tab. ADMIN_EDIT_AGAIN uses
        // the server copy or the last local save. Other operations change nothing.
        if (mOperationType == OperationType.CREATE) {
            setModelData(); // 设置模拟数据
            conversionData(null);

        } else if (mOperationType == OperationType.EDIT) {
            setModelData();// 设置模拟数据
            List<BaseGameDpadStrategy.GameDpadEvent> list = JGameDpadManager.json2GameDpadEvent(mMyCurrentLastJsonData);
            conversionData(list);
        } else if (mOperationType == OperationType.ADMIN_EDIT_AGAIN) {
            setModelData();// 设置模拟数据
            List<BaseGameDpadStrategy.GameDpadEvent> list = JGameDpadManager.json2GameDpadEvent(mCurrentEditAgainLastJsonData);
            conversionData(list);
        }
    }

    /**
     * Serializes every event with Gson, key rows first and then direction rows. ADMIN_EDIT_AGAIN
     * only updates the local cache for the selected hot_id and leaves the editor, so the upload
     * button sends it later. Other operations go through the naming dialog.
     */
    private void save() {
        List<BaseGameDpadStrategy.GameDpadEvent> list = new ArrayList<>();
        for (GameDpadConstant.GameDpadUIEntity item : keyAdapter.getData()) {
            list.add(item.mGameDpadEvent);
        }
        for (GameDpadConstant.GameDpadUIEntity item : directionAdapter.getData()) {
            list.add(item.mGameDpadEvent);
        }
        String json = new Gson().toJson(list);

        if (mOperationType == OperationType.ADMIN_EDIT_AGAIN) {
            mCurrentEditAgainLastJsonData = json;
            mEditAgainJsonData.put(mEditAgainServerVKeyHot.getHot_id(), mCurrentEditAgainLastJsonData);
            isEditGameDpad(false);
            return;
        }

        // CREATE opens the dialog with an empty name. Other operations prefill the selected
        // scheme's current name.
        showSaveAnalogKey(mOperationType == OperationType.CREATE ? "" : mServerVKeyInfo.getKeypos_name(), json, list);
    }

    /**
     * The setting screen and the content area are never shown together.
     */
    private void goSetting(boolean b) {
        layout_setting.setVisibility(b ? View.VISIBLE : View.GONE);
        layout_content.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles every presenter result, but only while initData's tag is set. The results feed the
     * list adapters, the JSON caches and the success handlers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVKeyManager.VKeyEvent event) {
        if (JVKeyManager.mReceiveTag != JVKeyManager.EVENT_RECEIVE_TAG.GAME_DPAD) return;
        Timber.d("onEvent VKeyEvent:" + event);
        switch (event.event) {
            case GET_CONFIG_TYPE_SUCCESS:
                List<ServerVKeyConfigType> configTypes = (List<ServerVKeyConfigType>) event.data.get("data");
                Timber.d("GET_CONFIG_TYPE_SUCCESS # " + configTypes);
                for (ServerVKeyConfigType item : configTypes) {
                    // The entry with config_id 1 becomes the default category. It is removed and
                    // then re-added at index 0, so it heads the title list but is left out of the
                    // review types. For example, ids [3, 1, 2] give review types [3, 2] and titles
                    // [1, 3, 2].
                    if (item.getConfig_id() == 1) {
                        mServerVKeyConfigType = item;
                        break;
                    }
                }
                configTypes.remove(mServerVKeyConfigType);
                mReviewTypes.clear();
                List<String> strings = new ArrayList<>();

                for (ServerVKeyConfigType item : configTypes) {
                    mReviewTypes.add(item);
                    strings.add(item.getConfig_name());
                }
                // The spinner is attached, and a default type chosen, only when at least one
                // review type remains.
                if (mReviewTypes.size() > 0) {
                    mCurrentSelectReviewType = mReviewTypes.get(0);
                    sp_review_type.attachDataSource(strings);
                }
                hotTitleAdapter.setNewData(configTypes);
                hotTitleAdapter.addData(0, mServerVKeyConfigType);
                Timber.d("GET_CONFIG_TYPE_SUCCESS " + mServerVKeyConfigType);
                // Loading the config types immediately loads the default category's hot list.
                JiLibApplication.mJPresenter.getHotGameDpad(mServerVKeyConfigType.getConfig_id(), 0, mServerVKeyConfigType.getConfig_count());
                break;
            case GET_HOT_LIST_SUCCESS:
                List<ServerVKeyHot> serverVKeyHots = (List<ServerVKeyHot>) event.data.get("data");
                List<ServerVKeyHot> serverVKeyHotsPS2 = new ArrayList<>();
                for (ServerVKeyHot item : serverVKeyHots) {
                    // Only entries with keypos_type 1 are kept, the same filter used for the MY
                    // and review lists.
                    if (item.getKeypos_type() == 1) {
                        serverVKeyHotsPS2.add(item);
                    }
                }
                Timber.d("GET_HOT_LIST_SUCCESS # hots.size:" + serverVKeyHotsPS2.size());
                // An empty list clears the selection and the templates. Otherwise the first entry
                // is selected and its JSON requested.
                if (serverVKeyHotsPS2.size() == 0) {
                    mServerVKeyHot = null;
                    setModelData();// 设置模拟数据
                    conversionData(null);
                } else {
                    mServerVKeyHot = serverVKeyHotsPS2.get(0);
                    setModelData();// 设置模拟数据
                    JiLibApplication.mJPresenter.getHotVKeybyId(mServerVKeyHot.getKeypos_type_id(), mServerVKeyHot.getHot_id());
                }

                // The adapter is filled after mServerVKeyHot is set, so binding finds a selection.
                hotContentAdapter.setNewData(serverVKeyHotsPS2);
                break;
            case GET_HOT_DATA_JSON_SUCCESS: // 直接使用
                String mCurrentHotDataJson = (String) event.data.get("json");
                // Kept for the hot-use button, which refuses to run until this is filled.
                mCurrentHotJsonData = mCurrentHotDataJson;
                onServerVKeyHotSuccess(mCurrentHotDataJson);
                break;
            case GET_HOT_DATA_JSON_BY_ID_SUCCESS: // 二次编辑 需要保存 mCurrentEditAgainLastJsonData
                Timber.d((String) event.data.get("json"));
                // Cached under the current edit-again hot_id, so reselecting the row or uploading
                // reuses it.
                mCurrentEditAgainLastJsonData = (String) event.data.get("json");
                mEditAgainJsonData.put(mEditAgainServerVKeyHot.getHot_id(), mCurrentEditAgainLastJsonData);
                onServerVKeyHotSuccess(mCurrentEditAgainLastJsonData);
                break;
            case USER_ADD_SUCCESS:
                ServerVKeyInfo serverVKeyInfo = (ServerVKeyInfo) event.data.get("data");
                // The new scheme is appended, the editor closes, and the MY tab is re-clicked,
                // which also reloads the list from the server.
                myAdapter.addData(serverVKeyInfo);
                myAdapter.notifyDataSetChanged();
                isEditGameDpad(false);
                tv_btn_my.performClick();
                break;
            case GET_INFO_LIST_SUCCESS:
                List<ServerVKeyInfo> serverVKeyInfos = (List<ServerVKeyInfo>) event.data.get("data");
                List<ServerVKeyInfo> serverVKeyInfos11 = new ArrayList<>();
                // Every in-use entry selects itself and requests its JSON. If none is in use and
                // no selection exists, the first entry is selected. An existing selection with no
                // in-use entry is kept without reloading its JSON.
                for (ServerVKeyInfo item : serverVKeyInfos) {
                    if (item.getKeypos_type() == 1) {
                        if (item.getKeypos_using() == 1) {
                            mServerVKeyInfo = item;
                            setModelData();// 设置模拟数据
                            JiLibApplication.mJPresenter.getVKeybyId(mServerVKeyInfo.getKeypos_id());
                        }
                        serverVKeyInfos11.add(item);
                    }

                }

                myAdapter.setNewData(serverVKeyInfos11);
                if (mServerVKeyInfo == null) {
                    if (serverVKeyInfos11.size() > 0) {
                        mServerVKeyInfo = serverVKeyInfos11.get(0);
                        setModelData();// 设置模拟数据
                        JiLibApplication.mJPresenter.getVKeybyId(mServerVKeyInfo.getKeypos_id());
                    } else {
                        setModelData();// 设置模拟数据
                        conversionData(null);
                    }
                }

                break;
            case GET_DATA_JSON_SUCCESS:
                Timber.d((String) event.data.get("json"));
                // Becomes the state that rollback restores for EDIT, and is cached under the id
                // carried by the event for the use button.
                mMyCurrentLastJsonData = (String) event.data.get("json");
                int id = (int) event.data.get("id");
                Timber.d("GET_DATA_JSON_SUCCESS # " + id + " " + mMyCurrentLastJsonData);
                mMyJsonData.put(id, mMyCurrentLastJsonData);
                onGetMyJsonDataSuccess(mMyCurrentLastJsonData);
                break;
            case DELETE_SUCCESS:
                // The selection is cleared, so the reloaded list picks the in-use entry or the
                // first one.
                mServerVKeyInfo = null;
                JiLibApplication.mJPresenter.getMyVKey();
                ToastUtils.showToast(BaseApplication.getInstance(), "删除成功", Toast.LENGTH_LONG);
                break;
            case GET_REVIEW_LIST_SUCCESS:
                List<ServerVKeyReview> serverVKeyReviews = (List<ServerVKeyReview>) event.data.get("data");
                List<ServerVKeyReview> serverVKeyReviews11 = new ArrayList<>();
                for (ServerVKeyReview item : serverVKeyReviews) {
                    if (item.getKeypos_type() == 1) {
                        serverVKeyReviews11.add(item);
                    }
                }
                // Only the selection is set here. The review JSON is fetched when the tab is
                // clicked or a row is tapped.
                if (serverVKeyReviews11.size() > 0) {
                    mServerVKeyReview = serverVKeyReviews11.get(0);
                } else {
                    mServerVKeyReview = null;
                }
                reviewAdapter.setNewData(serverVKeyReviews11);
                break;
            case GET_EDIT_AGAIN_LIST_SUCCESS:
                List<ServerVKeyHot> serverVKeyHots2 = (List<ServerVKeyHot>) event.data.get("data");

                List<ServerVKeyHot> ps2 = new ArrayList<>();
                // Copies every entry, with no keypos_type filter.
                for (ServerVKeyHot item : serverVKeyHots2) {
                    ps2.add(item);
                }
                if (ps2.size() > 0) {
                    mEditAgainServerVKeyHot = ps2.get(0);
                } else {
                    mEditAgainServerVKeyHot = null;
                }

                editAgainAdapter.setNewData(ps2);
                break;
            case SHARE_SUCCESS:
                String share = (String) event.data.get("msg");
                onServerShareVKeySuccess(share);
                break;
            case SHARE_FAILED:
                // A failed share closes the share dialog and forgets it before the common failure
                // handling.
                if (sharePopuView != null) {
                    sharePopuView.dismiss();
                    sharePopuView = null;
                }
                onVKeyServerFailed((int) event.data.get("packetId"), (String) event.data.get("msg"));
                break;
            case UPDATE_NAME_SUCCESS:
                onServerVKeyUpdateKeyName((int) event.data.get("result"));
                break;
            case FAILED:
                onVKeyServerFailed((int) event.data.get("packetId"), (String) event.data.get("msg"));
                break;
            case CHECK_NAME_SUCCESS:
                // result 0 means the name is free, as shown by onCheckVKeyNameSuccess.
                byte checkResult = (byte) event.data.get("result");
                String name = (String) event.data.get("name");
                onCheckVKeyNameSuccess(checkResult, name);
                break;
            case REVIEW_SUCCESS: {
                byte result = (byte) event.data.get("result");
                int review_id = (int) event.data.get("id");
                String val = (String) event.data.get("msg");
                onServerReviewVKeySuccess(result, review_id, val);
                break;
            }
            case GET_GAME_LIST_SUCCESS: // 游戏
                List<Game> data = (List<Game>) event.data.get("data");
                onServerGameIdListSuccess(data);
                break;
            case EDIT_AGAIN_SUCCESS: // 编辑同服务器 [上传]
                int result = (int) event.data.get("result");
                String msg = (String) event.data.get("msg");
                onServerEditAgainVKeySuccess(result, msg);
                break;
            case FAV_SUCCESS: // 收藏
                ServerVKeyInfo info = (ServerVKeyInfo) event.data.get("data");
                onServerVKeyFavSuccess(info);
                break;
            case GET_REVIEW_JSON_DATA_SUCCESS:
                int reviewId = (int) event.data.get("id");
                String reviewJson = (String) event.data.get("json");
                onServerReviewVKeyDataSuccess(reviewId, reviewJson);
                break;
            case EDIT_SUCCESS:
                String editMsg = (String) event.data.get("msg");
                onServerVKeyEditSuccess(editMsg);
                break;
        }
    }

    /**
     * Called on EDIT_SUCCESS. It hides the loader, leaves the editor and restores the MY tab's
     * delete and share buttons. It also closes the panel when save-and-close started the save.
     */
    public void onServerVKeyEditSuccess(String msg) {
        dismissProgress();
        toast(msg);
        isEditGameDpad(false);
        setTitleRightBtn(tv_btn_del, tv_btn_share);
        if (isSaveClose) {
            close();
        }
    }

    /**
     * Kept so the trial button can apply exactly this review's JSON, then shown in the editor
     * lists.
     */
    private void onServerReviewVKeyDataSuccess(int reviewId, String reviewJson) {
        mCurrentReviewJsonData = reviewJson;
        List<BaseGameDpadStrategy.GameDpadEvent> list = JGameDpadManager.json2GameDpadEvent(reviewJson);
        conversionData(list);
    }

    /**
     * The favourited scheme is added to the MY list locally, without reloading.
     */
    public void onServerVKeyFavSuccess(ServerVKeyInfo info) {
        dismissProgress();
        myAdapter.addData(info);
        toast("收藏成功");
    }

    /**
     * result 0 is success, after which the admin hot list is requested again. Any other result
     * shows the server message.
     */
    public void onServerEditAgainVKeySuccess(int result, String msg) {
        if (result == 0) {
            toast("按键编辑成功");
            // 更新本地列表
            JiLibApplication.mJPresenter.adminGetHotVKeyList();
        } else {
            toast(msg);
        }
    }

    /**
     * Rebuilds the game list and spinner in the same order and defaults the selection to the first
     * game when one exists.
     */
    public void onServerGameIdListSuccess(List<Game> data) {
        mReviewGameList.clear();
        mReviewGameList.addAll(data);
        List<String> games = new ArrayList<>();
        for (Game game : mReviewGameList) {
            games.add(game.getName());
        }
        if (mReviewGameList.size() > 0) {
            mCurrentSelectReviewGame = mReviewGameList.get(0);
        }
        sp_review_game.attachDataSource(games);
    }

    /**
     * result 0 shows the name as available. Any other value shows it as a duplicate.
     */
    public void onCheckVKeyNameSuccess(byte result, String name) {
        tv_check_name_state.setVisibility(View.VISIBLE);
        if (result == 0) {
            tv_check_name_state.setTextColor(Color.parseColor("#86FF02"));
            tv_check_name_state.setText("名称可用");
        } else {
            tv_check_name_state.setTextColor(Color.RED);
            tv_check_name_state.setText("有重复名称");
        }
    }

    /**
     * On success, the dialog closes and the review list reloads. The server message is shown as a
     * popup and a toast whatever the result.
     */
    public void onServerReviewVKeySuccess(byte result, int review_id, String msg) {
        if (result == 0) {
            tv_check_name_state.setVisibility(View.INVISIBLE);
            ll_dialog_review.setVisibility(View.GONE);
            // 从服务器获取数据
            JiLibApplication.mJPresenter.getReviewVKeyList();
        }
        new JIPopup(ac).showAdoptReview(msg);
        toast(msg);
    }

    /**
     * For these two packet ids nothing happens, and the loader is left as it is. Every other
     * failure hides the loader and shows the message.
     */
    public void onVKeyServerFailed(int packetId, String msg) {
        if (packetId == 547
                || packetId == 783) {
            // 不用管
        } else {
            dismissProgress();
            toast(msg);
        }
    }

    /**
     * A successful rename reloads the MY list. It then shares if a share dialog is pending, or
     * confirms the save otherwise. The EDIT save path nulls sharePopuView before renaming, so it
     * always takes the save branch.
     */
    public void onServerVKeyUpdateKeyName(int result) {
        if (result == 0) {
            // 名称修改成功
            JiLibApplication.mJPresenter.getMyVKey();
            if (sharePopuView != null) {
                JiLibApplication.mJPresenter.shareVKey(mServerVKeyInfo.getKeypos_id());
            } else {
                toast("保存成功");
            }
        } else {
            dismissProgress();
            toast("修改按键名称失败");
        }
    }

    /**
     * Reloads the MY list, hides the loader and closes any pending share dialog.
     */
    public void onServerShareVKeySuccess(String msg) {
        JiLibApplication.mJPresenter.getMyVKey();
        dismissProgress();
        toast(msg);
        if (sharePopuView != null) {
            sharePopuView.dismiss();
            sharePopuView = null;
        }
    }

    /**
     * Parses the scheme's JSON, keeps a copy of the events in mGameDpadEventList, and shows them
     * in the editor.
     */
    private void onGetMyJsonDataSuccess(String json) {
        List<BaseGameDpadStrategy.GameDpadEvent> list = JGameDpadManager.json2GameDpadEvent(json);
        mGameDpadEventList = new ArrayList<>();
        mGameDpadEventList.addAll(list);
        conversionData(list);
    }

    /**
     * Shows hot and edit-again JSON in the editor lists.
     */
    private void onServerVKeyHotSuccess(String json) {

        List<BaseGameDpadStrategy.GameDpadEvent> list = JGameDpadManager.json2GameDpadEvent(json);

        conversionData(list);

    }

    /**
     * 转换数据到 UI
     *
     * @param list 键位数据
     */
    private void conversionData(List<BaseGameDpadStrategy.GameDpadEvent> list) {
        // A null or empty list resets both adapters to templates. Otherwise each returned event
        // replaces the event of any template row with the same eventCode. Returned codes with no
        // template row are dropped, and rows with no returned event keep their template event. For
        // example, a list holding only eventCode 7 changes just that row before the picture
        // repaints.
        Timber.i("当前：" + new Gson().toJson(list));
        if (list != null && list.size() > 0) {

            for (BaseGameDpadStrategy.GameDpadEvent item : list) { // 传回的数据
                // 按键
                for (int i = 0; i < keyAdapter.getItemCount(); i++) { // 本地模拟数据
                    GameDpadConstant.GameDpadUIEntity uiEntity = keyAdapter.getItem(i); // 本地模拟数据
                    if (uiEntity.mGameDpadEvent.eventCode == item.eventCode) {
                        uiEntity.mGameDpadEvent = item;
                        keyAdapter.setData(i, uiEntity);
                        Timber.i("handle json:" + new Gson().toJson(keyAdapter.getItem(i)));
                    }
                }
                // 方向
                for (int i = 0; i < directionAdapter.getItemCount(); i++) {
                    GameDpadConstant.GameDpadUIEntity uiEntity = directionAdapter.getItem(i); // 本地模拟数据
                    if (uiEntity.mGameDpadEvent.eventCode == item.eventCode) {
                        uiEntity.mGameDpadEvent = item;
                        directionAdapter.setData(i, uiEntity);
                        Timber.i("handle json:" + new Gson().toJson(directionAdapter.getItem(i)));
                    }
                }
            }
        } else {

            keyAdapter.setNewData(GameDpadConstant.initKey());
            directionAdapter.setNewData(GameDpadConstant.initDirection());

        }

        initModelData();
    }

    /**
     * Hides every right-hand button and the operation row. The row and the given buttons are shown
     * again only when at least one view is passed.
     */
    private void setTitleRightBtn(View... views) {
        layout_btn_op.setVisibility(View.GONE);
        tv_btn_close.setVisibility(View.GONE);
        tv_btn_reduction.setVisibility(View.GONE);
        tv_btn_save.setVisibility(View.GONE);
        tv_btn_del.setVisibility(View.GONE);
        tv_btn_save_close.setVisibility(View.GONE);
        tv_btn_share.setVisibility(View.GONE);
        if (views != null && views.length > 0) {
            layout_btn_op.setVisibility(View.VISIBLE);
            for (View v :
                    views) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Local JSON caches: mMyJsonData is keyed by keypos_id and mEditAgainJsonData by hot_id. Rows
     * already fetched then need no new request.
     */
    HashMap<Integer, String> mMyJsonData = new HashMap<>();
    HashMap<Integer, String> mEditAgainJsonData = new HashMap<>();
    /**
     * MY 当前最新的字符串
     */
    String mMyCurrentLastJsonData;
    /**
     * The last JSON for the selected edit-again scheme, from the server or from a local save.
     * rollback restores it.
     */
    String mCurrentEditAgainLastJsonData; // 二次编辑更新数据
    String mCurrentReviewJsonData;
    String mCurrentHotJsonData;

    /**
     * Parses the JSON into events through a Gson TypeToken and installs them as the active
     * strategy. In pass mode it records a mapping preference and switches to mapping only if a
     * controller is connected and the new key map is non-empty. Trials and hot uses then close the
     * panel.
     */
    public void useGameDpadStrategy(String json) {
        Timber.d("useGameDpadStrategy # " + json);
        Type type = new TypeToken<List<BaseGameDpadStrategy.GameDpadEvent>>() {
        }.getType();
        List<BaseGameDpadStrategy.GameDpadEvent> gameDpadEvents = new Gson().fromJson(json, type);
        JGameDpadManager.setCurrentStrategy(gameDpadEvents);
        if (BaseGameDpadStrategy.isPassMode) {
            userPreferMappingMode = true;
            SPUtil.setIsDpadPreferMapping(true);
            if (!hasGameDpadDeviceConnected) {
                toast("当前未连接手柄");
            } else if (!JGameDpadManager.mStrategy.mEventKeysMap.isEmpty()) { // 有映射表才切
                JiLibApplication.mJPresenter.setGameDpadMode(1);
            }
        }

        if (mOperationType == OperationType.ADMIN_TRY_USE || mOperationType == OperationType.USE_HOT) close();
    }


    /**
     * 收藏接口
     */
    private void favGameDpad() {
        // Favouriting needs a selected hot scheme and stays under the server's total-count limit.
        // A name already in the MY list is refused. FAV_SUCCESS then adds the returned scheme.
        if (mServerVKeyHot == null) {
            toast("请选择按键");
            return;
        }
        // 本地验证存储空间是否已满
        if (JPersenter.mUserKeyPosTotalCount >= JPersenter.getUserKeyPosSaveLimit()) {
            toast("收藏的按键已达上限。");
            return;
        }

        for (ServerVKeyInfo serverVKeyInfo : myAdapter.getData()) {
            if (mServerVKeyHot.getKeypos_name().equals(serverVKeyInfo.getKeypos_name())) {
                toast("您已经收藏了此按键名字");
                return;
            }
        }
        showProgress("", false);
        JiLibApplication.mJPresenter.favHotVKeybyId(mServerVKeyHot.getKeypos_type_id(), mServerVKeyHot.getHot_id());
    }

    /**
     * The one-element array lets the anonymous listeners share the EditText, which exists only
     * once the popup's onCreated has run. Confirm requires a non-empty name of at most 20 allowed
     * characters. CREATE then checks for duplicates and the limit before userAddGameDpad. EDIT
     * applies the JSON at once if the scheme is in use, caches it, renames if needed and sends
     * editVKey.
     */
    public void showSaveAnalogKey(String val, String json, List<BaseGameDpadStrategy.GameDpadEvent> list) {
        EditText[] et_content = new EditText[1];

        DialogUtil.CenterDialog mPopupView = JiLibApplication.getInstance().mDialogUtil.createJiDialog(ac, R.layout.layout_dialog_ji_edit, "", "请输入按键名字", null);
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.setViewVisibility(R.id.tv_other_save, View.GONE);
        mPopupView.iCustomData.setTextData(R.id.tv_cancel, "取消");
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, "确定");
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupView.dismiss();
            }
        });

        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String save = et_content[0].getText().toString();
                Timber.d("showSaveAnalogKey save:" + save);
                if (TextUtils.isEmpty(save)) {
                    toast("名称不能为空。");
                } else if (save.length() > 20) {
                    toast("名称长度不能超过20个字。");
                } else if (!JVKeyManager.VKeyEvent.isLegalChars(save)) {
                    toast("按键名称不合规");
                } else {
                    // After any of the three validation toasts, the dialog still closes at the end
                    // of this handler. Only CREATE's duplicate and limit returns leave it open.
                    switch (mOperationType) {
                        case CREATE:
                            boolean hasName = false;
                            for (ServerVKeyInfo serverVKeyInfo : myAdapter.getData()) {
                                if (save.equals(serverVKeyInfo.getKeypos_name())) {
                                    hasName = true;
                                    break;
                                }
                            }
                            if (hasName) {
                                toast("您已经添加此方案名字");
                                return;
                            }

                            if (myAdapter.getData().size() >= JPersenter.getUserKeyPosSaveLimit()) {
                                toast("最多添加" + JPersenter.getUserKeyPosSaveLimit() + "个方案");
                                return;
                            }
                            JiLibApplication.mJPresenter.userAddGameDpad(save, json);
                            break;
                        case EDIT:
                            // 保存数据到本地
                            if (mServerVKeyInfo.getKeypos_using() == 1) {
                                // An in-use scheme is applied to the live strategy before the
                                // server confirms the edit.
                                useGameDpadStrategy(json);
                            }
                            Timber.d("编辑保存前 ： " + mMyJsonData.get(mServerVKeyInfo.getKeypos_id()));
                            Timber.d("编辑保存后 ： " + json);
                            mMyJsonData.put(mServerVKeyInfo.getKeypos_id(), json);
                            showProgress("", false);
                            // A changed name is sent before the JSON and also updated on the local
                            // entry.
                            if (!save.equals(mServerVKeyInfo.getKeypos_name())) {
                                // 先更新按键名字
                                sharePopuView = null;
                                JiLibApplication.mJPresenter.editVKeyName(mServerVKeyInfo.getKeypos_id(), save);
                                mServerVKeyInfo.setKeypos_name(save);
                            }
                            JiLibApplication.mJPresenter.editVKey(mServerVKeyInfo.getKeypos_id(), json);
                            break;
                    }
                }
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupView.dismiss();
            }
        });
        // Fills the EditText holder when the popup is created, caps input at 20 characters and
        // prefills the given name.
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                et_content[0] = mPopupView.findViewById(R.id.et_content);
                et_content[0].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                et_content[0].setText(val);
            }
        };

        mPopupView.iCustomData.setViewVisibility(R.id.tv_confirm, View.VISIBLE);
    }

    public void toast(String msg) {
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public void dismissProgress() {
        // Dismissal is posted to the popup view's message queue, not run directly in this call.
        mLoadingPopupView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingPopupView.dismiss();
            }
        });
    }

    /**
     * The same flag controls whether a touch outside or the back key dismisses the loader.
     */
    public void showProgress(String title, boolean canceledOnTouchOutside) {
        mLoadingPopupView.popupInfo.isDismissOnTouchOutside = canceledOnTouchOutside;
        mLoadingPopupView.popupInfo.isDismissOnBackPressed = canceledOnTouchOutside;
        mLoadingPopupView.setTitle(title);
        mLoadingPopupView.show();
    }

    /**
     * Undoes the constructor's EventBus registration. Without it, this helper keeps receiving
     * events.
     */
    public void onFinish() {
        EventBus.getDefault().unregister(this);
    }

    public void onFinish2() {
        EventBus.getDefault().unregister(this);
    }
}
