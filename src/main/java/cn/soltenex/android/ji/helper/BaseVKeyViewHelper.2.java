package cn.soltenex.android.ji.helper;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.CustomVKeyUtil;
import cn.soltenex.android.views.CircleWheelEditView;
import cn.soltenex.android.views.CombinationEditView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.GameDpadCombinationEditView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.RoundView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;

/**
 * Abstract base that wires the virtual-key editor UI: it finds every view under mView, installs
 * listeners on the keyboard, the combination and wheel editors, the game-pad editor and the review
 * spinners, and is itself the click, touch and refresh listener for them.
 */
public abstract class BaseVKeyViewHelper implements View.OnClickListener, SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    private FrameLayout fl_vkey_preview_container;
    private ImageView iv_pre_preview_close;
    private View ll_vkey_cons_in;
    public View tv_vkey_help;
    public ImageView iv_help;
    public View ll_help;
    private View ll_preview_cons;
    private View tv_vkey_game_dpad;
    private View tv_vkey_game_dpad_out;
    private View tv_vkey_game_dpad_combination;
    private View tv_vkey_game_dpad_save;
    public TextView tv_gm_title;
    public TextView tv_gm_title_msg;
    public TextView tv_vkey_review_edit;
    private TextView tv_toReview;
    private TextView tv_edit_again;
    public ImageView iv_cons_close;
    private View layout_preview;
    public View tv_preview_exit;
    public View tv_preview_delete;
    public View tv_preview_collection;
    public View tv_preview_use;
    public View tv_preview_edit;
    private TextView tv_exit_change;

    public FrameLayout fl_custom_vkey_choose_container;
    public View fl_custom_vkey_choose_container_content;
    private CircleWheelEditView circleWheelEditView;
    private CombinationEditView combinationEditView;
    private GameDpadCombinationEditView gameDpadCombinationEditView;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;
    public FrameLayout fl_custom_vkey_container;
    public View ll_custom_vkey_add_change_touch_mode;
    public View ll_custom_vkey_mouse_lr_sw;
    public View ll_custom_vkey_touch_lr_sw;
    public View ll_custom_vkey_mouse_mode;
    public View ll_custom_vkey_lock_screen_slide;
    public View ll_custom_vkey_aim;
    public View ll_custom_vkey_add_mouse_left;
    public View ll_custom_vkey_add_mouse_right;
    public View ll_custom_vkey_add_mouse_middle;
    public View ll_custom_vkey_add_scroller_up;
    public View ll_custom_vkey_add_scroller_down;
    public View ll_custom_vkey_add_mouse_move;
    public View ll_custom_vkey_add_shake_wasd;
    public View ll_custom_vkey_add_shake_arrow;
    public View ll_custom_vkey_add_fire;
    public View ll_custom_vkey_add_combination;
    public View ll_custom_vkey_add_tool_ring;
    public View ll_custom_vkey_add_support_vertical;
    public View ll_custom_vkey_add_support_horizontal;
    public View iv_custom_vkey_add_mouse_left;
    public View tv_custom_vkey_add_mouse_left;//左键
    public View v_custom_vkey_cancel;
    public View v_custom_vkey_game_dpad;
    public View v_custom_vkey_help;
    public TextView btn_new_custom2;
    public View ll_dialog_review;
    public View afl_layout;
    public View ll_vkey_adjust;
    public View ll_vkey_adjust_alpha;
    public SeekBar seek_vkey_alpha;
    public SeekBar seek_vkey_rate;
    public TextView tv_vkey_alpha_value;
    public View tv_vkey_alpha;
    public View tv_vkey_rate;
    public TextView tv_vkey_rate_value;
    public View tv_vkey_adjust_ok;
    public View ll_vkey_review;
    public TextView tv_vkey_review;
    public SwipeRefreshLayout refreshView;
    public View iv_review_dialog_close;
    public TextView tv_check_name_state;
    public View tv_check_name;
    public View tv_dialog_review_pass;
    public View ll_vkey_adjust_rate;
    public Game mCurrentSelectGame;
    private ServerVKeyConfigType mCurrentSelectType;
    public View fl_vkey_custom;
    public View tv_vkey_review_preview;
    public View tv_vkey_review_use;
    public NiceSpinner sp_review_game;
    public NiceSpinner sp_review_type;
    public EditText et_review_name;
    public View iv_vkey_exit;
    public View iv_vkey_review_exit;
    public View tv_vkey_fav;
    public View ll_vkey_choose;
    public View ll_vkey_cons;
    public FrameLayout fl_vkey_container;
    public View ll_vkey_config_cons;
    public View ll_vkey_config_cons_container;
    public ImageView iv_cons_state;
    public View iv_aim;
    public View ll_vkey_config_cons_container_mouse_and_key;
    public View ll_vkey_game_dpad_cons;
    public TextView tv_vkey_out;
    public View ll_search;
    public View tv_vkey_del;
    public View tv_vkey_hide;
    public View tv_vkey_change;
    public View tv_vkey_edit;
    public View layout_search;
    public View ll_vkey_choose_mouse;
    public View ll_vkey_choose_shake;
    public View ll_vkey_choose_support;
    public View iv_custom_vkey_choose_container_close;
    public JKeyBoardView mJKeyBoardView;
    public View tv_keyboard;
    public TextView tv_vkey_my;
    public TextView tv_vkey_sys;
    public EditText et_search;
    public View dialog;

    public boolean isCustomVkeyMode;
    public View mView;

    private CustomKeyView mCurrentEditCombination;

    /**
     * Must run after mView and dialog are set, because every lookup below goes through one of
     * them; a missing id yields null, and the views used right away (keyboard, editors, spinners,
     * refresh, search fields) would then throw on their first call.
     */
    private void initView() {

        // initHomeRecycle runs first, before any field below is assigned, so it cannot rely on
        // views this method looks up.
        initHomeRecycle();
        tv_vkey_help = mView.findViewById(R.id.tv_vkey_help);
        iv_help = (ImageView) mView.findViewById(R.id.iv_help);
        ll_help = (View) mView.findViewById(R.id.ll_help);
        tv_exit_change = (TextView) mView.findViewById(R.id.tv_exit_change);

        ll_custom_vkey_add_change_touch_mode = (View) mView.findViewById(R.id.ll_custom_vkey_add_change_touch_mode);


        refreshView = mView.findViewById(R.id.refresh);

        iv_aim = (View) mView.findViewById(R.id.iv_aim);

        iv_custom_vkey_add_mouse_left = (View) mView.findViewById(R.id.iv_custom_vkey_add_mouse_left);
        tv_custom_vkey_add_mouse_left = (View) mView.findViewById(R.id.tv_custom_vkey_add_mouse_left);

        tv_vkey_review_preview = (View) mView.findViewById(R.id.tv_vkey_review_preview);
        tv_vkey_review_use = (View) mView.findViewById(R.id.tv_vkey_review_use);

        tv_check_name_state = (TextView) mView.findViewById(R.id.tv_check_name_state);
        tv_check_name = (View) mView.findViewById(R.id.tv_check_name);
        et_review_name = (EditText) mView.findViewById(R.id.et_review_name);
        mJKeyBoardView = (JKeyBoardView) mView.findViewById(R.id.keyboard);
        mJKeyBoardView.setJKeyListener(new JKeyBoardView.JKeyListener() {
            @Override
            public void onJKeyDown(KeyView keyView) {

            }

            @Override
            public void onJKeyUp(KeyView keyView) {
                // Keys only become on-screen buttons while custom key mode is on; outside it a key
                // release does nothing here.
                if (isCustomVkeyMode) {
                    int scanCode = keyView.getScanCode();
                    // scan codes -2 and -3 add no key; -1 hides the keyboard
                    if (scanCode == -2 || scanCode == -3) {
                        return;
                    }
                    // Closing the keyboard re-enables the key button so it can be opened again,
                    // and hides both this keyboard and the activity's keyboard layout when an
                    // activity is attached.
                    if (scanCode == -1) {
                        Timber.d("hide.........");
                        v_custom_vkey_key.setEnabled(true);
                        mJKeyBoardView.setVisibility(View.INVISIBLE);
                        if (mJiActivity != null) {
                            mJiActivity.layout_keyboard.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }

                    // Each other released key becomes a new round button that carries the key's
                    // text and scan code, starts without long press, and swaps between the normal
                    // and pressed images.
                    CustomRoundView scrollView = new CustomRoundView(mActivity);
                    scrollView.setText(keyView.getText());
                    scrollView.setTextColor(Color.WHITE);
                    scrollView.setGravity(Gravity.CENTER);
                    scrollView.setTypeface(Typeface.DEFAULT_BOLD);
                    scrollView.setScanCode(keyView.getScanCode());
                    scrollView.setLongPress(false);
                    scrollView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_char_normal));
                    scrollView.setNormalBackground(R.mipmap.key_char_normal);
                    scrollView.setPressBackground(R.mipmap.key_char_press);
                    addCustomRoundButton(scrollView);
                }
            }
        });
        iv_review_dialog_close = mView.findViewById(R.id.iv_review_dialog_close);
        tv_dialog_review_pass = mView.findViewById(R.id.tv_dialog_review_pass);
        sp_review_game = (NiceSpinner) mView.findViewById(R.id.sp_review_game);
        sp_review_type = (NiceSpinner) mView.findViewById(R.id.sp_review_type);
        combinationEditView = (CombinationEditView) mView.findViewById(R.id.combinationEditView);
        combinationEditView.setListener(new CombinationEditView.Listener() {
            @Override
            public void onSave(List<CustomRoundView> customRoundViewList, boolean edit) {
                // In edit mode the chosen keys replace those of the key being edited, and the edit
                // is then reported as a click on that key; this relies on mCurrentEditCombination
                // having been set before the editor opened, or the call throws.
                if (edit) {
                    mCurrentEditCombination.setCombination(customRoundViewList);
                    onCusKeyViewClick(mCurrentEditCombination);
                } else {
                    // A new combination is a single round button with the combination flag set,
                    // holding the chosen keys as its parts.
                    CustomRoundView custom = new CustomRoundView(mActivity);
                    // scan code -4 marks a combination key
                    custom.setScanCode(-4);
                    custom.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_char_normal));
                    custom.setNormalBackground(R.mipmap.key_char_normal);
                    custom.setPressBackground(R.mipmap.key_char_press);
                    custom.setGravity(Gravity.CENTER);
                    custom.setCombination(true);
                    custom.setCombination(customRoundViewList);
                    addCustomRoundButton(custom);
                }
            }
        });
        circleWheelEditView = (CircleWheelEditView) mView.findViewById(R.id.circleWheelEditView);
        circleWheelEditView.setListener(new CircleWheelEditView.Listener() {
            @Override
            public void onSave(List<CustomKeyView> customKeyViewList) {
                // The wheel editor always edits an existing key, so mCurrentEditCombination must
                // be non-null here; the key is marked as a combination after its parts are set.
                mCurrentEditCombination.setCombination(customKeyViewList);
                mCurrentEditCombination.setCombination(true);
                onCusKeyViewClick(mCurrentEditCombination);
            }
        });
        gameDpadCombinationEditView = (GameDpadCombinationEditView) mView.findViewById(R.id.gameDpadCombinationEditView);
        gameDpadCombinationEditView.setListener(new GameDpadCombinationEditView.Listener() {
            @Override
            public void onSave(List<CustomRoundView> customRoundViewList, boolean edit) {
                // Same flow as the combination editor above; new buttons also get key mode 1, the
                // mode used by the game-pad buttons created below.
                if (edit) {
                    mCurrentEditCombination.setCombination(customRoundViewList);
                    onCusKeyViewClick(mCurrentEditCombination);
                } else {
                    CustomRoundView custom = new CustomRoundView(mActivity);
                    custom.setKeyMode(1);
                    custom.setScanCode(-4);
                    custom.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_char_normal));
                    custom.setNormalBackground(R.mipmap.key_char_normal);
                    custom.setPressBackground(R.mipmap.key_char_press);
                    custom.setGravity(Gravity.CENTER);
                    custom.setCombination(true);
                    custom.setCombination(customRoundViewList);
                    addCustomRoundButton(custom);
                }
            }
        });
        ll_vkey_game_dpad_cons = (View) mView.findViewById(R.id.ll_vkey_game_dpad_cons);
        tv_vkey_game_dpad = (View) mView.findViewById(R.id.tv_vkey_game_dpad);
        tv_vkey_game_dpad_out = (View) mView.findViewById(R.id.tv_vkey_game_dpad_out);
        tv_vkey_game_dpad_combination = (View) mView.findViewById(R.id.tv_vkey_game_dpad_combination);
        tv_vkey_game_dpad_save = (View) mView.findViewById(R.id.tv_vkey_game_dpad_save);
        layout_vkey_gamedpad_edit = (VKeyGameDpadView) mView.findViewById(R.id.layout_vkey_gamedpad_edit);
        layout_vkey_gamedpad_edit.setListener(new VKeyGameDpadView.Listener() {
            @Override
            public void onViewClick(View view) {
                // A pad button adds a round button whose normal and pressed images are chosen from
                // its scan code, with key mode 1 and the same label.
                if (view instanceof RoundView) {
                    RoundView roundView = (RoundView) view;
                    CustomRoundView custom = new CustomRoundView(mActivity);
                    custom.setScanCode(roundView.getScanCode());
                    custom.setBackgroundResource(CustomVKeyUtil.getVKeyGameDpadBackground(roundView.getScanCode()));
                    custom.setNormalBackground(CustomVKeyUtil.getVKeyGameDpadBackground(roundView.getScanCode()));
                    custom.setPressBackground(CustomVKeyUtil.getVKeyGameDpadPressBackground(roundView.getScanCode()));
                    custom.setGravity(Gravity.CENTER);
                    custom.setKeyMode(1);
                    custom.setText(roundView.getText());
                    addCustomRoundButton(custom);
                } else if (view instanceof RockerView) {
                    // A rocker is added for any rocker type, but a right rocker is refused with a
                    // toast once checkGameDpadRightRock(false) reports the limit is reached.
                    RockerView rockerView = (RockerView) view;
                    Timber.d("................" + rockerView);
                    // rocker type 1 is the right rocker
                    if (rockerView.getRockerType() == 1 && checkGameDpadRightRock(false)) {
                        showToastMsg("已超出添加R摇杆最大值，添加失败");
                    } else {
                        // The new rocker keeps the source rocker's type and its long-press and
                        // continuous settings.
                        addCustomRock(1, 2, rockerView.getRockerType(), rockerView.isLongPress, rockerView.isContinuous);
                    }
                }
            }
        });
        iv_cons_state = (ImageView) mView.findViewById(R.id.iv_cons_state);

        ll_vkey_config_cons_container = (View) mView.findViewById(R.id.ll_vkey_config_cons_container);
        iv_import_bg_image = (ImageView) mView.findViewById(R.id.iv_import_bg_image);
        // With an activity attached, the background image import button is hidden.
        if (mJiActivity != null) {
            iv_import_bg_image.setVisibility(View.GONE);
        }
        // Runs before the fields below it are assigned, so it cannot depend on them.
        initKeySetView();
        iv_cons_close = (ImageView) mView.findViewById(R.id.iv_cons_close);
        iv_cons_close.setOnClickListener(this);
        ll_vkey_cons_in = (View) mView.findViewById(R.id.ll_vkey_cons_in);
        // Looked up in dialog first and then reassigned from mView below, so the mView lookup is
        // the one that remains.
        ll_vkey_review = dialog.findViewById(R.id.ll_vkey_review);
        tv_keyboard = (View) mView.findViewById(R.id.tv_keyboard);
        tv_toReview = (TextView) mView.findViewById(R.id.tv_toReview);
        tv_edit_again = (TextView) mView.findViewById(R.id.tv_edit_again);
        tv_gm_title = (TextView) mView.findViewById(R.id.tv_gm_title);
        tv_gm_title_msg = (TextView) mView.findViewById(R.id.tv_gm_title_msg);
        tv_vkey_review_edit = (TextView) mView.findViewById(R.id.tv_vkey_review_edit);
        fl_vkey_preview_container = (FrameLayout) mView.findViewById(R.id.fl_vkey_preview_container);
        iv_pre_preview_close = (ImageView) mView.findViewById(R.id.iv_pre_preview_close);
        layout_preview = (View) mView.findViewById(R.id.layout_preview);
        ll_preview_cons = (View) mView.findViewById(R.id.ll_preview_cons);
        tv_preview_exit = (View) mView.findViewById(R.id.tv_preview_exit);
        tv_preview_delete = (View) mView.findViewById(R.id.tv_preview_delete);
        tv_preview_collection = (View) mView.findViewById(R.id.tv_preview_collection);
        tv_preview_use = (View) mView.findViewById(R.id.tv_preview_use);
        tv_preview_edit = (View) mView.findViewById(R.id.tv_preview_edit);
        ll_vkey_review = (View) mView.findViewById(R.id.ll_vkey_review);
        iv_vkey_review_exit = (View) mView.findViewById(R.id.iv_vkey_review_exit);
        afl_layout = (View) mView.findViewById(R.id.afl_layout);
        ll_dialog_review = (View) mView.findViewById(R.id.ll_dialog_review);
        fl_vkey_custom = (View) mView.findViewById(R.id.fl_vkey_custom);
        iv_vkey_exit = (View) mView.findViewById(R.id.iv_vkey_exit);
        fl_vkey_container = (FrameLayout) mView.findViewById(R.id.fl_vkey_container);
        ll_vkey_config_cons = (View) mView.findViewById(R.id.ll_vkey_config_cons);
        fl_custom_vkey_container = (FrameLayout) mView.findViewById(R.id.fl_custom_vkey_container);
        tv_vkey_change = (View) mView.findViewById(R.id.tv_vkey_change);
        tv_vkey_hide = (View) mView.findViewById(R.id.tv_vkey_hide);
        tv_vkey_edit = (View) mView.findViewById(R.id.tv_vkey_edit);
        tv_vkey_fav = (View) mView.findViewById(R.id.tv_vkey_fav);
        tv_vkey_del = (View) mView.findViewById(R.id.tv_vkey_del);
        tv_vkey_share = (TextView) mView.findViewById(R.id.tv_vkey_share);
        tv_vkey_review = (TextView) mView.findViewById(R.id.tv_vkey_review);
        tv_vkey_out = (TextView) mView.findViewById(R.id.tv_vkey_out);
        tv_vkey_alpha = (View) mView.findViewById(R.id.tv_vkey_alpha);
        tv_vkey_rate = (View) mView.findViewById(R.id.tv_vkey_rate);
        ll_vkey_adjust = (View) mView.findViewById(R.id.ll_vkey_adjust);
        ll_vkey_adjust_alpha = (View) mView.findViewById(R.id.ll_vkey_adjust_alpha);
        ll_vkey_adjust_rate = (View) mView.findViewById(R.id.ll_vkey_adjust_rate);
        seek_vkey_alpha = (SeekBar) mView.findViewById(R.id.seek_vkey_alpha);
        seek_vkey_rate = (SeekBar) mView.findViewById(R.id.seek_vkey_rate);
        tv_vkey_alpha_value = (TextView) mView.findViewById(R.id.tv_vkey_alpha_value);
        tv_vkey_rate_value = (TextView) mView.findViewById(R.id.tv_vkey_rate_value);
        tv_vkey_adjust_ok = (View) mView.findViewById(R.id.tv_vkey_adjust_ok);
        // Runs before the choose container and the custom add buttons below are looked up, so it
        // may only touch the adjust panel views found above.
        initAdjustPanel();
        fl_custom_vkey_choose_container = (FrameLayout) mView.findViewById(R.id.fl_custom_vkey_choose_container);
        fl_custom_vkey_choose_container_content = (View) mView.findViewById(R.id.fl_custom_vkey_choose_container_content);
        ll_vkey_config_cons_container_mouse_and_key = (View) mView.findViewById(R.id.ll_vkey_config_cons_container_mouse_and_key);
        iv_custom_vkey_choose_container_close = (View) mView.findViewById(R.id.iv_custom_vkey_choose_container_close);
        ll_vkey_choose_mouse = (View) mView.findViewById(R.id.ll_vkey_choose_mouse);
        ll_vkey_choose_shake = (View) mView.findViewById(R.id.ll_vkey_choose_shake);
        ll_vkey_choose_support = (View) mView.findViewById(R.id.ll_vkey_choose_support);
        tv_vkey_sys = (TextView) mView.findViewById(R.id.tv_vkey_sys);
        tv_vkey_my = (TextView) mView.findViewById(R.id.tv_vkey_my);
        layout_search = (View) mView.findViewById(R.id.layout_search);
        btn_new_custom2 = (TextView) mView.findViewById(R.id.btn_new_custom2);
        ll_vkey_cons = (View) mView.findViewById(R.id.ll_vkey_cons);
        ll_vkey_choose = (View) mView.findViewById(R.id.ll_vkey_choose);

        v_custom_vkey_save = (View) mView.findViewById(R.id.v_custom_vkey_save);
        v_custom_vkey_mouse = (View) mView.findViewById(R.id.v_custom_vkey_mouse);
        v_custom_vkey_key = (View) mView.findViewById(R.id.v_custom_vkey_key);
        v_custom_vkey_shake = (View) mView.findViewById(R.id.v_custom_vkey_shake);
        v_custom_vkey_help = (View) mView.findViewById(R.id.v_custom_vkey_help);
        // The help button is hidden in the remote app.
        if (JiLibApplication.isRemoteApp()) {
            v_custom_vkey_help.setVisibility(View.GONE);
        }
        v_custom_vkey_game_dpad = (View) mView.findViewById(R.id.v_custom_vkey_game_dpad);
        v_custom_vkey_support = (View) mView.findViewById(R.id.v_custom_vkey_support);
        v_custom_vkey_cancel = (View) mView.findViewById(R.id.v_custom_vkey_cancel);
        ll_custom_vkey_add_mouse_left = (View) mView.findViewById(R.id.ll_custom_vkey_add_mouse_left);
        ll_custom_vkey_add_mouse_right = (View) mView.findViewById(R.id.ll_custom_vkey_add_mouse_right);
        ll_custom_vkey_add_mouse_middle = (View) mView.findViewById(R.id.ll_custom_vkey_add_mouse_middle);
        ll_custom_vkey_add_scroller_up = (View) mView.findViewById(R.id.ll_custom_vkey_add_scroller_up);
        ll_custom_vkey_add_scroller_down = (View) mView.findViewById(R.id.ll_custom_vkey_add_scroller_down);
        ll_custom_vkey_add_mouse_move = (View) mView.findViewById(R.id.ll_custom_vkey_add_mouse_move);
        ll_custom_vkey_add_shake_wasd = (View) mView.findViewById(R.id.ll_custom_vkey_add_shake_wasd);
        ll_custom_vkey_add_shake_arrow = (View) mView.findViewById(R.id.ll_custom_vkey_add_shake_arrow);
        ll_custom_vkey_add_support_vertical = (View) mView.findViewById(R.id.ll_custom_vkey_add_support_vertical);
        ll_custom_vkey_add_support_horizontal = (View) mView.findViewById(R.id.ll_custom_vkey_add_support_horizontal);
        ll_custom_vkey_mouse_mode = (View) mView.findViewById(R.id.ll_custom_vkey_mouse_mode);
        ll_custom_vkey_touch_lr_sw = (View) mView.findViewById(R.id.ll_custom_vkey_touch_lr_sw);
        ll_custom_vkey_mouse_lr_sw = (View) mView.findViewById(R.id.ll_custom_vkey_mouse_lr_sw);
        ll_custom_vkey_lock_screen_slide = (View) mView.findViewById(R.id.ll_custom_vkey_lock_screen_slide);

        ll_custom_vkey_aim = (View) mView.findViewById(R.id.ll_custom_vkey_aim);

        ll_custom_vkey_add_fire = (View) mView.findViewById(R.id.ll_custom_vkey_add_fire);
        ll_custom_vkey_add_combination = (View) mView.findViewById(R.id.ll_custom_vkey_add_combination);
        ll_custom_vkey_add_tool_ring = (View) mView.findViewById(R.id.ll_custom_vkey_add_tool_ring);
        refreshView.setOnRefreshListener(this);


        sp_review_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes mReviewTypes directly, so that list must stay in
                // the same order and length as the spinner items.
                mCurrentSelectType = (ServerVKeyConfigType) mReviewTypes.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_review_game.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule for gameList: position i must match the spinner entry.
                mCurrentSelectGame = gameList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ll_search = (View) mView.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        et_search = (EditText) mView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: the soft keyboard is hidden and the typed
                // text is searched. Any other action returns false so the default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Timber.d(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    date_searchHotVKeyLabel(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        et_review_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only closes the soft keyboard; the name is read elsewhere.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        // When key layout review is off, the review and edit-again buttons are hidden.
        if (!JPersenter.IS_KEYPOS_REVIEW) {
            tv_toReview.setVisibility(View.GONE);
            tv_edit_again.setVisibility(View.GONE);
        }
        // Click listeners and alpha are set last, once every view they use has been looked up.
        initClickListener();
        initAlpha();

        // The IM setup runs only when a result is present.
        if (resultEntity != null) {
            initIM();
        }

    }

    private TextView tv_vkey_share;
    public ImageView iv_import_bg_image;
}
