/*
 * Drives the virtual-key screens: a chooser that lists hot, personal and searched layouts; a
 * canvas editor where keys, rockers, wheels and combinations are placed and tuned; a preview;
 * review and second-edit lists; and the live in-use layout, whose rocker and mouse callbacks
 * become presenter input events. Subclasses supply the data_ server calls, and the onServer...
 * reply methods feed results back, usually branching on mCurrentOpMode to use, edit or preview the
 * returned JSON. Layouts travel as lists of JVKeyBean whose positions and sizes are percentages of
 * the screen size, so saving and restoring both depend on mActivityWidth and mActivityHeight,
 * which are static and shared. Several flags (mPendingFavEditKey, mPendingEditAfterFav,
 * mPendingFavEditSearch, mEditFetching, mPendingUseAfterCreate) carry multi-step flows across
 * server round trips and are all cleared on failure.
 */
package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CircleWheelEditView;
import cn.soltenex.android.views.CombinationEditView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.GameDpadCombinationEditView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.CustomVKeyUtil;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.RoundView;
import cn.soltenex.android.ji.JiBaseActivity;
import com.pellerel.xframe.util.SPUtil;
import android.content.Intent;
import android.text.TextUtils;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.guide.GuideHelper;
import cn.soltenex.android.views.CustomCircleWheelView;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.bean.JVKeyBean;
import com.google.gson.reflect.TypeToken;
import cn.soltenex.android.util.ScanCodeUtils;
import cn.soltenex.android.views.CustomRockerView;
import com.blankj.utilcode.util.SpanUtils;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import com.pellerel.xframe.util.ViewUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JVkeyConfig;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import com.pellerel.xframe.util.FileUtil;
import android.widget.Toast;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.views.CircleWheelView;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;
import com.orhanobut.logger.Logger;

/**
 * Shared base for the virtual-key panel: holds every view of the key chooser, editor, preview and
 * review screens, plus the server lists and adapters that feed them. Screen size, rocker state and
 * share count are static, so every instance reads and writes the same values.
 *
 * Abstract base that wires the virtual-key editor UI: it finds every view under mView, installs
 * listeners on the keyboard, the combination and wheel editors, the game-pad editor and the review
 * spinners, and is itself the click, touch and refresh listener for them.
 *
 * Shared click and touch handler for the virtual-key screens. It routes every click through one
 * identity chain in onClick. It works with or without a game activity, and many branches fork on
 * whether mJiActivity is null. When it is null, keyboard visibility is delegated to listener and
 * exits finish mActivity.
 *
 * Manages the virtual key editing dialog: binds a selected custom key to the dialog controls,
 * shows or hides option rows, styles the mode buttons and wires the click listeners.
 *
 * Base helper for the virtual key views: custom key editing, group keys,
 * the key config lists and the rocker and dpad setting panels.
 *
 * 游戏辅助键盘界面辅助类
 */
public abstract class BaseVKeyViewHelper
        implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener,
        CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener,
        JVKeyView.JVKeyMouseListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener {

    /**
     * Limits for the rocker response-curve exponent and dead zone. mapStickAxis clamps to the same
     * 0.5..3.0 and 0..0.5 ranges using literal values.
     */
    private static final float ROCK_CURVE_GAMMA_MIN = 0.5f;
    private static final float ROCK_CURVE_GAMMA_MAX = 3f;
    private static final float ROCK_DEAD_ZONE_MIN = 0f;
    private static final float ROCK_DEAD_ZONE_MAX = 0.5f;
    /**
     * Formats the mouse-rate label to one decimal, e.g. 1.5. It is a static shared by every
     * instance and is only used from the seek-bar callback.
     */
    private static final DecimalFormat ADJUST_RATE_FMT = new DecimalFormat("0.0");
    //滚动控件
    public SwipeRefreshLayout refreshView;
    /**
     * vkey编辑界面的零件
     */
    public  View view_home_vkey;
    /**
     * drawer_left
     */
    public View ll_vkey_choose; //自定义菜单
    /**
     * Search button. A click searches with et_search's text, and an empty box only shows a toast.
     */
    public  View ll_search;
    /**
     * search
     */
    public  View layout_search;
    public  RecyclerView rv_home_vkey_type;
    public  RecyclerView rv_home_vkey;
    public  ImageView iv_help;
    public  View ll_help;
    /**
     * 键盘自定义 新建
     */
    public  TextView btn_new_custom2;
    public  View tv_vkey_help;
    public View ll_vkey_cons; //基础键盘菜单
    /**
     * Row shown only when the edited key is a group toggle (scan code -100). It lets the user
     * choose whether the group starts shown or hidden.
     */
    public  View ll_key_group_default_state;
    private TextView tv_group_default_state_open;
    private TextView tv_group_default_state_close;
    public  View ll_key_group;
	//右摇杆专属
    public  View ll_key_right_game_dpad_touch_mode;
    public  TextView tv_right_game_dpad_touch_mode_touch;
    public  TextView tv_right_game_dpad_touch_mode_fix;
    /**
     * Shown only for the gamepad right rocker (type 1). It holds the angle/offset choice and the
     * angle sensitivity stepper.
     */
    public  View ll_key_rock_angle_mode;
    public  TextView tv_rock_angle_mode_angle;
    /**
     * 摇杆角度映射模式
     */
    public  TextView tv_rock_angle_mode_offset;
    public  ImageView iv_rock_angle_sens_left;
    public TextView tv_rock_angle_sens;
    public ImageView iv_rock_angle_sens_right;
    /**
     * Shown for wheels (rock type 3, or scan code -45). It lists the wheel's items and opens
     * circleWheelEditView.
     */
    public  View ll_key_tool_ring_items;
    public  TextView tv_tool_ring_items_edit;
    public  TextView tv_tool_ring_items;
    public  TextView tv_once;
    public  TextView tv_continuity;
    /**
     * Visible only while a continuous press type is selected. It is made INVISIBLE rather than
     * GONE, so the dialog does not change height when the press type changes.
     */
    public LinearLayout layout_frequency;
    public ImageView iv_btn_left_frequency;
    public ImageView iv_btn_right_frequency;
    public ImageView iv_btn_left_size;
    public ImageView iv_btn_right_size;
    public TextView tv_frequency;
    public  TextView tv_size;
    public  TextView tv_flip;
    public  TextView tv_left_btn;
    public  TextView tv_right_btn;
    public  View ll_vkey_config_cons;
    public  View ll_vkey_config_cons_container;
    public View ll_custom_vkey_touch_lr_sw;
    public View ll_custom_vkey_mouse_lr_sw;
    public View ll_custom_vkey_add_shake_wasd;
    public View ll_custom_vkey_add_shake_arrow;
    public View ll_custom_vkey_add_support_horizontal;
    public View ll_custom_vkey_add_support_vertical;
    public View ll_custom_vkey_add_change_touch_mode;
    public View ll_custom_vkey_add_fire;
    public View ll_custom_vkey_aim;
    public View ll_custom_vkey_add_scroller_up;
    public View ll_custom_vkey_add_scroller_down;

    public View iv_custom_vkey_add_mouse_left;
    public View ll_custom_vkey_add_mouse_left;
    public View ll_custom_vkey_add_mouse_move;
    public View ll_custom_vkey_add_mouse_middle;
    public View ll_custom_vkey_add_mouse_right;
    public View tv_custom_vkey_add_mouse_left;//左键
    public View ll_mouse_press_type;
    public TextView tv_no_press;
    public TextView tv_long;
    public TextView tv_slide_off;
    public View ll_custom_vkey_mouse_mode;
    public View ll_custom_vkey_add_tool_ring;
    public View ll_custom_vkey_add_combination;
    private ImageView iv_pre_preview_close;
    public View ll_vkey_config_cons_container_mouse_and_key;

    public  View ll_vkey_review;
    public  View iv_vkey_review_exit;
    public  EditText et_review_name;
    public  NiceSpinner sp_review_game;
    public  NiceSpinner sp_review_type;
    public  ImageView iv_import_bg_image;
    public  View iv_vkey_exit;
    public  TextView tv_vkey_sys;
    public  TextView tv_vkey_my;
    public  TextView tv_vkey_review;
    public  TextView tv_vkey_out;
    public  View ll_vkey_adjust;
    public  View tv_vkey_del;
    public  View tv_vkey_edit;
    public  View tv_vkey_fav;
    public  View tv_vkey_hide;
    public  View tv_vkey_change;
    public View tv_vkey_alpha; //透明度调整
    public  View tv_vkey_rate;
    public  View ll_vkey_adjust_rate;
    public  View tv_vkey_adjust_ok;
    public  SeekBar seek_vkey_alpha;
    public  TextView tv_vkey_rate_value;
    public  View ll_vkey_adjust_alpha;
    public  SeekBar seek_vkey_rate;
    public  TextView tv_vkey_alpha_value;
    public  EditText et_search;
    public  View tv_keyboard;
    /**
     * True while the editor builds a layout that will be uploaded as a new entry. False when
     * saving overwrites mCurrentEditVKeyId. saveCustomKeyView picks the server call from it and
     * then resets it to false.
     */
    public  boolean isCreate;
    /**
     * Read by showVKeyCommunity and prepareFavThenEdit. When it is false, showVKeyCommunity runs
     * initData, and prepareFavThenEdit fetches the personal list before continuing.
     */
    public  boolean isInitData;
    public  View afl_layout;
    public  View tv_vkey_review_preview;
    public  View tv_vkey_review_use;
    public  View tv_vkey_review_copy;
    public  TextView tv_vkey_review_edit;
    public  View tv_preview_edit;
    public  View tv_preview_use;
    public  View tv_preview_delete;
    public  View tv_preview_collection;
    public  View tv_preview_exit;


    /**
     * Working value of the right gamepad rocker's angle sensitivity inside the key dialog. It is
     * loaded from the tapped key, stepped by 5 within 5..90, and written back by saveCusKeyEdit.
     */
    private float settingRockAngleSensitivity = 30.0f;



    /**
     * Used only when no JiActivity is attached. Keyboard show/hide requests and background-image
     * import go through it instead of the activity's keyboard layout.
     */
    public  KeyBoardListener listener;
    public  JiActivityVKeyGuideHelper mVKeyGuideHelper;
    //键盘
    public  JKeyBoardView mJKeyBoardView;
    /**
     * Set by onRockerViewStart and cleared by onRockerViewFinish. onRockerViewRange ignores
     * mouse-rocker moves while it is false. It is static, so the constructors reset it.
     */
    public static boolean isOnRock = false; //摇杆是否在活动
    /**
     * Canvas size used to convert key positions between pixels and percentages. Being static,
     * every instance and every constructor writes the same pair. syncEditCanvasSize and
     * refreshScreenSize reset it before conversions.
     */
    public static int mActivityWidth = 0;
    public static int mActivityHeight = 0;
    public  View mView;
    /**
     * 持有activity的引用
     */
    public  Activity mActivity;
    /**
     * 持有JiActivity的引用
     */
    public  JiActivity mJiActivity;
    /**
     * Use count a personal layout must reach before its share button can appear.
     * doOnServerVKeyDataSuccess reports a use to the server only while the entry's count is below
     * it.
     */
    public static int mVKeyShareNum = 0;  //默认为0
    public View iv_aim;
    /**
     * Non-null when the screen was opened to hand a chosen layout back to another activity. It
     * hides search, turns the system tab into a label search, and makes the exit button return the
     * selected hot layout.
     */
    public JIForResultIMEntity resultEntity;
    public  View ll_dialog_review;
    public  View ll_key_tag;
    public  EditText et_key_tag;
    public  View tv_dialog_review_pass;
    public  TextView tv_check_name_state;
    public  View tv_check_name;
    /**
     * Game picked in the review dialog. Set by the spinner, and defaulted to the first game when
     * the game list arrives.
     */
    public  Game mCurrentSelectGame;
    /**
     * Type picked in the review dialog. Set by the spinner, and defaulted to the first reviewable
     * type when types arrive.
     */
    private ServerVKeyConfigType mCurrentSelectType;
    public  View iv_review_dialog_close;
    public View ll_vkey_choose_shake; //摇杆
    public View ll_vkey_choose_mouse; //鼠标
    public  View ll_vkey_choose_support;
    public  FrameLayout fl_vkey_preview_container;
    public  View ll_key_combination;
    public  TextView tv_combination_edit;
    public  TextView tv_combination;
    public View ll_key_mode;
    public  RecyclerView rv_review_vkey;
    public View ll_vkey_game_dpad_cons; //手柄菜单
    public  ImageView iv_cons_state;
    public  View ll_custom_vkey_lock_screen_slide;
    public  ImageView iv_cons_close;
    public  FrameLayout fl_custom_vkey_choose_container;
    public  View fl_custom_vkey_choose_container_content;
    public FrameLayout fl_custom_vkey_container; //custom key layout show
    public  FrameLayout fl_vkey_container;
    public  View v_custom_vkey_key;
    public  View v_custom_vkey_cancel;
    public  View v_custom_vkey_game_dpad;
    public  View v_custom_vkey_mouse;
    public  View v_custom_vkey_save;
    public  View v_custom_vkey_support;
    public  View v_custom_vkey_shake;
    public  View v_custom_vkey_help;
    public  View iv_custom_vkey_choose_container_close;
    public  TextView tv_gm_title;
    public  TextView tv_gm_title_msg;
    public  View fl_vkey_custom;
    //自定义canvas view模式
    public  boolean isCustomVkeyMode;
    /**
     * Overlay editors for wheel items, keyboard combinations and gamepad combinations. Their
     * onSave callbacks either write into mCurrentEditCombination or place a new key.
     */
    private CircleWheelEditView circleWheelEditView;
    private CombinationEditView combinationEditView;
    private GameDpadCombinationEditView gameDpadCombinationEditView;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;
    private View tv_vkey_game_dpad_combination;
    private View tv_vkey_game_dpad_out;
    private View tv_vkey_game_dpad_save;
    /**
     * Told to hide related controls each time the helper closes itself in game mode: on exit, when
     * leaving the review list, and after save-without-use.
     */
    private KeypadCommListener mKeypadCommListener;
	/**
	 * Set by editConfig(int), by editConfig() on the personal tab and by getJVKeCopy. When
	 * isCreate is false, saveCustomKeyView overwrites and, if needed, renames this id.
	 */
	int mCurrentEditVKeyId;// 前台控制编辑的虚拟键ID（新建为-1，收藏/使用为ID），可能是已使用的那一个，可能是某一个收藏的，必须清晰ID的对应
    public JVKeyView mCurrentJVKeyView;   //游戏控制view
    /**
     * Holds one of the OPMODE_ values below, or -1. Server replies read it to decide whether
     * returned JSON is used, edited or previewed, so it must be set before the request is sent.
     */
    public int mCurrentOpMode = -1;//操作模式 -1：未设置 1：使用
    public final int OPMODE_USE = 1;
    public final int OPMODE_EDIT = 2;
    public final int OPMODE_PREVIEW = 3;
    public final int OPMODE_REVIEW_USE = 4;
    public final int OPMODE_REVIEW_PREVIEW = 5;
    public final int OPMODE_EDIT_AGAIN = 6;
    public final int OPMODE_EDIT_AGAIN_QUERY = 7;
    /**
     * Server id of the personal layout now in use. It is -1 when the in-use layout came from a
     * hot, review or new unsaved source. It decides whether the use bar offers favourite or
     * delete.
     */
    private int mCurrentUseId = -1;
    public BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder> mHomeVKeyTypeAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> mReviewVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mEditAgainAdapter;
    public BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> mMyVKeyAdapter;
    //home layout
    public List<ServerVKeyConfigType> mServerVKeyConfigTypes = new ArrayList<>(); //按键自定义配置类型
    /**
     * Backing list of mHotVKeyAdapter, indexed by mSysConfigPosition. It holds either paged hot
     * layouts for the selected type or search results, depending on mCurrentConfig.
     */
    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();
    /**
     * Personal layouts with keypos_type 0 only, indexed by mMyConfigPosition. mAllMyVKeys keeps
     * every entry so name lookups still find other types.
     */
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mAllMyVKeys = new ArrayList<>();
    /**
     * Row picked in the second-edit list. -1 means none; tv_vkey_review_edit and the preview
     * button refuse to act on -1.
     */
    public int mCurrentClickEditAgainPosition = -1;
    public GridLayoutManager mGridLayoutManager;
    /**
     * Search results set it to 3 (see onServerVKeySearchSuccess), and the personal tab sets it to
     * 2. editConfig and useConfigJVKeyView switch on it.
     */
    public int mCurrentConfig = 1;//默认使用热门配置，1、3 时使用热门配置
    //系统配置的postion
    public int mSysConfigPosition = 0;
    //我的配置的postion
    public int mMyConfigPosition = 0;
    /**
     * Selected row in the type list. It picks the config id for each hot-page request and the
     * highlighted row.
     */
    public int mTypePosition = 0;
    /**
     * Selected row in the review list. -1 means none, and the review actions then show a toast
     * instead of indexing mReviewList.
     */
    public  int mReviewPosition = -1;
    /**
     * Paging offset for hot layouts. Each scroll to the bottom advances it by mHotCount (0, 10,
     * 20...). A reply with offset 0 replaces the list instead of appending.
     */
    public int mHotBegin = 0;
    public int mHotCount = 10;
    private View ll_preview_cons;
    private View layout_preview;
    private View ll_vkey_cons_in;
    /**
     * Kept open while sharing. onServerVKeyUpdateKeyName shares when it is non-null, and
     * saveCustomKeyView clears it before a rename so the rename is not followed by a share.
     */
    private DialogUtil.CenterDialog sharePopuView;
    private DialogUtil.CenterDialog copyPopuView;
    /**
     * Types offered in the review dialog: every type except config id 1, in the same order as the
     * spinner's entries.
     */
    private List<ServerVKeyConfigType> mReviewTypes = new ArrayList<>();
    public List<Game> gameList = new ArrayList<>(); //游戏列表
    /**
     * The editor tool button currently disabled as selected. changeVKeyConsState re-enables the
     * previous one before disabling the new one.
     */
    private View mLastClickVKeyConsImageView;
    //custom key setting
    public View dialog;
    public View dialogContent;
    /**
     * 游戏摇杆角度模式
     */
    private int gameDpadRockAngleMode;
    /**
     * 游戏操作板触控模式
     * 0 为固定模式，1 为触控模式
     */
    private int rightGameDpadRockTouchMode;
    private View tv_vkey_game_dpad;
    private TextView tv_group_3;
    private TextView tv_group_2;
    private TextView tv_group_1;
    /**
     * edit dialog
     */

    private TextView tv_group_0;
    private TextView tv_exit_change;
    private TextView tv_edit_again;//二次编辑
    private TextView tv_vkey_share;
    /**
     * 复制配置
     */
    private boolean isJVKeyCopy = false;
    /**
     * 收藏后自动编辑相关状态（用于搜索/打开编辑后自动收藏到“我”配置）
     */
    private boolean mPendingEditAfterFav = false; // 收藏成功后进入编辑/使用
    private boolean mPendingFavEditSearch = false;      // 根据 label 搜索官方按键结果后再收藏并编辑
    private boolean mEditFetching = false;//是否处于编辑后拉取配置状态 默认false
    private boolean mEditFromUseState = false;
    /**
     * Set when a new layout is saved and used at once. The next onServerUserAddVKeySuccess then
     * writes the new server id into the local launch cache entry.
     */
    private boolean mPendingUseAfterCreate = false;
    /** 用户游戏按键*/
    private UserGameVKey mPendingFavEditKey;
    private TextView tv_toReview;//去审核
    /**
     * Main-thread handler driving the frequency buttons' auto-repeat. onTouch clears its whole
     * queue on release.
     */
    private Handler mHandler=new Handler();
    /**
     * Tracks whether the editor tool panel is expanded. iv_cons_state flips it and swaps the icon.
     */
    private boolean isEditConsShow = true;
        /**
         * Host callbacks used when no game activity owns the keyboard.
         */
        public interface KeyBoardListener {
            void onVisibilityGone();

            void onVisibilityVisible();

            void onImportKeyBgImage();
        }
    /**
     * 键盘出现时隐藏和显示相关联的按键方法
     */
    public interface KeypadCommListener {
        void onHide();
    }
    /**
     * Review entries backing mReviewVKeyAdapter, replaced on each list reply and cleared on
     * failure code 541.
     */
    List<ServerVKeyReview> mReviewList = new ArrayList<>();
    /**
     * Second-edit entries backing mEditAgainAdapter, replaced on each list reply and cleared on
     * failure code 578.
     */
    List<ServerVKeyHot> mEditAgainList = new ArrayList<>();
    /**
     * Key whose combination or wheel items are open in an overlay editor. The editors' onSave
     * writes back into it.
     */
    private CustomKeyView mCurrentEditCombination;
        /**
         * 是否按钮组默认显示
         */
    private boolean isCusKeyGroupDefaultShow;
        /**
         * 是否开启翻转
         */
    private boolean isCusKeyFlip;
        /**
         * 是否开启长按
         */
    private boolean isCusKeyLongPress;
        /**
         * 是否开启连续
         */
    private boolean isCusKeyContinuityPress;
    /*连点频率 */
    private float continuityInterval;
    /**
     * Canvas size captured when an existing layout is loaded into the editor. syncEditCanvasSize
     * restores it, so saved percentages use the size the keys were laid out on.
     */
    private int mEditCanvasW;
    private int mEditCanvasH;
    /**
     * 控制区域及按键大小设置
     */
    private int settingSize;
    /**
     * Reused output buffer of mapStickAxis. Callers read both values before the next call
     * overwrites them.
     */
    private final float[] mStickMapped = new float[2];
    /**
     * Base key size as a percent of canvas width: 15 for rockers and 8 for other keys, set in
     * onCusKeyViewClick. The height twin uses the same number.
     */
    private int sizeIn5Width;
    private int sizIn5Height;
    //当前摇杆操作
    private RockerView.Direction mCurrentRockerViewDirection;
    private int mInUseHotId;//当前使用的热门配置的id
    private String mInUseHotName;//当前使用的热门配置名称
    private int mInUseHotTypeId;//当前使用热门配置的类型id

    /**
     * Created on the first scroll event and then reused for every later one.
     */
    private GestureDetector mJVKeyMouseScrollGesture;
    /**
     * Scroll value from the latest onJVKeyMouseScroll. Every scroll step sends it.
     */
    private int mJVKeyMouseScrollV;


    /**
     * Gesture hooks for a scroll key. A touch sends one scroll step, and a long press starts
     * mJVKeyMouseScrollTask on a new thread, which repeats until isJVKeyMouseScrollStop is set.
     */
    private class JVKeyMouseScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Timber.d("scoll onDown");
            // Cursor coordinates exist only on a game activity; without one nothing is sent.
            if(null != mJiActivity){
                JiLibApplication.mJPresenter
                        .mMouseMoved(mJiActivity.currentMouseX,
                                mJiActivity.currentMouseY, mJVKeyMouseScrollV, 0, 0);
            } else {
                Timber.i("JVKeyMouseScrollListener -fail-");
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Timber.d("scoll onLongPress");
            // Each long press starts its own thread, and every such thread stops on the same flag.
            new Thread(mJVKeyMouseScrollTask).start();

        }
    }

    private JVKeyMouseScrollListener scrollListener = new JVKeyMouseScrollListener();

    /**
     * volatile because the UI thread sets it while scroll threads poll it.
     */
    private volatile boolean isJVKeyMouseScrollStop;
    // Keeps sending the scroll step every 50 ms until stopped
    private Runnable mJVKeyMouseScrollTask = new Runnable() {
        @Override
        public void run() {
            // Checks the stop flag once per step, so a release ends scrolling within about one 50
            // ms step.
            while (!isJVKeyMouseScrollStop) {
                if(null != mJiActivity){
                    try {
                        // Sends the scroll value in the third argument, the slot onJVKeyMove fills
                        // with currentMouseZ.
                        JiLibApplication.mJPresenter
                                .mMouseMoved(mJiActivity.currentMouseX,
                                        mJiActivity.currentMouseY, mJVKeyMouseScrollV, 0, 0);
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Timber.i("jiactivity null 55");

                }
            }
        }
    };

    /**
     * Game mode. Takes the screen size from JiActivity's static fields and leaves resultEntity
     * null, so initView skips initIM. isOnRock is reset because it is static and may still be true
     * from another instance.
     */
    public BaseVKeyViewHelper(JiActivity activity, View view) {
        this.mView = view;
        this.mActivity = activity;
        mJiActivity = activity;
        mActivityWidth = JiActivity.mJiActivityWidth;
        mActivityHeight = JiActivity.mJiActivityHeight;
        isOnRock = false;
        initView();
    }

    /**
     * Replaces only the root reference. Views already found under the old root stay bound to these
     * fields.
     */
    public void setView(View view) {
        this.mView = view;
    }

    /**
     * Standalone mode without a game activity. The caller gives the canvas size, and resultEntity
     * is stored before initView because initView reads it to decide whether to run initIM.
     */
    public BaseVKeyViewHelper(Activity activity, View view, int mJiActivityWidth, int mJiActivityHeight, JIForResultIMEntity resultEntity) {
        this.mView = view;
        this.mActivity = activity;
        mJiActivity = null;
        mActivityWidth = mJiActivityWidth;
        mActivityHeight = mJiActivityHeight;

        this.resultEntity = resultEntity;
        isOnRock = false;
        initView();
    }

    /**
     * Copies the current {@link JiActivity} screen dimensions into
     * {@code mActivityWidth/Height} when an activity is attached and both are positive.
     */

    public void refreshScreenSize() {
        if (mJiActivity != null
                && JiActivity.mJiActivityWidth > 0
                && JiActivity.mJiActivityHeight > 0) {
            mActivityWidth = JiActivity.mJiActivityWidth;
            mActivityHeight = JiActivity.mJiActivityHeight;
        }
    }

    /**
     * Chooses the base for pixel/percent conversion. It uses the size captured when an existing
     * layout entered the editor if there is one, otherwise the activity's current size. It is
     * called before every add and save so new keys and saved percentages share one base.
     */
    private void syncEditCanvasSize() {
        if (mEditCanvasW > 0 && mEditCanvasH > 0) {
            mActivityWidth = mEditCanvasW;
            mActivityHeight = mEditCanvasH;
            return;
        }
        refreshScreenSize();
    }

    /**
     * Order matters here. initHomeRecycle creates the list views; initKeySetView sets dialog
     * before dialog is searched below; initAdjustPanel needs the seek bars; initClickListener runs
     * last because it registers listeners on nearly every field found here.
     */
    private void initView() {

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
        // Keys are only turned into canvas keys while isCustomVkeyMode is true. Key-down does
        // nothing, so a key is added once, on release.
        mJKeyBoardView.setJKeyListener(new JKeyBoardView.JKeyListener() {
            @Override
            public void onJKeyDown(KeyView keyView) {

            }

            @Override
            public void onJKeyUp(KeyView keyView) {
                if (isCustomVkeyMode) {
                    int scanCode = keyView.getScanCode();
                    // scan codes -2 and -3 add no key; -1 hides the keyboard
                    if (scanCode == -2 || scanCode == -3) {
                        return;
                    }
                    if (scanCode == -1) {
                        Timber.d("hide.........");
                        v_custom_vkey_key.setEnabled(true);
                        mJKeyBoardView.setVisibility(View.INVISIBLE);
                        if (mJiActivity != null) {
                            mJiActivity.layout_keyboard.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }

                    // Each released key becomes a round canvas key carrying the keyboard key's
                    // text and scan code, with long press off and the character artwork.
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
        // edit true means an existing combination key was reopened: its member list is replaced
        // and its settings dialog is shown again. Otherwise a new key with scan code -4 and the
        // chosen members is placed on the canvas.
        combinationEditView.setListener(new CombinationEditView.Listener() {
            @Override
            public void onSave(List<CustomRoundView> customRoundViewList, boolean edit) {
                if (edit) {
                    mCurrentEditCombination.setCombination(customRoundViewList);
                    onCusKeyViewClick(mCurrentEditCombination);
                } else {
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
        // Always edits mCurrentEditCombination, which tv_tool_ring_items_edit sets before opening
        // this editor. The key is marked as a combination and its dialog reopens.
        circleWheelEditView.setListener(new CircleWheelEditView.Listener() {
            @Override
            public void onSave(List<CustomKeyView> customKeyViewList) {
                mCurrentEditCombination.setCombination(customKeyViewList);
                mCurrentEditCombination.setCombination(true);
                onCusKeyViewClick(mCurrentEditCombination);
            }
        });
        gameDpadCombinationEditView = (GameDpadCombinationEditView) mView.findViewById(R.id.gameDpadCombinationEditView);
        // Same flow as the keyboard combination editor, but a new key gets key mode 1, so it is
        // saved as a gamepad key.
        gameDpadCombinationEditView.setListener(new GameDpadCombinationEditView.Listener() {
            @Override
            public void onSave(List<CustomRoundView> customRoundViewList, boolean edit) {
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
        // A round button from the gamepad picker becomes a key-mode-1 canvas key with the gamepad
        // artwork for its scan code. A rocker becomes a gamepad rocker via addCustomRock(1, 2,
        // type, ...), keeping the picker's long-press and continuous flags.
        layout_vkey_gamedpad_edit.setListener(new VKeyGameDpadView.Listener() {
            @Override
            public void onViewClick(View view) {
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
                    RockerView rockerView = (RockerView) view;
                    Timber.d("................" + rockerView);
                    // rocker type 1 is the right rocker
                    if (rockerView.getRockerType() == 1 && checkGameDpadRightRock(false)) {
                        showToastMsg("已超出添加R摇杆最大值，添加失败");
                    } else {
                        addCustomRock(1, 2, rockerView.getRockerType(), rockerView.isLongPress, rockerView.isContinuous);
                    }
                }
            }
        });
        iv_cons_state = (ImageView) mView.findViewById(R.id.iv_cons_state);

        ll_vkey_config_cons_container = (View) mView.findViewById(R.id.ll_vkey_config_cons_container);
        iv_import_bg_image = (ImageView) mView.findViewById(R.id.iv_import_bg_image);
        // Importing a background image is only offered without a game activity, where
        // KeyBoardListener.onImportKeyBgImage handles it.
        if (mJiActivity != null) {
            iv_import_bg_image.setVisibility(View.GONE);
        }
        initKeySetView();
        iv_cons_close = (ImageView) mView.findViewById(R.id.iv_cons_close);
        iv_cons_close.setOnClickListener(this);
        ll_vkey_cons_in = (View) mView.findViewById(R.id.ll_vkey_cons_in);
        // Looked up inside the settings dialog first, then reassigned from mView further down, so
        // the later lookup is the one kept.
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
        // Help is hidden when JiLibApplication.isRemoteApp() is true.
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
        // This helper is the refresh listener; onRefresh restarts paging and reloads the types.
        refreshView.setOnRefreshListener(this);


        // The spinner index maps straight into mReviewTypes, whose order matches the names given
        // to attachDataSource.
        sp_review_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mCurrentSelectType = (ServerVKeyConfigType) mReviewTypes.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The index maps into gameList, filled in the same order as the names passed to the
        // spinner.
        sp_review_game.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mCurrentSelectGame = gameList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ll_search = (View) mView.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        et_search = (EditText) mView.findViewById(R.id.et_search);
        // The IME search action hides the soft keyboard and searches with the typed text. Other
        // actions return false and keep the default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

        // The done action on the review name only hides the soft keyboard; nothing is submitted.
        et_review_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        // The review and second-edit entry points are hidden unless JPersenter.IS_KEYPOS_REVIEW is
        // set.
        if (!JPersenter.IS_KEYPOS_REVIEW) {
            tv_toReview.setVisibility(View.GONE);
            tv_edit_again.setVisibility(View.GONE);
        }
        initClickListener();
        initAlpha();

        if (resultEntity != null) {
            initIM();
        }

    }

    /**
     * Loads the saved key opacity into JVKeyView's static alpha, so any layout built later uses
     * it.
     */
    private void initAlpha() {
        JVKeyView.viewAlpha = SPUtil.getAlpha();
    }

    /**
     * Alpha bar: progress 0..10 maps to alpha progress/10 and to the label progress*10%, e.g. 7
     * gives 0.7 and 70%. Rate bar: progress maps to (progress+5)/10, e.g. 0 gives 0.5 and 25 gives
     * 3.0. Only user drags change the live values; a programmatic setProgress from showAdjustPanel
     * only updates labels. tv_vkey_adjust_ok persists the values later.
     */
    private void initAdjustPanel() {
        seek_vkey_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_vkey_alpha_value.setText(progress * 10 + "%");
                if (fromUser) {
                    JVKeyView.viewAlpha = progress / 10.0f;
                    if (mCurrentJVKeyView != null) {
                        mCurrentJVKeyView.applyViewAlpha(JVKeyView.viewAlpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_vkey_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float rate = (progress + 5f) / 10;
                tv_vkey_rate_value.setText(ADJUST_RATE_FMT.format(rate));
                if (fromUser) {
                    JiBaseActivity.mMouseRate = rate;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows one of the two bars and seeds it by inverting that bar's mapping: alpha 0.7 gives
     * progress 7, and rate 1.5 gives progress 10.
     */
    private void showAdjustPanel(boolean isAlpha) {
        ll_vkey_adjust_alpha.setVisibility(isAlpha ? View.VISIBLE : View.GONE);
        ll_vkey_adjust_rate.setVisibility(isAlpha ? View.GONE : View.VISIBLE);
        ll_vkey_adjust.setVisibility(View.VISIBLE);
        if (isAlpha) {
            seek_vkey_alpha.setProgress((int) (JVKeyView.viewAlpha * 10));
        } else {
            // clamp the mouse rate to 0.5 .. 3.0 before mapping it to the seek bar
            float rate = JiBaseActivity.mMouseRate < 0.5f ? 0.5f : JiBaseActivity.mMouseRate;
            rate = rate > 3.0f ? 3.0f : rate;
            seek_vkey_rate.setProgress((int) (rate * 10 - 5f));
        }
    }

    private void hideAdjustPanel() {
        ll_vkey_adjust.setVisibility(View.GONE);
    }


    /**
     * Result mode. The system tab is labelled with the requested object, search is hidden, and
     * subclasses may hide more via initGoneView. A room edit also hides the personal tab and the
     * new button, and relabels collect as 选择.
     */
    private void initIM() {
        tv_vkey_sys.setText("" + resultEntity.getObject());
        layout_search.setVisibility(View.GONE);

        initGoneView();
        if (resultEntity.isRoomEdit()) {
            tv_vkey_my.setVisibility(View.GONE);
            btn_new_custom2.setVisibility(View.GONE);
            ((TextView) tv_preview_collection).setText("选择");
        }
    }

    /**
     * A view reaches its branch only if it is stored in one of these fields and registered in
     * initClickListener. Each view can match at most one test, so branch order does not change
     * behaviour.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_keyboard) {
            // Hides the whole panel and hands input back to the game screen, with three-point
            // touch enabled and the cursor shown.
            mView.setVisibility(View.GONE);
            if (mJiActivity != null) {
                mJiActivity.onTouch3Point(true);
                mJiActivity.iv_cursor.showCursor();
            } else {
                Timber.i("jiactivity null 12");
            }
        } else if (view == fl_custom_vkey_container) {
            // A tap on the empty canvas first closes the gamepad picker if it is open; otherwise
            // the tap does nothing.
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
            // Creating is refused once the saved-layout quota is reached; the check shows its own
            // toast.
            if (isReachUpperLimit()) {
                return;
            }
            // Without a game activity the editor opens here at once. If a guide helper exists and
            // shows no guide, the block below repeats the same opening steps.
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
            // showVKeyGuide returns false when no guide is shown; the editor is then opened
            // directly. When a guide is shown, its onRemoved callback opens the editor after it is
            // dismissed. With no guide helper this block does not run.
            if (mVKeyGuideHelper != null && !mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_menu",
                    false, new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {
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
            // Result mode without a game activity. The selected hot layout is returned as JSON
            // under resultEntity's key names, then the activity finishes. With an empty hot list
            // it finishes without setting a result.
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
                    // Leaving the panel in game mode turns off the virtual gamepad and reports
                    // gamepad state 0 unless a physical pad is connected. It also clears the
                    // right-button, lock and vkey modes the panel may have turned on.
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
                        mJiActivity.isInVKeyMode=false;
                        mJiActivity.isTouchModeByRight=false;
                        mJiActivity.isMouseModeByRight=false;
                        mJiActivity.isLockScreen=false;
                    } else {
                        Timber.i("jiactivity null 13");
                    }
                }
            }
            // Reached on every exit path, including the finishing ones.
            if (mKeypadCommListener != null) {
                mKeypadCommListener.onHide();
            }
        } else if (view == tv_exit_change) {
            ll_vkey_choose.setVisibility(View.GONE);
            if (mJiActivity != null) {
                // Exit-change asks the game activity to relaunch its own layout check after the
                // chooser closes.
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
            // Ignored while a fetch-then-edit or favourite-then-edit flow is still waiting on the
            // server. onVKeyServerFailed clears these flags, so a failed flow does not keep the
            // button dead.
            if (mEditFetching || mPendingFavEditKey != null || mPendingEditAfterFav
                    || mPendingFavEditSearch) {
                return;
            }
            // Three cases. If the layout in use is a hot layout with no personal id, it is
            // favourited and then the copy is edited. If nothing identifies it, the launch game's
            // official layout is looked up. If it is a saved personal layout, it is edited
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
            // Delete needs a valid personal-list selection; deleteConfig checks again after the
            // confirmation.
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
            // In a room edit this button means select, and it reuses the exit path so the chosen
            // layout is returned.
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
            // Review modes 4 and 5 reopen the review list on top of the chooser.
            if (mCurrentOpMode == 5 || mCurrentOpMode == 4) {
                ll_vkey_review.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_vkey_hide) {
            hideAdjustPanel();
            if (mJiActivity != null) {
                // isHideAnalogKey records that the user hid the keys, and showAnalogKey(false)
                // hides them now.
                mJiActivity.isHideAnalogKey = true;
                mJiActivity.showAnalogKey(false);
            }
        } else if (view == tv_vkey_alpha) {
            showAdjustPanel(true);
        } else if (view == tv_vkey_rate) {
            showAdjustPanel(false);
        } else if (view == tv_vkey_adjust_ok) {
            // Persists the values the bars have already applied live, then closes the panel.
            SPUtil.setAlpha(JVKeyView.viewAlpha);
            SPUtil.setMouseRate(JiBaseActivity.mMouseRate);
            hideAdjustPanel();
        } else if (view == tv_vkey_share) {
            // Asks for a share name, checks its characters, keeps the dialog in sharePopuView and
            // shares the selected personal layout. onServerShareVKeySuccess closes the dialog.
            new JIPopup(mActivity).showShareConfig(mMyVKeys.get(mMyConfigPosition).getKeypos_name(), new JIPopup.SuccessListener() {
                @Override
                public void onSuccess(DialogUtil.CenterDialog centerDialog, String name) {
                    if (!JVKeyManager.VKeyEvent.isLegalChars(name)) {
                        showToastMsg("按键名称不合规");
                        return;
                    }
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
                // In game mode this shows the quick-key panel; without one, the use bar closes and
                // the chooser opens.
                mJiActivity.showQuickKeyPanel();
            } else {
                ll_vkey_cons.setVisibility(View.GONE);
                showVKeyCommunity();
            }
        } else if (view == tv_vkey_sys) {
            // Switches the list to hot layouts, resets paging and reloads page one of the selected
            // type. In result mode the type list is hidden and a label search for resultEntity's
            // object fills the list instead.
            refreshNewCustomBtn();
            refreshView.setVisibility(View.VISIBLE);
            rv_home_vkey_type.setVisibility(View.VISIBLE);
            tv_vkey_sys.setBackgroundColor(Color.parseColor("#282F37"));
            tv_vkey_sys.setTextColor(Color.parseColor("#E7ECF1"));
            tv_vkey_my.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_my.setTextColor(Color.parseColor("#55616E"));
            mCurrentConfig = 1;
            mHotBegin = 0;
            rv_home_vkey.setAdapter(mHotVKeyAdapter);
            if (resultEntity == null) {
                layout_search.setVisibility(View.VISIBLE);

                // Types may not have arrived yet. The list then stays as it is until
                // onServerVKeyConfigTypeSuccess requests page one.
                if (mServerVKeyConfigTypes.size() > 0) {
                    data_getHotVKey(mServerVKeyConfigTypes.get(mTypePosition).getConfig_id(), mHotBegin, mHotCount);
                }
            } else {
                rv_home_vkey_type.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                date_searchHotVKeyLabel(resultEntity.getObject() + "");
            }

        } else if (view == tv_vkey_my) {
            // Switches the shared list to the personal adapter, hides search and the type list,
            // and refreshes the personal layouts.
            refreshNewCustomBtn();
            refreshView.setVisibility(View.GONE);
            rv_home_vkey_type.setVisibility(View.GONE);
            tv_vkey_my.setBackgroundColor(Color.parseColor("#282F37"));
            tv_vkey_my.setTextColor(Color.parseColor("#E7ECF1"));
            tv_vkey_sys.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_sys.setTextColor(Color.parseColor("#55616E"));
            mCurrentConfig = 2;
            rv_home_vkey.setAdapter(mMyVKeyAdapter);

            layout_search.setVisibility(View.GONE);
            data_getMyVKey();
        } else if (view == v_custom_vkey_save || view == tv_vkey_game_dpad_save) {
            // Saving an empty canvas is refused before any dialog opens.
            if (fl_custom_vkey_container.getChildCount() <= 0) {
                showToastMsg("请添加按键");
                return;
            }
            // The tapped save button stays disabled until the name dialog closes or saving
            // finishes, so a second tap cannot open a second dialog.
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

            // When overwriting, the dialog is prefilled with the stored name of
            // mCurrentEditVKeyId, taken from either personal list; a new layout starts with an
            // empty name.
            String oldName = "";
            if (!isCreate) {
                String name = findMyVKeyName(mCurrentEditVKeyId);
                if (name != null) {
                    oldName = name;
                }
            }
            // The dialog is told whether a game activity exists and whether this is an edit. Its
            // onSuccess passes isDefaultBg as saveCustomKeyView's isUse, isEdit as isOverWrite,
            // and its last string as renameKeyTag.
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

            // Switching to gamepad mode needs confirmation because it clears every key already
            // placed. Confirming closes the tool pickers and opens the gamepad tool bar and
            // picker.
            new JISetPopup().showIMMsgDialog(mActivity, "切换虚拟手柄模式", "切换模式将清空已添加的模拟按键", "立即切换", "再想想", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fl_custom_vkey_container.removeAllViews();
                    fl_custom_vkey_choose_container.setVisibility(View.GONE);
                    ll_vkey_choose_mouse.setVisibility(View.GONE);
                    ll_vkey_choose_shake.setVisibility(View.GONE);
                    ll_vkey_choose_support.setVisibility(View.GONE);
                    if (mLastClickVKeyConsImageView != null) {
                        mLastClickVKeyConsImageView.setEnabled(true);
                    }

                    ll_vkey_config_cons.setVisibility(View.GONE);
                    ll_vkey_game_dpad_cons.setVisibility(View.VISIBLE);
                    layout_vkey_gamedpad_edit.setVisibility(View.VISIBLE);
                }
            }, null);

        } else if (view == tv_vkey_game_dpad) {
            // Reopens the gamepad picker if the canvas tap closed it.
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

            // Cancel marks itself selected and asks for confirmation. showEditExitDialog
            // re-enables it whichever button is pressed.
            changeVKeyConsState(v_custom_vkey_cancel);
            showEditExitDialog();
        } else if (view == tv_vkey_game_dpad_out) {
            showEditExitDialog();
        } else if (view == iv_cons_state) {
            // Collapses or expands the editor tool panel and swaps the icon to match, then flips
            // the stored state.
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

            // Closing the tool picker re-enables whichever tool button opened it.
            if (mLastClickVKeyConsImageView != null) {
                mLastClickVKeyConsImageView.setEnabled(true);
            }
            fl_custom_vkey_choose_container.setVisibility(View.GONE);
        } else if (view == v_custom_vkey_mouse) {
            // Mouse, rocker and guide-line tools share one picker container and show only their
            // own section; the keyboard is hidden while a picker is open.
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
            // In game mode this turns on typing-to-add: the on-screen keyboard opens in edit mode
            // with shift released, and each released key is added through the keyboard listener in
            // initView. Without a game activity the host shows its own keyboard.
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
            // Each tool below adds one canvas key whose behaviour is carried by a negative scan
            // code: -10 here, -20 for the right button, -11 middle, -30 and -31 for scrolling.
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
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
            // The mode-switch keys (-40, -41, -42, -44) start with long press on.
            // onCusKeyViewClick later hides the once and continuous options for them.
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.touch_mode_change_normal));

            customRoundView.setNormalBackground(R.mipmap.touch_mode_change_normal);
            customRoundView.setPressBackground(R.mipmap.touch_mode_change_press);
            customRoundView.setScanCode(-40);
            customRoundView.setLongPress(true);
            addCustomRoundButton(customRoundView);
        }
        //鼠标移动方向
        else if (view == ll_custom_vkey_add_mouse_move) {
            // Arguments are key mode, key type 2, rocker type, long press and continuous. Type 2
            // is the mouse-view rocker and starts with long press on. Types 0 and 1 are keyboard
            // rockers, which onRockerViewDirection maps to WASD and the arrow codes.
            addCustomRock(0, 2, 2, true, false);
        } else if (view == ll_custom_vkey_add_shake_wasd) {
            addCustomRock(0, 2, 0, false, false);
        } else if (view == ll_custom_vkey_add_shake_arrow) {
            addCustomRock(0, 2, 1, false, false);
        }
        //开火
        else if (view == ll_custom_vkey_add_fire) {
            // Uses the left-button scan code -10 with fling on, so it differs from the plain left
            // button only in that flag and its artwork.
            CustomRoundView customRoundView = new CustomRoundView(mActivity);
            customRoundView.setScanCode(-10);
            customRoundView.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_fire_normal));

            customRoundView.setNormalBackground(R.mipmap.key_fire_normal);
            customRoundView.setPressBackground(R.mipmap.key_fire_press);

            customRoundView.setFling(true);
            addCustomRoundButton(customRoundView);
        }
        //组合键
        else if (view == ll_custom_vkey_add_combination) {
            // Opens the combination editor empty; its onSave with edit false places the new key.
            combinationEditView.setVisibility(View.VISIBLE);
        }
        //工具环
        else if (view == ll_custom_vkey_add_tool_ring) {
            // The tool ring is a wheel with scan code -45 and fling on. addCustomCircleWheelView
            // sizes it and sets rock type 3.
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
            // At most one line per orientation, 1 vertical and 2 horizontal; a second add returns
            // without change. New lines are 60 px thick and span the canvas, and this helper is
            // their click listener, so a tap opens onSupportLineViewClick.
            SupportLineView supportLineView;
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof SupportLineView) {
                    int orientation = ((SupportLineView) childAt).getOrientation();
                    if (orientation == 1) {
                        return;
                    }
                }
            }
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
            layoutParams.topMargin = JiLibApplication.SCREEN_WIDTH / 2;
            supportLineView = new SupportLineView(mActivity);
            supportLineView.setLayoutParams(layoutParams);
            fl_custom_vkey_container.addView(supportLineView);
            supportLineView.setOrientation(2);
            supportLineView.setOnSupportLineViewClickListener(this);
        } else if (view == tv_toReview) {
            //审核列表
            mReviewPosition = -1;
            // The shared review list view is switched to the review adapter and its selection
            // reset, so a stale position cannot be acted on.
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
            // The same list view is switched to the second-edit adapter with its selection reset;
            // the title text set here also marks which list is showing.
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
            // Second edit loads the hot layout in mode 6, so its save goes to
            // data_adminEditHotVKey instead of the personal list.
            isCreate = false;
            setCurrentOpMode(6);
            data_getHotVKeybyId(mEditAgainList.get(mCurrentClickEditAgainPosition).getKeypos_type_id()
                    , mEditAgainList.get(mCurrentClickEditAgainPosition).getHot_id());
        } else if (view == iv_vkey_review_exit) {
            ll_vkey_review.setVisibility(View.GONE);
            // In game mode the review list closes the whole panel; standalone, the chooser is
            // shown again.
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
            // Passing a review needs a loaded list and a chosen row; the name box is prefilled
            // with that entry's name.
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
            // The reviewed name must be 1..20 characters.
            String name = et_review_name.getText().toString();
            if (name.isEmpty()) {
                showToastMsg("请填写名称");
                return;
            } else if (name.length() > 20) {
                showToastMsg("按键名字过长");
                return;
            }
            // Sends the review id, the edited name, the chosen type's config id, the chosen game
            // id and the account, in that order.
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
            // The title text set by tv_toReview or tv_edit_again tells which list is showing. A
            // title containing 编辑 means the second-edit list, previewed in mode 7. Otherwise the
            // review entry is previewed in mode 5.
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
            // Mode 4 makes the review reply apply the layout for use instead of previewing it.
            setCurrentOpMode(4);
            data_getReviewVKey(mReviewList.get(mReviewPosition).getReview_id());
        } else if (view == ll_search) {
            if (TextUtils.isEmpty(et_search.getText().toString())) {
                showToastMsg("请输入要搜索的游戏名称");
            } else {
                date_searchHotVKeyLabel(et_search.getText().toString());
            }
        } else if (view == iv_cons_close) {
            // Collapses or expands the in-use control bar; collapsing also closes the adjust
            // panel.
            if (ll_vkey_cons_in.getVisibility() == View.VISIBLE) {
                iv_cons_close.setImageResource(R.mipmap.ic_vkey_open);
                hideAdjustPanel();
                ll_vkey_cons_in.setVisibility(View.GONE);
            } else {
                iv_cons_close.setImageResource(R.mipmap.ic_vkey_close);

                ll_vkey_cons_in.setVisibility(View.VISIBLE);
            }
        } else if (view == tv_vkey_help) {
            // Help is shown only when the current index config has a non-empty image URL; Glide
            // loads it into iv_help.
            String img = JiActivity.getCurrentIndexConfigImg().getGame_help_img();
            if (img != null && !img.isEmpty()) {
                Glide.with(JiLibApplication.getInstance()).load(img).into(iv_help);
                ll_help.setVisibility(View.VISIBLE);
            }
        } else if (view == ll_help) {
            ll_help.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 退出编辑确认弹窗，确认后关闭编辑界面
     */
    private void showEditExitDialog() {
        // Both buttons re-enable cancel. Only confirm (tv_confirm) tears the editor down and
        // returns to the chooser, restoring the use bar if editing started from a layout in use;
        // in game mode it also leaves keyboard-add mode.
        new JIPopup(mActivity).showExitEditing(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v_custom_vkey_cancel.setEnabled(true);
                if (v.getId() == R.id.tv_confirm) {
                    ll_vkey_config_cons.setVisibility(View.GONE);
                    ll_vkey_game_dpad_cons.setVisibility(View.GONE);
                    layout_vkey_gamedpad_edit.setVisibility(View.GONE);
                    fl_custom_vkey_container.removeAllViews();
                    fl_custom_vkey_container.setVisibility(View.GONE);
                    fl_custom_vkey_choose_container.setVisibility(View.GONE);
                    if (mEditFromUseState && mJiActivity != null) {
                        ll_vkey_cons.setVisibility(View.VISIBLE);
                    }
                    mEditFromUseState = false;
                    showVKeyCommunity();
                    if (mJiActivity != null) {
                        isCustomVkeyMode = false;
                        mJKeyBoardView.isEditMode = false;
                        mJKeyBoardView.setVisibility(View.GONE);
                        mJiActivity.layout_keyboard.setVisibility(View.GONE);
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v_custom_vkey_cancel.setEnabled(true);
            }
        });
    }

    public void deleteConfig() {
        // Deletes the selected personal entry. onServerVKeyDeleteSuccess removes it locally at the
        // same mMyConfigPosition, so the selection must not change while the request is pending.
        if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
            if (mJiActivity != null) {
                mJiActivity.showProgress("正在删除");
            } else {
                Timber.i("调用 progress 失败：02");
            }

            data_deleteVKeybyId(mMyVKeys.get(mMyConfigPosition).getKeypos_id());
        }
    }

    /**
     * 获取复制按键
     */
    private void getJVKeCopy() {
        // Copy is a two-step flow. The selected personal layout is fetched with isJVKeyCopy set,
        // and the reply hands its JSON to setJVKeyCopy instead of using it.
        if (isReachUpperLimit()) {
            return;
        }
        if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
            // 默认准备复制保存对应的配置项目
            mCurrentEditVKeyId = mMyVKeys.get(mMyConfigPosition).getKeypos_id();
            // 设置该标记位
            isJVKeyCopy = true;
            data_getVKeybyId(mCurrentEditVKeyId);
        } else {
            showToastMsg("请选择配置");
        }
    }

    /**
     * 复制并保存配置
     *
     * @param val
     */
    private void setJVKeyCopy(final String val) {
        // The name must pass isLegalChars and differ from every personal name. The JSON is then
        // uploaded unchanged as a new entry, and the dialog is kept in copyPopuView until
        // onServerUserAddVKeySuccess closes it.
        JIPopup jiPopup = new JIPopup(mActivity);
        jiPopup.showCopyConfig(new JIPopup.SuccessListener() {
            @Override
            public void onSuccess(DialogUtil.CenterDialog dialog, String e) {
                if (JVKeyManager.VKeyEvent.isLegalChars(e)) {
                    // 判断收藏列表如果出现重名则提示
                    for (ServerVKeyInfo info : mMyVKeys) {
                        if (e.equals(info.getKeypos_name())) {
                            showToastMsg("您已经收藏了此按键名字");
                            return;
                        }
                    }
                    copyPopuView = dialog;
                    data_userAddVKey(e, val);
                } else {
                    showToastMsg("按键名称不合规");
                }
            }

            @Override
            public void onError(Object extra) {
                showToastMsg(extra.toString());
            }
        });
    }

    /**
     * 删除使用的配置
     */
    private void deleteInUseVKey() {
        // Finds the in-use layout's row by mCurrentUseId, selects it and asks for confirmation.
        // When no row matches, for example with id -1, only a toast is shown.
        int myConfigPosition = -1;
        for (int i = 0; i < mMyVKeys.size(); i++) {
            if(mMyVKeys.get(i).getKeypos_id() == mCurrentUseId){
                myConfigPosition = i;
                break;
            }
        }
        if (myConfigPosition >= 0) {
            mMyConfigPosition = myConfigPosition;
            JIPopup jiPopup = new JIPopup(mActivity);
            jiPopup.showDelConfig(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfig();
                }
            });
        } else {
            showToastMsg("请选择配置");
        }
    }

    /**
     * 收藏服务器按键
     */
    private void favVKey() {
        // Favouriting is refused at quota, and when a personal layout already has the hot layout's
        // name, because the personal list keeps names unique.
        if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {
            if (isReachUpperLimit()) {
                return;
            }

            ServerVKeyHot vKeyHot = mHotVKeys.get(mSysConfigPosition);

            // 判断收藏列表如果出现重名则提示
            for (ServerVKeyInfo info : mMyVKeys) {
                if (vKeyHot.getKeypos_name().equals(info.getKeypos_name())) {
                    showToastMsg("您已经收藏了此按键名字");
                    return;
                }
            }

            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：01");
            }


            data_favHotVKeybyId(vKeyHot.getKeypos_type_id(), vKeyHot.getHot_id());
        } else {
            showToastMsg("请选择配置");
        }
    }


    /**
     * 收藏官方按键后再进入编辑模式
     * 步骤：
     * 1. 如果有按键名称搜索，本地匹配到配置则直接编辑对应配置，否则搜索服务器配置
     * 2. 根据游戏 id 搜索是否有配置，如果有则编辑对应配置
     * 3. 创建新的配置进行编辑
     */
    private void favOfficialKeyThenEdit(){
        // 先根据名称匹配本地用户配置，已收藏则直接进入编辑
        if (JiActivity.mLaunchVKeySearchLabel != null && !JiActivity.mLaunchVKeySearchLabel.isEmpty()) {
            UserGameVKey match = Config.findUserGameVKey(JiActivity.mLaunchVKeySearchLabel, JiActivity.mLaunchVKeyGameId);
            // A cached entry counts only if it holds layout JSON. An entry without JSON falls
            // through to the server search.
            if (match != null && match.json != null && !match.json.isEmpty()) {
                if (match.keypos_id > 0) {
                    // 已收藏的“我”配置，直接编辑
                    editConfig(match.keypos_id);
                    return;
                } else if (match.hot_id > 0) {
                    // 匹配到带有 hot_id 的本地配置，收藏后进入编辑
                    prepareFavThenEdit(match);
                    return;
                }
            }

            // 匹配失败，准备搜索服务器获取需要的配置后再编辑
            mPendingFavEditSearch = true;
            JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：15");
            }
            date_searchHotVKeyLabel(JiActivity.mLaunchVKeySearchLabel);
            return;
        } else if(JiActivity.mLaunchVKeyGameId > 0){
            // Without a label, the cache is looked up by game id alone, with an empty name.
            UserGameVKey match = Config.findUserGameVKey("", JiActivity.mLaunchVKeyGameId);
            if (match != null && match.json != null && !match.json.isEmpty()) {
                if (match.keypos_id > 0) {
                    // 已收藏的“我”配置，直接编辑
                    editConfig(match.keypos_id);
                    return;
                } else if (match.hot_id > 0) {
                    // 匹配到带有 hot_id 的本地配置，收藏后进入编辑
                    prepareFavThenEdit(match);
                    return;
                }
            }
        }

        //跳转到创建页面
        editConfig();
    }

    /**
     * Starting a favourite needs the personal list to compare against. When isInitData is false,
     * the match is parked, the list is fetched, and onServerVKeyInfoSuccess resumes.
     */
    private void prepareFavThenEdit(UserGameVKey match) {
        if (isInitData) {
            startFavThenEdit(match);
        } else {
            mPendingFavEditKey = match;
            JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：12");
            }
            data_getMyVKey();
        }
    }

    /**
     * Closes the progress opened while waiting, then picks the cheapest way to reach an editable
     * copy of the hot layout.
     */
    private void startFavThenEdit(UserGameVKey match) {
        if (mJiActivity != null) {
            mJiActivity.dismissProgress();
        }else{
            Timber.i("调用 progress 失败：13");
        }
        if (isReachUpperLimit()) {
            return;
        }
        // First, a personal entry copied from this hot layout (same source id and type) is edited
        // directly.
        if (match.hot_id > 0) {
            for (ServerVKeyInfo info : mMyVKeys) {
                if (info.getKeypos_source_id() == match.hot_id && info.getKeypos_type_id() == match.keypos_type_id) {
                    editConfig(info.getKeypos_id());
                    return;
                }
            }
        }
        // Next, a personal entry with the hot layout's name would block a second favourite. The
        // hot layout is therefore fetched and edited as a new layout (isCreate true) instead.
        if (match.hot_name != null) {
            for (ServerVKeyInfo info : mMyVKeys) {
                if (match.hot_name.equals(info.getKeypos_name())) {
                    isCreate = true;
                    setCurrentOpMode(2);
                    mEditFetching = true;
                    data_getHotVKeybyId(match.keypos_type_id, match.hot_id);
                    return;
                }
            }
        }
        // Otherwise it is favourited. onServerVKeyFavSuccess sees mPendingEditAfterFav and opens
        // the new entry.
        mPendingEditAfterFav = true;
        if (mJiActivity != null) {
            mJiActivity.showProgress();
        } else {
            Timber.i("调用 progress 失败：14");
        }
        data_favHotVKeybyId(match.keypos_type_id, match.hot_id);
    }

    /**
     * Keeps exactly one tool button disabled as the selected one, re-enabling the previous
     * selection first.
     */
    void changeVKeyConsState(View v) {
        if (mLastClickVKeyConsImageView != null) {
            mLastClickVKeyConsImageView.setEnabled(true);
        }
        mLastClickVKeyConsImageView = v;
        mLastClickVKeyConsImageView.setEnabled(false);
    }

    /**
     * Press-and-hold repeat for the frequency arrows. The first step fires 10 ms after the press,
     * then every 85 ms until up or cancel. removeCallbacksAndMessages(null) empties the handler,
     * which only ever holds this repeat. Returning true keeps the rest of the gesture on the
     * button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下
            Timber.i("onTouch--- 按下");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v == iv_btn_right_frequency) {
                        enlarge();
                    } else if (v == iv_btn_left_frequency) {
                        reduce();
                    }
                    //循环
                    mHandler.postDelayed(this, 85);
                }
            }, 10);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //抬起
            Timber.i("onTouch--- 抬起");
            mHandler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    /**
     * Raises the interval by 0.1 up to 3.0, e.g. 2.9 becomes 3.0; at 3.0 nothing changes. The
     * label is refreshed each step.
     */
    private void enlarge() {
        Timber.i("onTouch--- ++");
        if (continuityInterval < 3.0f) {
            continuityInterval = getDecimalFormat(continuityInterval, 0.1f);
            tv_frequency.setText(continuityInterval + "");
        }
    }


    /*连点频率减少函数 */

    private void reduce() {
        // Lowers the interval by 0.1 down to 0.1; the 0.1 check plus getDecimalFormat's range test
        // keep it from reaching 0.
        Timber.i("onTouch--- --");
        if (continuityInterval > 0.1) {
            continuityInterval = getDecimalFormat(continuityInterval, -0.1f);
            tv_frequency.setText(continuityInterval + "");
        }

    }

    /*按一位小数调整连点频率，超出 0.1~3.0 时保持原值 */

    public float getDecimalFormat(float continuityInterval, float decimal) {
        // Example: 0.3f + 0.1f formats to 0.4 rather than 0.40000004. 3.0 + 0.1 formats to 3.1,
        // which is outside the range, so 3.0 comes back.
        DecimalFormat df = new DecimalFormat("0.0");
        float conInterval = continuityInterval + decimal;
        conInterval = Float.parseFloat(df.format(conInterval));
        if (conInterval > 3.0f || conInterval < 0.1) {
            return continuityInterval;
        }
        return conInterval;
    }

    /**
     * Opens a small dialog for one guide line. The picture follows the line's orientation, the
     * lock toggle flips the line's lock and restyles itself, and remove takes the line off the
     * canvas.
     */
    @Override
    public void onSupportLineViewClick(final SupportLineView view) {
        final DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.showCenterDialog(mActivity,R.layout.dialog_layout_supportline);
        if (view.getOrientation() == 1) {
            dialog.iCustomData.setImageResource(R.id.iv_img,R.mipmap.support_1);
        } else {
            dialog.iCustomData.setImageResource(R.id.iv_img, R.mipmap.support_2);
        }
        // Back and outside taps close it. The empty listener on ll_contain keeps taps on the
        // content from reaching the root's close listener.
        dialog.popupInfo.isDismissOnBackPressed = true;
        dialog.popupInfo.isDismissOnTouchOutside = true;
        if (view.isLock()) {
            dialog.iCustomData.setViewBackground(R.id.tv_lock, R.mipmap.im_icon_ji_radio);
            dialog.iCustomData.setTextColor(R.id.tv_lock, mActivity.getResources().getColor(R.color.ImColorMainTone));
        } else {
            dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio_un);
            dialog.iCustomData.setTextColor(R.id.tv_lock, Color.parseColor("#3E4853"));
        }
        dialog.iCustomData.addClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.iCustomData.addClickListener(R.id.ll_contain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.iCustomData.addClickListener(R.id.tv_lock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setLock(!view.isLock());
                if (view.isLock()) {
                    dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio);
                    dialog.iCustomData.setTextColor(R.id.tv_lock, mActivity.getResources().getColor(R.color.ImColorMainTone));
                } else {
                    dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio_un);
                    dialog.iCustomData.setTextColor(R.id.tv_lock, Color.parseColor("#3E4853"));
                }
            }
        });
        dialog.iCustomData.addClickListener(R.id.tv_remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_custom_vkey_container.removeView(view);
                dialog.dismiss();
            }
        });
        if(mJiActivity!=null){
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);
        }else{
            if(listener!=null){
                listener.onVisibilityGone();
            }
        }
        dialog.show();
    }

	/**
	 * Saves the canvas as JVKeyBean JSON. New layouts and overwrites upload a new entry, edits
	 * overwrite mCurrentEditVKeyId (renaming first if needed), and second edits go to the admin
	 * call. isUse additionally applies the layout at once; otherwise the panel returns to the
	 * chooser or closes.
	 */
	private void saveCustomKeyView(DialogUtil.CenterDialog dialog, final String keyTag, boolean isUse, boolean isOverWrite, final String renameKeyTag) {
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		// The canvas can be emptied after the first check, so it is checked again; this path also
		// re-enables both save buttons.
		if (cusTomKeyViewCount == 0) {
			dialog.dismiss();
			v_custom_vkey_save.setEnabled(true);
			tv_vkey_game_dpad_save.setEnabled(true);
			showToastMsg("请添加虚拟按键");
			return;
		} else if (!JVKeyManager.VKeyEvent.isLegalChars(keyTag)) {
			showToastMsg("按键名称不合规");
			return;
		}


		// Name checks are skipped for a second edit (mode 6) unless it overwrites. A plain edit
		// only rejects a name used by a different entry; a create or overwrite also checks the
		// quota and rejects any existing name.
		if (mCurrentOpMode != 6 || isOverWrite) {
			Timber.d("isCreate:" + isCreate);
			if (!isCreate && !isOverWrite) {
				//检查是否收藏过了
				boolean hasFavour = false;
				for (ServerVKeyInfo vkey : mMyVKeys) {
					if (keyTag.equals(vkey.getKeypos_name()) && vkey.getKeypos_id() != mCurrentEditVKeyId) {
						hasFavour = true;
						break;
					}
				}
				if (hasFavour) {
					showToastMsg("您已收藏过此按键");
					return;
				}
			} else {
				//check 是否达到上限
				if (isReachUpperLimit()) return;
				//检查是否重名
				boolean hasSameName = false;
				for (ServerVKeyInfo vkey : mMyVKeys) {
					if (keyTag.equals(vkey.getKeypos_name())) {
						hasSameName = true;
						break;
					}
				}
				if (hasSameName) {
					showToastMsg("按键名称已存在");
					return;
				}
			}
		}


		// Past the checks, the dialog closes and the save buttons come back. mEditFromUseState is
		// dropped because the editor is about to close.
		dialog.dismiss();
		v_custom_vkey_save.setEnabled(true);
		tv_vkey_game_dpad_save.setEnabled(true);
		mEditFromUseState = false;

		ll_vkey_choose_mouse.setVisibility(View.GONE);
		ll_vkey_choose_shake.setVisibility(View.GONE);

		if (mJiActivity != null) {
			mJKeyBoardView.setVisibility(View.GONE);
			mJiActivity.layout_keyboard.setVisibility(View.GONE);
			isCustomVkeyMode = false;
			mJKeyBoardView.isEditMode = false;
		} else {
			if (listener != null) {
				listener.onVisibilityGone();

				Timber.i("jiactivity null 19");
			}
		}
		List<JVKeyBean> jvKeyBeanList = new ArrayList<>();


		// Restores the canvas size the keys were laid out on before converting, so a layout loaded
		// on one size and saved later keeps the same percentages.
		syncEditCanvasSize();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			// Only CustomKeyView children are saved; guide lines stay editor-only.
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				final CustomKeyView customKeyView = (CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				JVKeyBean jvKeyBean = createJVKeyBean(customKeyView);
				jvKeyBeanList.add(jvKeyBean);
			}
		}

		String jsonStr = new Gson().toJson(jvKeyBeanList, new TypeToken<List<JVKeyBean>>() {}.getType());
		Timber.d("当前配置：" + jsonStr);
		// Create or overwrite. The canvas is cleared before the upload because the JSON already
		// holds everything.
		if (isCreate || isOverWrite) {
			tv_vkey_share.setVisibility(View.GONE);
			ll_vkey_config_cons.setVisibility(View.GONE);
			fl_custom_vkey_choose_container.setVisibility(View.GONE);


			if (isUse) {
				clearInUseHot();//不给用户创建两个可用
				// The new layout is applied with id -1. This flag lets onServerUserAddVKeySuccess
				// fill in the server id once the upload returns.
				mPendingUseAfterCreate = true;
				useCustomKeyView(jvKeyBeanList, -1);
				mCurrentOpMode = 1;
			} else {
				mCurrentOpMode = -1;
				showVKeyCommunity();
			}
			mEditFetching = false;
			fl_custom_vkey_container.removeAllViews();
			fl_custom_vkey_container.setVisibility(View.GONE);

			data_userAddVKey(keyTag,jsonStr);


			isCreate = false;
		} else {
			isCreate = false;
			ll_vkey_config_cons.setVisibility(View.GONE);
			fl_custom_vkey_choose_container.setVisibility(View.GONE);
			fl_custom_vkey_container.removeAllViews();
			fl_custom_vkey_container.setVisibility(View.GONE);

			// Mode 6 writes back to the hot layout chosen in the second-edit list.
			if (mCurrentOpMode == 6) {
				data_adminEditHotVKey(mEditAgainList.get(mCurrentClickEditAgainPosition).getKeypos_type_id()
						, mEditAgainList.get(mCurrentClickEditAgainPosition).getHot_id(), jsonStr);

			} else {
				Timber.i("发送覆盖-------");
				String oldKeyName = findMyVKeyName(mCurrentEditVKeyId);

				// Renames when the new name differs from the stored old name, or, when no old name
				// is known locally, from renameKeyTag. sharePopuView is cleared so the rename
				// reply confirms the save instead of sharing.
				if (oldKeyName != null ? !keyTag.equals(oldKeyName) : !keyTag.equals(renameKeyTag)) {
					sharePopuView=null;
					data_editVKeyName(mCurrentEditVKeyId,keyTag);
					updateLocalVKeyName(mCurrentEditVKeyId,keyTag);
				}

				// The layout JSON is overwritten whether or not a rename was sent.
				data_editVKey(mCurrentEditVKeyId,jsonStr);
			}

			// Edited layouts applied at once keep their id, so the use bar offers delete rather
			// than favourite.
			if (isUse) {
				useCustomKeyView(jvKeyBeanList, mCurrentEditVKeyId);
				mCurrentOpMode = 1;
			} else {
				mCurrentOpMode = -1;
				if (mJiActivity == null) {
					showVKeyCommunity();
				} else {
					mView.setVisibility(View.GONE);

					if (mJiActivity != null) {
						Timber.d("setVisible");
						mJiActivity.showQuickKeyPanel();
					} else {
						Timber.i("jiactivity null 21");
					}
					if (mKeypadCommListener != null) {
						mKeypadCommListener.onHide();
					}
				}

			}
			mEditFetching=false;
		}
	}

	/**
	 * Converts a canvas key to percentages: left and width over the canvas width, top over its
	 * height, and height over the width as well, matching loaders that multiply the stored height
	 * by width. On 1920x1080, a key at left 960, top 540, 154 px square becomes 50, 50, about 8.02
	 * and 8.02. Combination members are converted recursively on the same base.
	 */
	public JVKeyBean createJVKeyBean(CustomKeyView customKeyView) {
		JVKeyBean jvKeyBean = new JVKeyBean();
		jvKeyBean.setLeftMargin(((float) customKeyView.getLeft() / mActivityWidth) * 100);
		jvKeyBean.setTopMargin(((float) customKeyView.getTop() / mActivityHeight) * 100);
		jvKeyBean.setWidth(((float) customKeyView.getWidth() / mActivityWidth) * 100);
		jvKeyBean.setHeight(((float) customKeyView.getHeight() / mActivityWidth) * 100);
		if (customKeyView.getRockType() == 3) {
			Timber.i("circle wheel bsize %s view w %s layout width %s",customKeyView.getSize(),customKeyView.getWidth(),jvKeyBean.getWidth());
		}

		jvKeyBean.setKeyMode(customKeyView.getKeyMode());
		jvKeyBean.setScanCode(customKeyView.getScanCode());
		jvKeyBean.setRockType(customKeyView.getRockType());
		jvKeyBean.setKeyType(customKeyView.getKeyType());
		jvKeyBean.setLongPress(customKeyView.isLongPress());
		jvKeyBean.setFling(customKeyView.isFling());
		jvKeyBean.setSize(customKeyView.getSize());
		jvKeyBean.setContinuous(customKeyView.isContinuous());
		jvKeyBean.setContinuousFrequency(customKeyView.getContinuousFrequency());
		jvKeyBean.setGameDpadRockerTouchType(customKeyView.getGameDpadRockerTouchType());
		jvKeyBean.setGameDpadRockAngleMode(customKeyView.getGameDpadRockAngleMode());
		jvKeyBean.setRockAngleSensitivity(customKeyView.getRockAngleSensitivity());
		if (customKeyView instanceof CustomRoundView) {
			jvKeyBean.setRound(((CustomRoundView) customKeyView).isRound());
		} else {
			jvKeyBean.setRound(false);
		}
		jvKeyBean.setGroupId(customKeyView.getGroupId());
		jvKeyBean.setGroupKey(customKeyView.isGroupKey());
		jvKeyBean.setGroupKeyState(customKeyView.getGroupKeyState());
		jvKeyBean.setTag(customKeyView.getTag());
		jvKeyBean.setCombination(customKeyView.isCombination());
		if (customKeyView.isCombination()){
			List<JVKeyBean> jvKeyBeanList = new ArrayList<>();
			List<? extends CustomKeyView> customKeyViews=customKeyView.getCombination();
			for (CustomKeyView child:customKeyViews){
				jvKeyBeanList.add(createJVKeyBean(child));
			}
			jvKeyBean.setCombination(jvKeyBeanList);
		}
		return jvKeyBean;
	}


	/**
	 * Every settings control lives inside the dialog_cuskey panel, so lookups go through dialog,
	 * not mView.
	 */
	private void initKeySetView() {
		dialog = mView.findViewById(R.id.dialog_cuskey);
		dialogContent = dialog.findViewById(R.id.layout_content);
		ll_key_right_game_dpad_touch_mode=dialog.findViewById(R.id.ll_key_right_game_dpad_touch_mode);
		tv_right_game_dpad_touch_mode_touch=dialog.findViewById(R.id.tv_right_game_dpad_touch_mode_touch);
		tv_right_game_dpad_touch_mode_fix=dialog.findViewById(R.id.tv_right_game_dpad_touch_mode_fix);
		ll_key_rock_angle_mode=dialog.findViewById(R.id.ll_key_rock_angle_mode);
		tv_rock_angle_mode_angle=dialog.findViewById(R.id.tv_rock_angle_mode_angle);
		tv_rock_angle_mode_offset=dialog.findViewById(R.id.tv_rock_angle_mode_offset);
		iv_rock_angle_sens_left=dialog.findViewById(R.id.iv_rock_angle_sens_left);
		iv_rock_angle_sens_right=dialog.findViewById(R.id.iv_rock_angle_sens_right);
		tv_rock_angle_sens=dialog.findViewById(R.id.tv_rock_angle_sens);
		tv_long = dialog.findViewById(R.id.tv_long);
		tv_once = dialog.findViewById(R.id.tv_once);
		tv_continuity = dialog.findViewById(R.id.tv_continuity);
		tv_left_btn = dialog.findViewById(R.id.tv_left_btn);
		tv_right_btn = dialog.findViewById(R.id.tv_right_btn);
		tv_no_press = dialog.findViewById(R.id.tv_no_press);
		iv_btn_left_size = dialog.findViewById(R.id.iv_btn_left_size);
		iv_btn_right_size = dialog.findViewById(R.id.iv_btn_right_size);
		tv_size = dialog.findViewById(R.id.tv_size);
		iv_btn_left_frequency = dialog.findViewById(R.id.iv_btn_left_frequency);
		iv_btn_right_frequency = dialog.findViewById(R.id.iv_btn_right_frequency);
		tv_frequency = dialog.findViewById(R.id.tv_frequency);
		tv_flip = dialog.findViewById(R.id.tv_flip);
		tv_slide_off = dialog.findViewById(R.id.tv_slide_off);

		tv_group_0 = dialog.findViewById(R.id.tv_group_0);
		tv_group_1 = dialog.findViewById(R.id.tv_group_1);
		tv_group_2 = dialog.findViewById(R.id.tv_group_2);
		tv_group_3 = dialog.findViewById(R.id.tv_group_3);
		tv_group_default_state_open = dialog.findViewById(R.id.tv_group_default_state_open);
		tv_group_default_state_close = dialog.findViewById(R.id.tv_group_default_state_close);

		layout_frequency = dialog.findViewById(R.id.layout_frequency);
		et_key_tag = dialog.findViewById(R.id.et_tag);
		ll_key_mode = dialog.findViewById(R.id.ll_key_mode);
		ll_mouse_press_type = dialog.findViewById(R.id.ll_mouse_press_type);
		ll_key_group = dialog.findViewById(R.id.ll_key_group);
		ll_key_group_default_state = dialog.findViewById(R.id.ll_key_group_default_state);
		ll_key_tag = dialog.findViewById(R.id.ll_key_tag);
		ll_key_combination = dialog.findViewById(R.id.ll_key_combination);
		tv_combination = dialog.findViewById(R.id.tv_combination);
		tv_combination_edit = dialog.findViewById(R.id.tv_combination_edit);
		ll_key_tool_ring_items = dialog.findViewById(R.id.ll_key_tool_ring_items);
		tv_tool_ring_items = dialog.findViewById(R.id.tv_tool_ring_items);
		tv_tool_ring_items_edit = dialog.findViewById(R.id.tv_tool_ring_items_edit);
	}

	public boolean checkGameDpadRightRock() {
		// Shows its toast, unlike the flag variant used by the gamepad picker.
		return checkGameDpadRightRock(true);
	}

	/**
	 * 游戏手柄右位置只能使用一个
	 */
	public boolean checkGameDpadRightRock(boolean needToast) {
		// Returns true as soon as any canvas key is a gamepad-mode (1) right rocker (type 1) with
		// touch type 1. The gamepad picker checks this before adding another right rocker, with
		// needToast false because it shows its own message.
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				// 右摇杆、游戏手柄模式、任意位置触控
				if (keyView.getRockType()==1
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (needToast) {
						showToastMsg("只能添加一个任意位置右摇杆");
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test, but skips respView itself, so a key may keep its own touch-anywhere mode when
	 * re-saved; only a different such rocker blocks it.
	 */
	public boolean checkGameDpadRightRock(CustomKeyView respView) {
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				if (keyView.getRockType()==1
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (respView!=(CustomKeyView) fl_custom_vkey_container.getChildAt(i)) {
						showToastMsg("仅允许使用一组任意位置R摇杆");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Generalises the check to the edited rocker's own type. Type 0 blocks a second touch-anywhere
	 * left rocker, and any other type reports the right-rocker message. respView is skipped by
	 * identity because its stored touch type may already be 1.
	 */
	public boolean checkGameDpadRock(CustomKeyView respView) {
		int rockType=respView.getRockType();
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				if (keyView.getRockType()==rockType
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (respView!=(CustomKeyView) fl_custom_vkey_container.getChildAt(i)) {
						String tip;
						if (rockType==0){
							tip="仅允许使用一组任意位置L摇杆";
						} else {
							tip="仅允许使用一组任意位置R摇杆";
						}
						showToastMsg(tip);
						return true;
					}
				}
			}
		}
		return false;
	}

    // region 自定义按键回调处理
    @Override
    public void onCusKeyViewClick(CustomKeyView view) {
        Timber.i("onCusKeyViewClick ------ " + view);
        // Fills the settings dialog from the tapped key and rebinds every dialog listener to that
        // key, so the dialog always acts on the most recently tapped key. Rows are first reset,
        // then shown by key class, key mode, rocker type and scan code. Later checks such as -4
        // and -45 override the visibility chosen earlier.
        settingSize = view.getSize();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogContent.getLayoutParams();

        // Group default-state, touch-mode, angle rows and slide-off start hidden, and the working
        // modes start at 0, so nothing carries over from the previous key.
        ll_key_group_default_state.setVisibility(View.GONE);

        ll_key_right_game_dpad_touch_mode.setVisibility(View.GONE);
        rightGameDpadRockTouchMode = 0;

        ll_key_rock_angle_mode.setVisibility(View.GONE);
        gameDpadRockAngleMode = 0;

        tv_slide_off.setVisibility(View.GONE);

        // Rockers use a 15% base size. In keyboard mode, type 2 (mouse view) offers group and
        // mouse press type, type 3 offers tag and wheel items, and other types offer key mode and
        // group.
        if (view instanceof CustomRockerView) {
            Timber.d("onCusKeyViewClick CustomRockerView ------ " + view);
            sizeIn5Width = 15;
            sizIn5Height = 15;
            if (view.getKeyMode() == 0) {
                if (view.getRockType() == 2) {
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.VISIBLE);
                } else if (view.getRockType() == 3) {
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_group.setVisibility(View.GONE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.VISIBLE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                } else {
                    ll_key_mode.setVisibility(View.VISIBLE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                }
            } else if (view.getKeyMode() == 1) {
                // Gamepad rockers hide every keyboard row. Types 0 and 1 get the fixed or
                // touch-anywhere choice seeded from the key.
                ll_key_mode.setVisibility(View.GONE);
                ll_key_group.setVisibility(View.GONE);
                ll_key_tag.setVisibility(View.GONE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.GONE);
                ll_mouse_press_type.setVisibility(View.GONE);
                if (view.getRockType() == 0 || view.getRockType() == 1) {
                    ll_key_right_game_dpad_touch_mode.setVisibility(View.VISIBLE);
                    rightGameDpadRockTouchMode = view.getGameDpadRockerTouchType();
                    setRightGameDpadRockState();
                } else {
                    ll_key_right_game_dpad_touch_mode.setVisibility(View.GONE);
                }
                // Only the right gamepad rocker (type 1) has angle mode and sensitivity; both are
                // loaded from the key so saving without changes keeps them.
                if (view.getRockType() == 1) {
                    gameDpadRockAngleMode = view.getGameDpadRockAngleMode();
                    settingRockAngleSensitivity = view.getRockAngleSensitivity();

                    ll_key_rock_angle_mode.setVisibility(View.VISIBLE);
                    setGameDpadRockAngleModeState();
                    updateRockAngleSensitivityText();
                } else {
                    ll_key_rock_angle_mode.setVisibility(View.GONE);
                }
            }
        } else {
            //隐藏摇杆相关
            if (view.getKeyMode() == 1) {
                // Gamepad buttons centre the dialog and hide every row except key mode, which
                // appears for the listed scan codes only. 按住移动 replaces the flip option, and the
                // frequency value is hidden.
                layoutParams.gravity = Gravity.CENTER;
                dialogContent.setLayoutParams(layoutParams);
                ll_key_mode.setVisibility(View.GONE);
                ll_key_group.setVisibility(View.GONE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tag.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.GONE);
                ll_mouse_press_type.setVisibility(View.GONE);
                switch (view.getScanCode()) {
                    case 96:
                    case 97:
                    case 99:
                    case 100:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                        ll_key_mode.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
                tv_flip.setVisibility(View.VISIBLE);
                tv_flip.setText("按住移动");
                tv_frequency.setVisibility(View.GONE);
            } else if (view.getKeyMode() == 0) {
                // Keyboard keys dock the dialog at the bottom and show the frequency value instead
                // of the flip option.
                layoutParams.gravity = Gravity.BOTTOM;
                dialogContent.setLayoutParams(layoutParams);
                tv_flip.setVisibility(View.GONE);
                tv_frequency.setVisibility(View.VISIBLE);
                // Positive scan codes are typed keys and also get the slide-off toggle. Zero and
                // negative codes are the special keys added from the tool menus.
                if (view.getScanCode() > 0) {
                    ll_key_mode.setVisibility(View.VISIBLE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);

                    tv_slide_off.setVisibility(View.VISIBLE);

                } else if (view.getScanCode() == -100) {
                    // A group toggle (-100) offers its tag and the default-shown choice, but no
                    // mode, group or combination rows.
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_group.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_group_default_state.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                } else if (view.getScanCode() == -4) {
                    // A combination key (-4) offers tag, group and its member summary.
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_combination.setVisibility(View.VISIBLE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                } else {
                    ll_key_mode.setVisibility(View.VISIBLE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                }
                // Rocker type overrides what the scan code chose: type 2 uses the mouse press row,
                // and type 3 uses tag and wheel items.
                if (view.getRockType() == 2) {
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.VISIBLE);
                } else if (view.getRockType() == 3) {
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_group.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                } else {
                    ll_mouse_press_type.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                }
            }
            if (view.getScanCode() == -4) {
                // Builds a one-line summary of the members joined by " + ". Gamepad select and
                // start appear as images, so the span is kept as styled text only when such an
                // image was added; otherwise plain text is set.
                ll_key_tag.setVisibility(View.VISIBLE);
                ll_key_combination.setVisibility(View.VISIBLE);
                SpanUtils span = new SpanUtils();
                int i = 0;
                boolean hasGameDpadTip = false;

                for (CustomKeyView customKeyView : view.getCombination()) {
                    int keyMode = customKeyView.getKeyMode();
                    int scanCode = customKeyView.getScanCode();
                    if (keyMode == 1 && (scanCode == KeyEvent.KEYCODE_BUTTON_SELECT || scanCode == KeyEvent.KEYCODE_BUTTON_START)) {
                        if (scanCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                            span = span.appendImage(R.mipmap.ic_vkey_gamedpad_select_tip);
                        } else if (scanCode == KeyEvent.KEYCODE_BUTTON_START) {
                            span = span.appendImage(R.mipmap.ic_vkey_gamedpad_start_tip);
                        }
                        hasGameDpadTip = true;
                    } else {
                        span = span.append(ScanCodeUtils.getTip(keyMode, scanCode, settingSize)).setVerticalAlign(2);
                    }
                    if (i != view.getCombination().size() - 1) {
                        span = span.append(" + ").setVerticalAlign(2);
                    }
                    i++;
                }

                if (hasGameDpadTip) {
                    tv_combination.setText(span.create());
                } else {
                    tv_combination.setText(span.create().toString());
                }


                // Opens the matching combination editor for this key's members by key mode, and
                // remembers the key so the editor's onSave writes back to it.
                tv_combination_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        dialog.setVisibility(View.GONE);

                        mCurrentEditCombination = view;

                        if (view.getKeyMode() == 0) {
                            combinationEditView.editCombinations((List) view.getCombination());
                        } else if (view.getKeyMode() == 1) {
                            gameDpadCombinationEditView.editCombinations((List) view.getCombination());
                        }
                    }
                });

            }

            if (view.getScanCode() == -45) {
                // Tool rings list their items the same way, without image tips. A wheel with no
                // items yet shows an empty summary.
                ll_key_tag.setVisibility(View.VISIBLE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.VISIBLE);

                SpanUtils span = new SpanUtils();

                if (view.getCombination() != null) {
                    int i = 0;
                    for (CustomKeyView customKeyView : view.getCombination()) {
                        int keyMode = customKeyView.getKeyMode();
                        int scanCode = customKeyView.getScanCode();

                        Timber.i("circle wheel scancode: %s index: %s", scanCode, i);

                        span = span.append(ScanCodeUtils.getTip(keyMode, scanCode, settingSize))
                                .setVerticalAlign(2);

                        if (i != view.getCombination().size() - 1) {
                            span = span.append(" + ")
                                    .setVerticalAlign(2);
                        }

                        i++;
                    }
                }

                tv_tool_ring_items.setText(span.create().toString());

                tv_tool_ring_items_edit.setOnClickListener(new View.OnClickListener() {
                    // Opens the wheel editor on this key's items and remembers the key for its
                    // onSave.
                    @Override
                    public void onClick(View view1) {
                        dialog.setVisibility(View.GONE);
                        circleWheelEditView.setVisibility(View.VISIBLE);
                        mCurrentEditCombination = view;
                        circleWheelEditView.editCombinations((List) view.getCombination());
                    }
                });
            }
            // Non-rocker keys use an 8% base size.
            sizeIn5Width = 8;
            sizIn5Height = 8;
        }

        // The base size in pixels is a percent of the canvas width on both sides, e.g. 8% of 1920
        // = 153 px. The size buttons scale from it through setKeySize.
        syncEditCanvasSize();
        double width_proportion = (float)sizeIn5Width / 100.0;
        double height_proportion = (float)sizIn5Height / 100.0;
        int width = (int) (width_proportion * mActivityWidth);
        int height = (int) (height_proportion * mActivityWidth);

        // Working copies of the press flags. The option buttons change only these, and
        // saveCusKeyEdit writes them to the key.
        isCusKeyLongPress = view.isLongPress();
        isCusKeyContinuityPress = view.isContinuous();
        isCusKeyFlip = view.isFling();
        // A toggle state of 0 means the group starts shown.
        isCusKeyGroupDefaultShow = view.getGroupKeyState() == 0;

        rightGameDpadRockTouchMode = view.getGameDpadRockerTouchType();

        // For typed keys, fling is the separate slide-off toggle, so the exclusive press-type
        // buttons leave it alone. For other keys, fling is one of those exclusive press types.
        boolean isKeyboardKey = view.getKeyMode() == 0 && view.getScanCode() > 0;
        //隐藏按钮组
        if (view.getScanCode() == -100) {
            setGroupDefaultShowBgState();
        }
        //是否隐藏部分功能
        if (view.getScanCode() == -40
                || view.getScanCode() == -41
                || view.getScanCode() == -42
                || view.getScanCode() == -44) {
            // Mode-switch keys (-40, -41, -42, -44) hide the single-press choice.
            tv_once.setVisibility(View.GONE);
        } else {
            tv_once.setVisibility(View.VISIBLE);
        }

        continuityInterval = view.getContinuousFrequency();
        tv_frequency.setText("" + continuityInterval);

        // Continuous press is not offered for mode-switch keys, KEYCODE_UNKNOWN, non-typed keys
        // with fling, or gamepad keys.
        if (view.getScanCode() == -40
                || view.getScanCode() == -41
                || view.getScanCode() == -42
                || view.getScanCode() == -44
                || view.getScanCode() == KeyEvent.KEYCODE_UNKNOWN
                || (view.isFling() && !isKeyboardKey)
                || view.getKeyMode() == 1) {
            tv_continuity.setVisibility(View.GONE);
        } else {
            tv_continuity.setVisibility(View.VISIBLE);
        }

        if (isCusKeyContinuityPress) {
            layout_frequency.setVisibility(View.VISIBLE);
        } else {
            layout_frequency.setVisibility(View.INVISIBLE);
        }

        // Exactly one press-type button is highlighted, by precedence: continuous, then long
        // press, then single (for typed keys or without fling), then flip.
        if (isCusKeyContinuityPress) {
            tv_continuity.setTextColor(Color.parseColor("#FCCA3D"));
            tv_continuity.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_long.setBackgroundResource(R.drawable.btn_gray_in);
            tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_once.setBackgroundResource(R.drawable.btn_gray_in);
            tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_flip.setBackgroundResource(R.drawable.btn_gray_in);
        } else if (isCusKeyLongPress) {
            tv_long.setTextColor(Color.parseColor("#FCCA3D"));
            tv_long.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_once.setBackgroundResource(R.drawable.btn_gray_in);
            tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
            tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_flip.setBackgroundResource(R.drawable.btn_gray_in);
        } else if (isKeyboardKey || !isCusKeyFlip) {
            tv_once.setTextColor(Color.parseColor("#FCCA3D"));
            tv_once.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_long.setBackgroundResource(R.drawable.btn_gray_in);
            tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
            tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_flip.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_flip.setTextColor(Color.parseColor("#FCCA3D"));
            tv_flip.setBackgroundResource(R.drawable.btn_yellow_in);
            tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_long.setBackgroundResource(R.drawable.btn_gray_in);
            tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
            tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_once.setBackgroundResource(R.drawable.btn_gray_in);
        }

        // For typed keys the slide-off toggle mirrors fling on its own, independent of the
        // press-type highlight.
        if (isKeyboardKey) {
            if (isCusKeyFlip) {
                tv_slide_off.setTextColor(Color.parseColor("#FCCA3D"));
                tv_slide_off.setBackgroundResource(R.drawable.btn_yellow_in);
            } else {
                tv_slide_off.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_slide_off.setBackgroundResource(R.drawable.btn_gray_in);
            }
        }
        // Mouse-rocker press types are no press (long press off), left (long press with
        // continuous) and right (long press without). onRockerViewStart turns these into 0 in the
        // last argument for left and 1 for right.
        if (view.getRockType() == 2) {
            if (isCusKeyLongPress) {
                if (isCusKeyContinuityPress) {
                    tv_left_btn.setTextColor(Color.parseColor("#FCCA3D"));
                    tv_left_btn.setBackgroundResource(R.drawable.btn_yellow_in);
                    tv_right_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tv_right_btn.setBackgroundResource(R.drawable.btn_gray_in);
                } else {
                    tv_right_btn.setTextColor(Color.parseColor("#FCCA3D"));
                    tv_right_btn.setBackgroundResource(R.drawable.btn_yellow_in);
                    tv_left_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tv_left_btn.setBackgroundResource(R.drawable.btn_gray_in);
                }
                tv_no_press.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_no_press.setBackgroundResource(R.drawable.btn_gray_in);
            } else {
                tv_no_press.setTextColor(Color.parseColor("#FCCA3D"));
                tv_no_press.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_left_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_left_btn.setBackgroundResource(R.drawable.btn_gray_in);
                tv_right_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_right_btn.setBackgroundResource(R.drawable.btn_gray_in);
            }
        }

        et_key_tag.setText(view.getTag());

        // Highlights the key's group, 0 meaning no group.
        setGroupKeyBgState(view.getGroupId());

        //build dialog
        tv_size.setText("" + settingSize);
        // Steps of 2 clamped to 2..10, e.g. 5 goes to 3, then 1 is clamped to 2. Each step resizes
        // the key at once through setKeySize.
        iv_btn_left_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (settingSize > 2) {
                    settingSize = settingSize - 2;
                }
                if (settingSize < 2) {
                    settingSize = 2;
                }
                setKeySize(view, width, height);
            }
        });

        iv_btn_right_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (settingSize < 10) {
                    settingSize = settingSize + 2;
                }
                if (settingSize > 10) {
                    settingSize = 10;
                }
                setKeySize(view, width, height);
            }
        });
        // The frequency arrows use onTouch for hold-to-repeat instead of click listeners.
        iv_btn_right_frequency.setOnTouchListener(this);
        iv_btn_left_frequency.setOnTouchListener(this);
        // A tap outside the content saves, the same as OK. The content's own click goes to
        // onClick, which has no branch for it, so the tap is absorbed.
        dialog.findViewById(R.id.layout_dialog_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                saveCusKeyEdit(view);
            }
        });
        dialog.findViewById(R.id.layout_content).setOnClickListener(this);
        tv_group_default_state_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusKeyGroupDefaultShow = true;
                setGroupDefaultShowBgState();
            }
        });
        tv_group_default_state_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusKeyGroupDefaultShow = false;
                setGroupDefaultShowBgState();
            }
        });

        // Group 0 clears the grouping without a limit; groups 1..3 accept the key only while
        // canSaveGroupKey allows it.
        tv_group_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                view.setGroupId(0);
                setGroupKeyBgState(0);
            }
        });
        tv_group_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (canSaveGroupKey(1)) {
                    view.setGroupId(1);
                    setGroupKeyBgState(1);
                }
            }
        });
        tv_group_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (canSaveGroupKey(2)) {
                    view.setGroupId(2);
                    setGroupKeyBgState(2);
                }
            }
        });
        tv_group_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (canSaveGroupKey(3)) {
                    view.setGroupId(3);
                    setGroupKeyBgState(3);
                }
            }
        });

        // Single press clears long press and continuous. Fling is cleared only for non-typed keys,
        // because for typed keys it is the slide-off toggle.
        tv_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (!isKeyboardKey) {
                    isCusKeyFlip = false;
                }
                isCusKeyLongPress = false;
                isCusKeyContinuityPress = false;
                tv_once.setTextColor(Color.parseColor("#FCCA3D"));
                tv_once.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_long.setBackgroundResource(R.drawable.btn_gray_in);
                tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
                tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_flip.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.INVISIBLE);
            }
        });
        tv_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                isCusKeyLongPress = true;
                if (!isKeyboardKey) {
                    isCusKeyFlip = false;
                }
                isCusKeyContinuityPress = false;
                tv_long.setTextColor(Color.parseColor("#FCCA3D"));
                tv_long.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_once.setBackgroundResource(R.drawable.btn_gray_in);
                tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
                tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_flip.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.INVISIBLE);

            }
        });
        tv_continuity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                isCusKeyLongPress = false;
                if (!isKeyboardKey) {
                    isCusKeyFlip = false;
                }
                isCusKeyContinuityPress = true;
                tv_continuity.setTextColor(Color.parseColor("#FCCA3D"));
                tv_continuity.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_long.setBackgroundResource(R.drawable.btn_gray_in);
                tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_once.setBackgroundResource(R.drawable.btn_gray_in);
                tv_flip.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_flip.setBackgroundResource(R.drawable.btn_gray_in);

                layout_frequency.setVisibility(View.VISIBLE);
            }
        });
        tv_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusKeyFlip = true;
                isCusKeyLongPress = false;
                isCusKeyContinuityPress = false;
                tv_flip.setTextColor(Color.parseColor("#FCCA3D"));
                tv_flip.setBackgroundResource(R.drawable.btn_yellow_in);
                tv_long.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_long.setBackgroundResource(R.drawable.btn_gray_in);
                tv_once.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_once.setBackgroundResource(R.drawable.btn_gray_in);
                tv_continuity.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_continuity.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.INVISIBLE);
            }
        });

        // Typed keys toggle fling here without touching the press-type choice.
        tv_slide_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCusKeyFlip = !isCusKeyFlip;
                if (isCusKeyFlip) {
                    tv_slide_off.setTextColor(Color.parseColor("#FCCA3D"));
                    tv_slide_off.setBackgroundResource(R.drawable.btn_yellow_in);
                } else {
                    tv_slide_off.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tv_slide_off.setBackgroundResource(R.drawable.btn_gray_in);
                }
            }
        });
        // Left and right set the flags onRockerViewStart reads; no press leaves long press off, so
        // the rocker sends no press at all.
        tv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCusKeyFlip = false;
                isCusKeyLongPress = true;
                isCusKeyContinuityPress = true;
                tv_left_btn.setTextColor(Color.parseColor("#FCCA3D"));
                tv_left_btn.setBackgroundResource(R.drawable.btn_yellow_in);

                tv_right_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_right_btn.setBackgroundResource(R.drawable.btn_gray_in);
                tv_no_press.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_no_press.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.INVISIBLE);
            }
        });
        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCusKeyLongPress = true;
                isCusKeyFlip = false;
                isCusKeyContinuityPress = false;
                tv_right_btn.setTextColor(Color.parseColor("#FCCA3D"));
                tv_right_btn.setBackgroundResource(R.drawable.btn_yellow_in);

                tv_left_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_left_btn.setBackgroundResource(R.drawable.btn_gray_in);
                tv_no_press.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_no_press.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.INVISIBLE);
            }
        });
        tv_no_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCusKeyLongPress = false;
                isCusKeyFlip = false;
                isCusKeyContinuityPress = true;
                tv_no_press.setTextColor(Color.parseColor("#FCCA3D"));
                tv_no_press.setBackgroundResource(R.drawable.btn_yellow_in);

                tv_right_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_right_btn.setBackgroundResource(R.drawable.btn_gray_in);
                tv_left_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_left_btn.setBackgroundResource(R.drawable.btn_gray_in);
                layout_frequency.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 右摇杆 固定 触屏挂钩 模式切换
         */
        tv_right_game_dpad_touch_mode_fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch type 0 is fixed and 1 is touch-anywhere. The one-per-type rule is checked
                // only when the dialog saves.
                rightGameDpadRockTouchMode = 0;
                setRightGameDpadRockState();
            }
        });
        tv_right_game_dpad_touch_mode_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightGameDpadRockTouchMode = 1;
                setRightGameDpadRockState();
            }
        });
        tv_rock_angle_mode_angle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Angle mode 1 makes the right stick send raw coordinates in pass mode (see
                // onRockerViewRange); 0 keeps the curve mapping.
                gameDpadRockAngleMode = 1;
                setGameDpadRockAngleModeState();
            }
        });
        tv_rock_angle_mode_offset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDpadRockAngleMode = 0;
                setGameDpadRockAngleModeState();
            }
        });
        iv_rock_angle_sens_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sensitivity moves in steps of 5 within 5..90, e.g. 88 goes to 90, and the label
                // shows it as a whole number.
                if (settingRockAngleSensitivity < 90) {
                    settingRockAngleSensitivity = Math.min(90, settingRockAngleSensitivity + 5);
                    updateRockAngleSensitivityText();
                }
            }
        });
        iv_rock_angle_sens_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingRockAngleSensitivity > 5) {
                    settingRockAngleSensitivity = Math.max(5, settingRockAngleSensitivity - 5);
                    updateRockAngleSensitivityText();
                }
            }
        });

        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                saveCusKeyEdit(view);
            }
        });

        dialog.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Removal follows removeCustomKey's group rules, so removing a toggle takes its
                // whole group.
                removeCustomKey(view);
                dialog.setVisibility(View.GONE);
            }
        });

        // The keyboard is hidden so it cannot cover the dialog.
        if (mJiActivity != null) {
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);
        } else if (listener != null) {
            listener.onVisibilityGone();
        }

        dialog.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the dialog's working values back to the key. Touch-anywhere is refused first if
     * another rocker of the same type already uses it; the dialog then stays open and the key is
     * unchanged.
     */
    private void saveCusKeyEdit(CustomKeyView customKeyView) {

        /*触控模式下先校验摇杆*/
        if (rightGameDpadRockTouchMode == 1 && checkGameDpadRock(customKeyView)) {
            return;
        }

        customKeyView.setTag(et_key_tag.getText().toString());
        /*按键尺寸设置（整个按键会等比变化）*/
        customKeyView.setSize(settingSize);
        /*按键长按参数 默认false*/
        customKeyView.setLongPress(isCusKeyLongPress);
        /*按键连点参数 默认false*/
        customKeyView.setContinuous(isCusKeyContinuityPress);
        /*按键甩动类型 默认false*/
        customKeyView.setFling(isCusKeyFlip);
        /*按键连点间隔*/
        customKeyView.setContinuousFrequency(continuityInterval);
        /*游戏摇杆触控模式*/
        customKeyView.setGameDpadRockerTouchType(rightGameDpadRockTouchMode);
        /*游戏摇杆角度模式*/
        customKeyView.setGameDpadRockAngleMode(gameDpadRockAngleMode);
        /*摇杆角度灵敏度 默认30*/
        customKeyView.setRockAngleSensitivity(settingRockAngleSensitivity);

        // Group handling runs after the flags are written, so a group toggle sees the new
        // default-shown choice.
        addGroupKey(customKeyView);
        dialog.setVisibility(View.GONE);
    }

    public void addGroupKey(CustomKeyView customKeyView) {
        // A normal key moved into group 1..3 gets a toggle key (-100, state 1) if its group has
        // none yet; the toggle is placed like any new key.
        if (!customKeyView.isGroupKey() && customKeyView.getGroupId() != 0 && !hasGroupKey(customKeyView.getGroupId())) {
            CustomRoundView roundView = new CustomRoundView(mActivity);
            roundView.setGroupKey(true);
            roundView.setGroupId(customKeyView.getGroupId());
            roundView.setScanCode(-100);
            roundView.setGroupKeyState(1);
            roundView.setBackgroundResource(R.mipmap.key_char_normal);
            roundView.setGravity(Gravity.CENTER);
            addCustomRoundButton(roundView);
            Timber.d("addGroupKey :" + fl_custom_vkey_container.getChildCount());
        }

        if (customKeyView.isGroupKey()) {
            // Saving a toggle applies its default to the whole group. Members are shown with state
            // 1 when the group starts shown, and hidden with state 0 otherwise. The toggle's own
            // state is the opposite: 0 when shown.
            customKeyView.setGroupKeyState(!isCusKeyGroupDefaultShow ? 1 : 0);
            int groupId = customKeyView.getGroupId();
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    CustomKeyView childKey = ((CustomKeyView) childAt);
                    if (childKey.getGroupId() == groupId && !childKey.isGroupKey()) {
                        childAt.setVisibility(isCusKeyGroupDefaultShow ? View.VISIBLE : View.GONE);
                        childKey.setGroupKeyState(isCusKeyGroupDefaultShow ? 1 : 0);
                    }
                }
            }
        }
    }

    /**
     * True if a CustomRoundView toggle key with this group id is on the canvas; the scan stops at
     * the first match.
     */
    boolean hasGroupKey(int groupId) {
        boolean hasGroup = false;
        for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
            View childAt = fl_custom_vkey_container.getChildAt(i);
            if (childAt instanceof CustomRoundView) {
                CustomRoundView roundView = ((CustomRoundView) childAt);
                if (roundView.isGroupKey() && roundView.getGroupId() == groupId) {
                    hasGroup = true;
                } else {
                    hasGroup = false;
                }
                if (hasGroup) {
                    return hasGroup;
                }
            }
        }
        return hasGroup;
    }

    /**
     * Removing a toggle removes every key in its group. Removing a member removes the whole group
     * only when at most two keys share the id, i.e. the member and its toggle; with more members
     * only the tapped key goes. Views are collected first and removed afterwards, so removal does
     * not shift the indexes being scanned.
     */
    public void removeCustomKey(CustomKeyView customKeyView) {
        List<View> toRemoveKeys = new ArrayList<>();
        if (customKeyView.isGroupKey()) {
            Timber.d("removeCustomKey..... isGroupKey");
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    if (((CustomKeyView) childAt).getGroupId() == customKeyView.getGroupId()) {
                        toRemoveKeys.add(childAt);
                    }
                }

            }
        } else if (customKeyView.getGroupId() != 0) {
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    if (((CustomKeyView) childAt).getGroupId() == customKeyView.getGroupId()) {
                        toRemoveKeys.add(childAt);
                    }
                }
            }

            if (toRemoveKeys.size() > 2) {
                toRemoveKeys.clear();
                toRemoveKeys.add(customKeyView);
            }

        } else {
            toRemoveKeys.add(customKeyView);
        }

        for (View item : toRemoveKeys) {
            fl_custom_vkey_container.removeView(item);
        }
    }

    private void updateRockAngleSensitivityText() {
        // Shown as a whole number, e.g. 35.0 appears as 35.
        tv_rock_angle_sens.setText("" + (int) settingRockAngleSensitivity);
    }

    private void setGameDpadRockAngleModeState() {
        if (gameDpadRockAngleMode == 0) {
            tv_rock_angle_mode_offset.setTextColor(Color.parseColor("#FCCA3D"));
            tv_rock_angle_mode_offset.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_rock_angle_mode_angle.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_rock_angle_mode_angle.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_rock_angle_mode_angle.setTextColor(Color.parseColor("#FCCA3D"));
            tv_rock_angle_mode_angle.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_rock_angle_mode_offset.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_rock_angle_mode_offset.setBackgroundResource(R.drawable.btn_gray_in);
        }

    }

    private void setRightGameDpadRockState() {
        if (rightGameDpadRockTouchMode == 0) {
            tv_right_game_dpad_touch_mode_fix.setTextColor(Color.parseColor("#FCCA3D"));
            tv_right_game_dpad_touch_mode_fix.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_right_game_dpad_touch_mode_touch.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_right_game_dpad_touch_mode_touch.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_right_game_dpad_touch_mode_touch.setTextColor(Color.parseColor("#FCCA3D"));
            tv_right_game_dpad_touch_mode_touch.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_right_game_dpad_touch_mode_fix.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_right_game_dpad_touch_mode_fix.setBackgroundResource(R.drawable.btn_gray_in);
        }

    }

    /**
     * 初始化主界面recycle
     */
    private void initHomeRecycle() {
        // type
        rv_home_vkey_type = mView.findViewById(R.id.rv_home_vkey_type);
        // All three lists get the same setup: no split touches, fixed size, and no item animation
        // or nested scrolling. setLayerType is called twice, and the later hardware layer is the
        // one that stays.
        rv_home_vkey_type.setMotionEventSplittingEnabled(false);
        rv_home_vkey_type.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_home_vkey_type.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_home_vkey_type.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_home_vkey_type.setHasFixedSize(true);
        rv_home_vkey_type.setItemAnimator(null);
        rv_home_vkey_type.setNestedScrollingEnabled(false);

        mHomeVKeyTypeAdapter = new BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mServerVKeyConfigTypes) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyConfigType item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER);

                // Highlights the row at mTypePosition; the click handler refreshes the whole list
                // so the previous highlight clears.
                if (helper.getLayoutPosition() == mTypePosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getConfig_name());
            }
        };
        mHomeVKeyTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a type resets the selected hot row and the paging offset, then requests
                // page one for that type.
                mTypePosition = position;
                mSysConfigPosition = 0;
                mHotBegin = 0;
                mHomeVKeyTypeAdapter.notifyDataSetChanged();
                mHotVKeyAdapter.notifyDataSetChanged();
                data_getHotVKey(mServerVKeyConfigTypes.get(position).getConfig_id(), mHotBegin, mHotCount);
            }
        });
        rv_home_vkey_type.setAdapter(mHomeVKeyTypeAdapter);

        // for review
        rv_review_vkey = mView.findViewById(R.id.rv_review_vkey);
        rv_review_vkey.setMotionEventSplittingEnabled(false);
        rv_review_vkey.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_review_vkey.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_review_vkey.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_review_vkey.setHasFixedSize(true);
        rv_review_vkey.setItemAnimator(null);
        rv_review_vkey.setNestedScrollingEnabled(false);
        // The review and second-edit adapters share rv_review_vkey; tv_toReview and tv_edit_again
        // swap them in.
        mReviewVKeyAdapter = new BaseQuickAdapter<ServerVKeyReview, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mReviewList) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyReview item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                if (helper.getLayoutPosition() == mReviewPosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getKeypos_name());
            }
        };
        mReviewVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mReviewPosition = position;
                mReviewVKeyAdapter.notifyDataSetChanged();
            }
        });

        // for edit again
        mEditAgainAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mEditAgainList) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyHot item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                if (helper.getLayoutPosition() == mCurrentClickEditAgainPosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getKeypos_name());
            }
        };
        mEditAgainAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCurrentClickEditAgainPosition = position;
            mEditAgainAdapter.notifyDataSetChanged();
        });

        rv_review_vkey.setAdapter(mReviewVKeyAdapter);

        // home config list
        rv_home_vkey = mView.findViewById(R.id.rv_home_vkey);
        view_home_vkey = mView.findViewById(R.id.view_home_vkey);

        mGridLayoutManager = new GridLayoutManager(mActivity, 1);
        rv_home_vkey.setLayoutManager(mGridLayoutManager);
        rv_home_vkey.setMotionEventSplittingEnabled(false);
        rv_home_vkey.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_home_vkey.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_home_vkey.setHasFixedSize(true);
        rv_home_vkey.setItemAnimator(null);
        rv_home_vkey.setNestedScrollingEnabled(false);

        rv_home_vkey.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page of hot configs when the list reaches its bottom
                if (!rv_home_vkey.canScrollVertically(1) && mCurrentConfig == 1 && dy != 0) {
                    // dy != 0 skips the callback fired on layout, and mCurrentConfig 1 keeps
                    // search results from paging. Each bottom hit requests the next offset, e.g.
                    // 10 then 20.
                    mHotBegin = mHotBegin + mHotCount;
                    data_getHotVKey(mServerVKeyConfigTypes.get(mTypePosition).getConfig_id(), mHotBegin, mHotCount);
                }
            }
        });

        mMyVKeyAdapter = new BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder>(R.layout.list_item_jvkey_my, mMyVKeys) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyInfo item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL);
                helper.setText(R.id.tv_name, item.getKeypos_name());
                helper.addOnClickListener(R.id.tv_use);
            }
        };
        // Tapping a personal row, or its use button, applies that layout at once.
        mMyVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mMyConfigPosition = position;
                useConfigJVKeyView();
            }
        });
        mMyVKeyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mMyConfigPosition = position;
                useConfigJVKeyView();
            }
        });

        // sys config
        mHotVKeyAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.list_item_jvkey_hot, mHotVKeys) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyHot item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL);
                helper.setText(R.id.tv_name, item.getKeypos_name());

                // The favourite icon shows only when the count is above zero, while the count text
                // is always set.
                if (item.getPerfunctory() > 0) {
                    helper.getView(R.id.v_fav).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.v_fav).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_num, item.getPerfunctory() + "");
            }
        };
        mHotVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSysConfigPosition = position;
                useConfigJVKeyView();
            }
        });
        rv_home_vkey.setAdapter(mHotVKeyAdapter);
    }

    /**
     * 初始点击事件
     */
    private void initClickListener() {
        // Registers this helper on each view that onClick tests.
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
        // Editing is hidden while JConnectManager.mPlayState is 1.
        if (JConnectManager.mPlayState == 1) {
            tv_vkey_edit.setVisibility(View.GONE);
        } else {
            tv_vkey_edit.setVisibility(View.VISIBLE);
        }

        // The help entry follows the current index config's is_show_game_help flag.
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
        // Also sets JVKeyManager.mReceiveTag to VKEY before each request.
        mCurrentOpMode = currentOpMode;
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
    }

    /**
     * 使用游戏/我的配置
     */
    private void useConfigJVKeyView() {
        // Uses the row selected in whichever list is showing. A hot row records its identity in
        // mInUseHot* so editing and caching can refer back to it; a personal row clears that
        // identity.
        setCurrentOpMode(1);
        mEditFetching = false;
        if (mCurrentConfig == 1 || mCurrentConfig == 3) {//用游戏配置
            tv_vkey_share.setVisibility(View.GONE);
            if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {
                ServerVKeyHot vKeyHot = mHotVKeys.get(mSysConfigPosition);
                mInUseHotTypeId = vKeyHot.getKeypos_type_id();
                mInUseHotId = vKeyHot.getHot_id();
                mInUseHotName = vKeyHot.getKeypos_name();
                data_getHotVKeybyId(vKeyHot.getKeypos_type_id(), vKeyHot.getHot_id());
            } else {
                showToastMsg("请选择配置");
            }
        } else {//用我的配置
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
        // New rockers are 15% of canvas width square, e.g. 288 px at 1920, placed 20 px below the
        // tool bar and centred with a 100 dp offset. Background art follows key mode and rocker
        // type.
        CustomRockerView customKeyView = (CustomRockerView) mActivity.getLayoutInflater().inflate(R.layout.v_custom_rocker, null);
        customKeyView.vHeight = 15;
        customKeyView.vWidth = 15;

        syncEditCanvasSize();
        int left_Margin, top_Margin;
        int width = (int) ((double) customKeyView.vWidth / 100 * mActivityWidth);
        int height = (int) ((double) customKeyView.vHeight / 100 * mActivityWidth);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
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
        setRockBg(customKeyView, key_mode, rockType);

        fl_custom_vkey_container.addView(customKeyView);
    }

    /**
     * 该组是否还能放入按键，每组最多10个
     *
     * @param group 组合键的组别
     */
    boolean canSaveGroupKey(int group) {
        // Counts non-toggle round keys already in the group; 10 or more refuses another with a
        // toast.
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

        if (count >= 10) {
            showToastMsg("每组最多放入10个按键哦~");
            return false;
        }

        return true;
    }

    /**
     * Keyboard rockers: type 0 gets WASD art, type 1 plain rocker art, others mouse-move art.
     * Gamepad rockers: type 1 gets the right stick's inner ball, others the left.
     */
    public void setRockBg(CustomRockerView customKeyView, int key_mode, int rockType) {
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
        // New keys are 8% of canvas width square, e.g. 153 px at 1920, placed 75 px left of the
        // tool bar's centre and 20 px below it. This helper becomes each key's tap listener, so a
        // tap opens the settings dialog.
        customKeyView.vWidth = 8f;
        customKeyView.vHeight = 8f;
        syncEditCanvasSize();
        int left_Margin, top_Margin;
        int width = (int) ((double) customKeyView.vWidth / 100 * mActivityWidth);
        int height = (int) ((double) customKeyView.vHeight / 100 * mActivityWidth);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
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
        // Wheels also record their margins and pixel size for drawing, start at size 4, and switch
        // to use mode once added.
        customCircleWheelView.vWidth = 8f;
        customCircleWheelView.vHeight = 8f;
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
        customCircleWheelView.setLeftMargin(lp.leftMargin);
        customCircleWheelView.setTopMargin(lp.topMargin);
        customCircleWheelView.initSize(lp.width);
        Timber.i("add custom circle wheel bsize %s layout width %s", 8, lp.width);
        customCircleWheelView.setEditPos(true);
        customCircleWheelView.setSize(4);
        fl_custom_vkey_container.addView(customCircleWheelView);
        customCircleWheelView.setUseMode();
        Timber.d("addCustomRoundButton :" + fl_custom_vkey_container.getChildCount());
    }

    /**
     * Scales the key from baseSize around size 5. With base 153 px, size 2 gives 153 - 153*0.3 =
     * 107 px and size 10 gives 153 + 153*0.5 = 229 px. Wheels re-run their size setup, and rockers
     * resize their inner ball.
     */
    public void setKeySize(CustomKeyView customKeyView, int originKeyViewSize, int baseSize) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) customKeyView.getLayoutParams();
        tv_size.setText("" + settingSize);
        customKeyView.setSize(settingSize);

        int width = baseSize;
        if (settingSize < 5) {
            width = (int) (width - width * (0.5f - (float) settingSize / 10));
        } else if (settingSize > 5) {
            width = (int) (width + width * ((float) settingSize / 10 - 0.5f));
        }
        lp.height = width;
        lp.width = width;
        Log.e("save Csize b2:", lp.width + " " + lp.height);
        customKeyView.setLayoutParams(lp);
        if (customKeyView instanceof CustomCircleWheelView) {
            CustomCircleWheelView customCircleWheelView = (CustomCircleWheelView) customKeyView;
            customCircleWheelView.initSize(width);
            customCircleWheelView.setUseMode();
        }
        if (customKeyView instanceof CustomRockerView) {
            CustomRockerView cre = (CustomRockerView) customKeyView;
            cre.setRockerRadiusBySize(settingSize);
        }
    }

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
     * Resets all four group buttons to grey before highlighting the chosen one; a value outside
     * 0..3 leaves none highlighted.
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
     * Same art choice as the CustomRockerView overload, applied to the live RockerView.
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
        // Edits whatever the chooser list has selected. A hot layout is fetched as a new entry,
        // with the quota checked first; a personal one is fetched by id for overwrite.
        // mEditFetching marks the fetch so the reply lands in editConfig(list).
        setCurrentOpMode(2);
        switch (mCurrentConfig) {
            case 1:// 当前选择系统配置
            case 3:// 复制的系统配置
                if (isReachUpperLimit()) {
                    return;
                }
                if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {// 选择了系统配置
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
        // If the id's name is not known locally, the personal list is refreshed too, so the save
        // dialog can prefill it.
        mCurrentEditVKeyId = keypos_id;
        isCreate = false;
        setCurrentOpMode(2);
        mEditFetching = true;
        if (findMyVKeyName(keypos_id) == null) {
            data_getMyVKey();
        }
        data_getVKeybyId(mCurrentEditVKeyId);
    }

    private void updateLocalVKeyName(int keypos_id, String keypos_name) {
        // Both lists are renamed so that lookups via findMyVKeyName see the new name before the
        // list reloads.
        updateListName(mAllMyVKeys, keypos_id, keypos_name);
        updateListName(mMyVKeys, keypos_id, keypos_name);
    }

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

    /**
     * Looks in mAllMyVKeys first, then mMyVKeys. Ids of 0 or below, such as -1 for an unsaved
     * layout, return null at once.
     */
    private String findMyVKeyName(int keypos_id) {
        if (keypos_id <= 0) {
            return null;
        }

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
        // Captures the canvas size used to place the keys, so the later save converts back on the
        // same base.
        refreshScreenSize();
        mEditCanvasW = mActivityWidth;
        mEditCanvasH = mActivityHeight;
        mEditFetching = false;
        exitPreview(false);
        clearKey();
        ll_vkey_choose.setVisibility(View.GONE);
        // Records whether the use bar was showing, so confirming cancel can restore it.
        mEditFromUseState = mJiActivity != null && ll_vkey_cons.getVisibility() == View.VISIBLE;
        ll_vkey_cons.setVisibility(View.GONE);
        iv_aim.setVisibility(View.INVISIBLE);//游戏时打开配置界面，隐藏准星
        fl_vkey_custom.setVisibility(View.VISIBLE);
        fl_custom_vkey_container.setVisibility(View.VISIBLE);

        // A layout with any key-mode-1 key opens the gamepad tool bar and picker instead of the
        // keyboard tools.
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
        if (mCurrentOpMode == 6) {// 编辑的是预览的配置,将预览界面隐藏
            ll_vkey_review.setVisibility(View.GONE);
        }
        fl_custom_vkey_container.removeAllViews();
        for (JVKeyBean vKeyBean : jvKeyBeans) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            // 位置与尺寸按屏幕宽高的百分比换算
            layoutParams.leftMargin = (int) (vKeyBean.getLeftMargin() / 100.0 * mActivityWidth);
            // Percent to pixels: on 1920x1080, left 50 and top 50 give 960 and 540, and height 8
            // gives 153 px, used for both sides.
            layoutParams.topMargin = (int) (vKeyBean.getTopMargin() / 100.0 * mActivityHeight);
            layoutParams.width = (int) (vKeyBean.getHeight() / 100.0 * mActivityWidth);
            layoutParams.height = (int)(vKeyBean.getHeight() / 100.0 * mActivityWidth);
            //按键类型（1 键盘, 其余为摇杆）
            if (vKeyBean.getKeyType() == 1) {// 键盘
                // Key type 1 becomes a round key (rock type 0) or a wheel (rock type 3); any other
                // key type becomes a rocker.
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

    /**
     * Rebuilds an editable rocker from a bean. The inner radius follows the stored size, and
     * vHeight/vWidth keep the stored percentages.
     */
    public CustomRockerView createCustomRockerView(JVKeyBean vKeyBean, FrameLayout.LayoutParams layoutParams) {
        CustomRockerView keyView = (CustomRockerView) mActivity.getLayoutInflater().inflate(R.layout.v_custom_rocker, null);
        keyView.setKeyMode(vKeyBean.getKeyMode());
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

    /**
     * Background art comes from the scan code: gamepad art for mode 1, and keyboard art that also
     * depends on fling otherwise. Combination members are built recursively as detached views
     * sharing the parent's layout params.
     */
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
            for (JVKeyBean b : vKeyBean.getCombination()) {
                combineList.add(createCustomRoundView(b,layoutParams));
            }
            roundView.setCombination(combineList);
        }
        return roundView;
    }

    /**
     * The editor passes editPos true here, while the use-time createCircleWheelView passes false.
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


    /**
     * Removes and releases the preview layout. In review preview mode 5 the review list reopens;
     * otherwise the chooser is shown unless the caller is moving straight into use or edit
     * (false).
     */
    private void exitPreview(boolean needShowVKeyCommunity) {
        fl_vkey_preview_container.removeView(mCurrentJVKeyView);
        fl_vkey_preview_container.setVisibility(View.GONE);
        if (mCurrentJVKeyView != null) {
            mCurrentJVKeyView.releaseKey();
        }
        if (mCurrentOpMode == 5) {
            ll_vkey_review.setVisibility(View.VISIBLE);
        } else {
            if (needShowVKeyCommunity) {
                showVKeyCommunity();
            }
        }
    }


    public boolean isGameDpadVKey(String vkey) {
        List<JVKeyBean> jvKeyBeans = new Gson().fromJson(vkey, new TypeToken<List<JVKeyBean>>() {
        }.getType());
        return isGameDpadVKey(jvKeyBeans);
    }

    /**
     * A layout counts as a gamepad layout as soon as one key has key mode 1.
     */
    public boolean isGameDpadVKey(List<JVKeyBean> jvKeyBeans) {
        for (JVKeyBean jvKeyBean : jvKeyBeans) {
            if (jvKeyBean.getKeyMode() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the chooser, running initData first when isInitData is false. The exit-change button
     * appears only in game mode, once a layout is in use or the use bar is visible.
     */
    public void showVKeyCommunity() {
        Timber.i("showVKeyCommunity # isInitData:" + isInitData);
        //设置当前接收事件源
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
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

        // Result mode loads the personal list once, when it is still empty and creating is
        // allowed.
        if (resultEntity != null && mMyVKeys.isEmpty() && isNewCustomBtnAllowed()) {
            data_getMyVKey();
        }
    }

    /**
     * 房间编辑时不允许新建
     */
    private boolean isNewCustomBtnAllowed() {
        return resultEntity == null || !resultEntity.isRoomEdit();
    }

    private void refreshNewCustomBtn() {
        btn_new_custom2.setVisibility(isNewCustomBtnAllowed() ? View.VISIBLE : View.GONE);
    }

    /**
     * Migrates layouts saved in a local file on a background thread. Each version-1 entry older
     * than VKEY_CONFIG_VERSION has its pixel values turned into percentages and is uploaded as a
     * new personal layout, 100 ms apart. The file is then emptied so the migration runs once.
     */
    private void updateVKeyConfig() {
        String json = FileUtil.readText("vkey_config.txt").trim();
        Timber.d("updateVkeyConfig:" + json);
        if (json.isEmpty())
            return;
        Timber.d("updateVkeyConfig:????" + json);
        Gson gson = new Gson();
        final List<JVkeyConfig> localJVKeyConfigs = gson.fromJson(json, new TypeToken<List<JVkeyConfig>>() {
        }.getType());
        new Thread() {
            @Override
            public void run() {
                super.run();
                Timber.d("updateVKeyConfig: " + localJVKeyConfigs.size());
                for (int i = 0; i < localJVKeyConfigs.size(); i++) {
                    JVkeyConfig config = localJVKeyConfigs.get(i);
                    Timber.d("updateVkeyConfig: getVersion" + config.getVersion());
                    if (config.getVersion() < JiLibApplication.VKEY_CONFIG_VERSION) {
                        //版本1 换算为屏幕百分比
                        if (config.getVersion() == 1) {
                            List<JVKeyBean> beans = config.getJVKeyBeans();
                            for (JVKeyBean bean : beans) {
                                // Pixel to whole percent with truncation, e.g. height 150 on a
                                // 1920-wide screen gives (int)(7.8) = 7.
                                bean.setHeight((int) (bean.getHeight() / mActivityWidth * 100.0F));
                                bean.setWidth((int) (bean.getWidth() / mActivityWidth * 100.0F));
                                bean.setLeftMargin((int) (bean.getLeftMargin() / mActivityWidth * 100.0F));
                                bean.setTopMargin((int) (bean.getTopMargin() / mActivityHeight * 100.0F));
                            }
                            config.setJVKeyBeans(beans);
                        }
                        if (config.getVersion() == 1) {
                            //将object转为json
                            String jsonStr = gson.toJson(config.getJVKeyBeans(), new TypeToken<List<JVKeyBean>>() {
                            }.getType());
                            String name = config.getName();
                            // Names that fail isLegalChars are replaced by position, e.g. the
                            // third entry becomes 旧版按键3.
                            if (!JVKeyManager.VKeyEvent.isLegalChars(name))
                                name = "旧版按键" + (i + 1);
                            data_userAddVKey(name, jsonStr);
                        }
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileUtil.writeText("vkey_config.txt", "");
            }
        }.start();
    }

    public void initData() {
        updateVKeyConfig();
    }

    /**
     * Compares JPersenter's running total with its limit. Callers return early on true, after the
     * toast.
     */
    private boolean isReachUpperLimit() {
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
        // Builds a read-only preview of the beans in its own container, after hiding the chooser,
        // the use bar and the editor and releasing any live layout.
        refreshScreenSize();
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
        clearKey();

        if (mCurrentOpMode == 7) {
            ll_vkey_review.setVisibility(View.GONE);
        }
        // Built as a local and stored in the field afterwards; the previous preview was already
        // removed through the field's old value.
        JVKeyView mCurrentJVKeyView = new JVKeyView(mActivity);
        mCurrentJVKeyView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_vkey_custom, null);

        for (JVKeyBean bean : beans) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(150, 150);

            // Percent to pixels the same way as createRoundView, with the height also used as
            // width; these params feed only the loop below.
            params.leftMargin = (int) ((double) (bean.getLeftMargin()) / 100 * (float) mActivityWidth);
            params.topMargin = (int) ((double) (bean.getTopMargin()) / 100 * (float) mActivityHeight);
            params.height = (int) ((double) bean.getHeight() / 100 * (float) mActivityWidth);
            params.width =  params.height;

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

        // Preview leaves vkey mode off in the game activity, while useCustomKeyView turns it on.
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

    /**
     * Members of a group start visible only when their state is 1; toggles and ungrouped keys keep
     * their visibility. Rockers in angle-map mode are skipped because createRockView already hid
     * them.
     */
    public void initGroupKeyShowState() {
        if (mCurrentJVKeyView != null) {
            for (RoundView key : mCurrentJVKeyView.mVKeys) {
                if (key.getGroupId() != 0 && !key.isGroupKey()) {
                    key.setVisibility(key.getGroupKeyState() == 1 ? View.VISIBLE : View.GONE);
                }
            }
            for (RockerView key : mCurrentJVKeyView.mRocks) {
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
        // Releases keys still held by the current layout before the container is emptied, and
        // resets the gamepad strategy's pass state so no stick stays held.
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



    /**
     * Cache key name for local layouts: the launch search label, or empty when there is none.
     */
    private static String vkeyCacheName() {
        return JiActivity.mLaunchVKeySearchLabel == null ? "" : JiActivity.mLaunchVKeySearchLabel;
    }

    /**
     * Local caching applies only when a launch label or a positive launch game id exists.
     */
    private static boolean hasVKeyCacheScope() {
        return (JiActivity.mLaunchVKeySearchLabel != null && !JiActivity.mLaunchVKeySearchLabel.isEmpty()) || JiActivity.mLaunchVKeyGameId > 0;
    }


    /**
     * 应用自定义按键
     */
    private void useCustomKeyView(List<JVKeyBean> beans, int id) {
        // Applies a layout for play. It records the in-use id, writes the layout to the local
        // launch cache, switches the virtual gamepad on or off to match, builds a JVKeyView from
        // the beans and hands it to showVKey.
        refreshScreenSize();
        mCurrentUseId = id;
        Timber.d("useCustomKeyView .... id:" + mCurrentUseId);
        if (id > 0) {
            clearInUseHot();
        }
        // When the launch label and game id are both empty, they are filled from the current index
        // card if it is a game, so the layout can be cached under that game.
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
            // Without a server id, the hot identity is kept if a hot layout is in use. Otherwise a
            // cache entry with the same JSON lends its saved id, which also becomes the in-use id,
            // or an entry with a hot id lends that identity, so reapplying a cached layout keeps
            // its link.
            if (id <= 0) {
                if (mInUseHotId > 0){
                    cacheKey.keypos_type_id = mInUseHotTypeId;
                    cacheKey.hot_id = mInUseHotId;
                    cacheKey.hot_name = mInUseHotName;
                }else {
                    UserGameVKey old = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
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
            if (bean.getKeyMode() == 1) {
                containsRockMode = true;
                break;
            }
        }
        // Any key-mode-1 key makes this a gamepad layout: the virtual gamepad turns on and reports
        // state 1, and gamepad mode 0 is set only when pass mode is off and the strategy has no
        // key mappings. Returning to a keyboard layout turns it off and reapplies the preferred
        // pad mode.
        if (containsRockMode){

            JVKeyManager.isUsingVKeyGameDpad = true;
            JiLibApplication.mJPresenter.sendGameDpadState(1);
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
        fl_vkey_preview_container.removeView(mCurrentJVKeyView);
        fl_vkey_preview_container.setVisibility(View.GONE);
        iv_aim.setVisibility(View.INVISIBLE);
        //隐藏键盘
        if (mJiActivity != null) {
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);

        }else if (listener != null)
            listener.onVisibilityGone();

        // Built as a local; showVKey stores it in mCurrentJVKeyView.
        JVKeyView mCurrentJVKeyView = new JVKeyView(mActivity);
        mCurrentJVKeyView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_vkey_custom, null);

        for (JVKeyBean bean : beans) {
            // Key type 1 becomes a round key (rock type 0) or a wheel (rock type 3), and key type
            // 2 becomes a rocker; other combinations add nothing.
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

        if (mJiActivity != null)
            mJiActivity.isInVKeyMode = true;

        //控制按钮
        refreshInUseButtons();
        // The content is set before showVKey attaches the view.
        mCurrentJVKeyView.setContentView(viewGroup);
        showVKey(mCurrentJVKeyView);
    }


    /**
     * Game mode only. With a saved personal id, delete shows and favourite hides. Without one,
     * favourite shows for a hot layout or when no launch label is set, so a launch-label layout
     * with no hot identity offers neither.
     */
    private void refreshInUseButtons() {
        if (mJiActivity == null)
            return;

        tv_vkey_edit.setVisibility(View.VISIBLE);
        tv_vkey_alpha.setVisibility(View.VISIBLE);
        tv_vkey_rate.setVisibility( View.VISIBLE);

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

    /**
     * Installs the built layout as the live one: the adjust panel closes, this helper becomes its
     * mouse and rocker listener, and the old content is cleared before the view is added and group
     * visibility applied.
     */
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
                        // Group 0 means no group, so its toggle does nothing.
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

    //新增摇杆
    public RockerView createRockView(JVKeyBean jvKeyBean) {
        //位置信息
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        // Percent to pixels with rounding: on 1920x1080, left 25 gives 480, top 50 gives 540, and
        // width and height 15 give 288 each, both taken from the width.
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        flp.width = Math.round((float) (jvKeyBean.getWidth() / 100.0) * mActivityWidth);
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        RockerView rockView = (RockerView) mActivity.getLayoutInflater().inflate(R.layout.v_rocker, null);
        rockView.keyMode = jvKeyBean.getKeyMode();
        rockView.setRockerType(jvKeyBean.getRockType());
        rockView.setLayoutParams(flp);
        rockView.setRockerRadiusBySize(jvKeyBean.getSize()); //摇杆球和摇杆小圆半径比例!
        rockView.isLongPress = jvKeyBean.isLongPress();
        rockView.isContinuous = jvKeyBean.isContinuous();
        rockView.gameDpadRockerTouchType = jvKeyBean.getGameDpadRockerTouchType();
        rockView.gameDpadRockAngleMode = jvKeyBean.getGameDpadRockAngleMode();
        rockView.rockAngleSensitivity = jvKeyBean.getRockAngleSensitivity();
        rockView.rockDeadZone = jvKeyBean.getRockDeadZone();
        rockView.rockCurveGamma = jvKeyBean.getRockCurveGamma();
        rockView.groupId = jvKeyBean.getGroupId();
        rockView.isGroupKey = jvKeyBean.isGroupKey();
        rockView.groupKeyState = jvKeyBean.getGroupKeyState();
        //角度映射模式下隐藏
        if (rockView.isAngleMapMode()) {
            rockView.setVisibility(View.INVISIBLE);
        }
        setRockBg(rockView, jvKeyBean.getKeyMode(), jvKeyBean.getRockType());
        return rockView;
    }

    //新建圆按键
    public RoundView createRoundView(JVKeyBean jvKeyBean) {
        //位置信息
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        // Round keys are square: the height, a percent of width, sets both sides.
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        flp.width = flp.height; // 正方形
        RoundView rv = new RoundView(mActivity);
        rv.setKeyMode(jvKeyBean.getKeyMode()); //键盘游戏手柄模式
        rv.setScanCode(jvKeyBean.getScanCode());
        rv.setSize(jvKeyBean.getSize());
        rv.setLongPress(jvKeyBean.isLongPress());
        rv.setFling(jvKeyBean.isFling());
        rv.setTextColor(Color.WHITE);
        rv.setTypeface(Typeface.DEFAULT_BOLD);
        rv.setGravity(Gravity.CENTER);
        rv.setContinuous(jvKeyBean.isContinuous());
        rv.setContinuousFrequency(jvKeyBean.getContinuousFrequency());
        rv.setTag(jvKeyBean.getTag());
        rv.setGroupId(jvKeyBean.getGroupId());
        rv.setGroupKey(jvKeyBean.isGroupKey());
        rv.setGroupKeyState(jvKeyBean.getGroupKeyState());
        rv.setCombination(jvKeyBean.isCombination());
        rv.setKeyMode(jvKeyBean.getKeyMode()); //键盘游戏手柄模式
        // Members keep only their scan codes; their other settings are not carried into the live
        // key.
        if (jvKeyBean.isCombination()) {
            List<KeyView> useKeys = new ArrayList<>();
            for (JVKeyBean jb : jvKeyBean.getCombination()) {
                KeyView keyv = new KeyView(mActivity);
                keyv.setScanCode(jb.getScanCode());
                useKeys.add(keyv);
            }
            rv.setCombination(useKeys);
        }
        //按键的背景图片
        if (jvKeyBean.getKeyMode() == 0) {
            rv.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil.getVKeyBackground(rv.getScanCode(), rv.isFling())));
            rv.setNormalBackground(CustomVKeyUtil.getVKeyBackground(rv.getScanCode(), rv.isFling()));
            rv.setPressBackground(CustomVKeyUtil.getVKeyPressBackground(rv.getScanCode(), rv.isFling()));
        } else if (jvKeyBean.getKeyMode() == 1) {
            rv.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil.getVKeyGameDpadBackground(rv.getScanCode())));
            rv.setNormalBackground(CustomVKeyUtil.getVKeyGameDpadBackground(rv.getScanCode()));
            rv.setPressBackground(CustomVKeyUtil.getVKeyGameDpadPressBackground(rv.getScanCode()));
        }

        rv.setRound(true);
        rv.setLayoutParams(flp);
        return rv;
    }

    //新建轮盘
    public CircleWheelView createCircleWheelView(JVKeyBean jvKeyBean) {
        // Margins and size are set before initSize because the wheel derives its drawing geometry
        // from them.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        flp.width = flp.height; // 正方形

        CircleWheelView cwv = new CircleWheelView(mActivity);
        //先设置参数！！
        cwv.setKeyMode(jvKeyBean.getKeyMode());
        cwv.setFling(jvKeyBean.isFling());
        cwv.setSize(jvKeyBean.getSize());
        cwv.setLeftMargin(flp.leftMargin);
        cwv.setTopMargin(flp.topMargin);  //获取画圆的初始参数
        cwv.initSize(flp.width);
        cwv.setScanCode(jvKeyBean.getScanCode());
        cwv.setGravity(Gravity.CENTER);
        cwv.setTypeface(Typeface.DEFAULT_BOLD);
        cwv.setTextColor(Color.WHITE);
        cwv.setKeyType(1);
        cwv.setRockType(3);
        cwv.setLongPress(jvKeyBean.isLongPress());
        cwv.setLayoutParams(flp);
        Timber.i("circle wheel bsize %s bw %s layout width %s", jvKeyBean.getSize(), jvKeyBean.getWidth(), flp.width);
        cwv.setContinuous(jvKeyBean.isContinuous());
        cwv.setContinuousFrequency(jvKeyBean.getContinuousFrequency());
        cwv.setTag(jvKeyBean.getTag());
        cwv.setGroupId(jvKeyBean.getGroupId());
        cwv.setGroupKey(jvKeyBean.isGroupKey());
        cwv.setGroupKeyState(jvKeyBean.getGroupKeyState());
        cwv.setEditPos(false);
        cwv.setUseMode();
        cwv.setCombination(jvKeyBean.isCombination());
        //组合按键
        if (jvKeyBean.isCombination()) {
            List<RoundView> rs = new ArrayList<>();
            for (JVKeyBean jb : jvKeyBean.getCombination()) {
                RoundView r = createRoundView(jb);
                rs.add(r);
            }
            cwv.setCombination(rs);
        }
        return cwv;
    }

    /**
     * Flips the visibility of each member but not the toggle itself. Rockers in angle-map mode are
     * left alone, since they stay hidden.
     */
    public void toggleGroup(int groupId){
        Timber.d("toggleGroup --- " + groupId);
        if (mCurrentJVKeyView != null) {
            for (RoundView rv : mCurrentJVKeyView.mVKeys) {
                Timber.d("toggleGroup ---  # " + rv.getText() + " " + rv.getGroupId());
                if (rv.getGroupId() == groupId && !rv.isGroupKey()) {
                    int visibility = rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    rv.setVisibility(visibility);
                }
            }
            for (RockerView rv : mCurrentJVKeyView.mRocks) {
                if (rv.groupId == groupId && !rv.isAngleMapMode()) {
                    int visibility = rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    rv.setVisibility(visibility);
                }
            }
        }
    }

    //在UI线程显示提示
    public void showToastMsg(String msg) {
        // Posts to the UI thread so server callbacks and the migration thread can call it
        // directly.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG);
            }
        });
    }

    //服务器创建游戏键位成功
    public void onServerUserAddVKeySuccess(ServerVKeyInfo sif) {
        // Refreshes the personal list. A layout in use with no id takes the new id. When the
        // creation came from save-and-use, the local launch cache entry that still lacks an id
        // gets the new id and becomes a custom layout with its hot identity cleared.
        data_getMyVKey();
        // 当前使用的键位尚无服务端记录时，用新建记录的id补齐
        if (mCurrentUseId == -1) {
            mCurrentUseId = sif.getKeypos_id();
            refreshInUseButtons();
        }
        // 由「使用」触发的创建：把新建的服务端id写回本地自定义键位缓存
        if (mPendingUseAfterCreate) {
            mPendingUseAfterCreate = false;
            // Only when the ids match, no hot layout is in use, and a launch scope exists.
            if (sif.getKeypos_id() > 0
                    && mCurrentUseId == sif.getKeypos_id()
                    && mInUseHotId == 0
                    && hasVKeyCacheScope()) {
                UserGameVKey cur = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
                if (cur != null && cur.keypos_id <= 0
                        && (cur.json != null && !cur.json.isEmpty())) {
                    cur.keypos_id = sif.getKeypos_id();
                    // 本地记录按自定义键位保存
                    cur.keypos_type_id = 0;
                    cur.hot_id = 0;
                    cur.hot_name = null;
                    Config.addUserGameVKeyList(cur);
                }
            }
        }
        if(copyPopuView != null){
            copyPopuView.dismiss();
            copyPopuView = null;
        }

        if (mJiActivity != null) {
            mJiActivity.dismissProgress();
        } else {
            Timber.i("调用 progress 关闭 失败 09");
        }
        showToastMsg("保存成功");
    }

    @Override
    public void onRockerViewStart(RockerView view) {
        // The mouse-view rocker (key mode 0, type 2) in game mode recentres the mouse. If a press
        // type is chosen, it presses with 1 in the last argument for the right-button choice and 0
        // for the left.
        isOnRock = true;
        if (mJiActivity != null) {
            if (view.keyMode == 0 && view.getRockerType() == 2) { //鼠标视角模式摇杆
                int absx = JiActivity.mJiActivityWidth / 2;
                int absy = JiActivity.mJiActivityHeight / 2;
                mJiActivity.moveMouse2Center();
                if (view.isLongPress) {
                    boolean isRepeat = !view.isContinuous;
                    JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, isRepeat ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onRockerViewRange(float x, float y, RockerView view) {
        // Keyboard-mode rockers only reach the mouse branch: other types, a missing activity or a
        // rocker not started return early. The stick branches below therefore serve gamepad-mode
        // rockers.
        int rockType = view.getRockerType();
        if (view.keyMode == 0) {
            if (mJiActivity == null || rockType != 2 || !isOnRock) {
                return;
            }
            int absx = JiActivity.mJiActivityWidth / 2;
            int absy = JiActivity.mJiActivityHeight / 2;
            // Reach is a quarter of the screen height around its centre. On 1920x1080, x 0.5 and y
            // -0.5 give radius 270 and cursor (1095, 405).
            float radius = (float) (JiActivity.mJiActivityHeight / 4);
            int dx = (int) (radius * x);
            int dy =  (int) (radius * y);
            int xmoved = absx+dx;
            int ymoved = absy+dy;
            mJiActivity.upDataCursorImageByAbs(xmoved, ymoved, true);
            JiLibApplication.mJPresenter.mMouseMoved(xmoved, ymoved, 0, -1, -1);
        }
        if (rockType == 0) {  //左摇杆
            // 透传模式下直接发送映射后的轴值
            if (BaseGameDpadStrategy.isPassMode) {
                float[] mapped = mapStickAxis(x, y, view);
                JGameDpadManager.mStrategy.passStickEvent(19, mapped[0], mapped[1]);
            } else {
                // A zero position resets the stick controller; any other value moves it.
                if (x==0 && y==0) {
                    JGameDpadManager.mStrategy.leftStickController.resetJoyStick();
                } else {
                    JGameDpadManager.mStrategy.leftStickController.onMove(x, y);
                }
            }
        } else if (rockType == 1) {  //右摇杆
            if (BaseGameDpadStrategy.isPassMode) {
                // 手柄模式且角度模式为1时直接发送原始坐标，否则走曲线映射
                if (view.gameDpadRockAngleMode == 1 && view.keyMode == 1) {
                    JGameDpadManager.mStrategy.passStickEvent(20, x, y);
                } else {
                    float[] mapped = mapStickAxis(x, y, view);
                    JGameDpadManager.mStrategy.passStickEvent(20, mapped[0], mapped[1]);
                }
            } else {
                if (x==0 && y==0) {
                    JGameDpadManager.mStrategy.rightStickController.resetJoyStick();
                } else {
                    JGameDpadManager.mStrategy.rightStickController.onMove(x, y);
                }
            }
        }
    }

    /**
     * Applies a radial dead zone and a power curve: the radius is rescaled from deadZone..1 to
     * 0..1, raised to gamma, and the direction kept. With dead zone 0.1 and gamma 2, (0.55, 0)
     * gives t 0.5, mapped 0.25, output (0.25, 0); any radius up to 0.1 gives (0, 0). Settings are
     * clamped first and outputs to -1..1.
     */
    private float[] mapStickAxis(float x, float y, RockerView view) {
        float deadZone = Math.max(0f, Math.min(0.5f, view.rockDeadZone));
        float gamma = Math.max(0.5f, Math.min(3.0f, view.rockCurveGamma));
        float r = (float) Math.sqrt(x * x + y * y);
        if (r == 0 || r <= deadZone) {
            mStickMapped[0] = 0f;
            mStickMapped[1] = 0f;
            return mStickMapped;
        }
        float t = (r - deadZone) / (1f - deadZone);
        if (t > 1f) t = 1f;
        float mapped = (float) Math.pow(t, gamma);
        float scale = mapped / r;
        mStickMapped[0] = Math.max(-1f, Math.min(1f, x * scale));
        mStickMapped[1] = Math.max(-1f, Math.min(1f, y * scale));
        Timber.d("mapStickAxis # raw(%s,%s) -> mapped(%s,%s) dz:%s gamma:%s",
                x, y, mStickMapped[0], mStickMapped[1], deadZone, gamma);
        return mStickMapped;
    }

    @Override
    public void onRockerViewDirection(RockerView.Direction direction, RockerView view) {
        // 手柄模式下不转译为方向按键
        if(view.keyMode == 1) {
            return;
        }
        // Direction scan codes are WASD by default and arrows for type 1, the same codes
        // onRockerViewFinish releases. Diagonals press two keys. The new direction's keys are
        // pressed first, then the previous direction's keys are released if it changed.
        int i1 = 17;
        int i2 = 31;
        int i3 = 30;
        int i4 = 32;

        int rockType = view.getRockerType();
        if (rockType == 1) {
            //右
            i1 = 103; //上
            i2 = 108; //下
            i3 = 105; //左
            i4 = 106; //右
        } else if (rockType == 2) {
            //鼠标
            return;
        }
        //分发事件
        if (direction == RockerView.Direction.DIRECTION_UP) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
        } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        } else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        }

        if (mCurrentRockerViewDirection != null && mCurrentRockerViewDirection != direction) {
            if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP) {
                //上
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            }
        }
        mCurrentRockerViewDirection = direction;
    }

    @Override
    public void onRockerViewFinish(RockerView rockerView) {
        // Gamepad rockers end here with nothing to release. The mouse rocker releases the mouse
        // with the same last-argument value its start used; keyboard rockers release the keys of
        // the last direction.
        Timber.i("rocker view finish: type=%d keyMode=%d id=%d", rockerView.getRockerType(), rockerView.keyMode, rockerView.getId());
        isOnRock = false;
        if (rockerView.keyMode == 1) {
            return;
        }
        if (rockerView.getRockerType() == 2) {
            if (mJiActivity != null) {
                if (rockerView.keyMode == 0) {
                    if (rockerView.getRockerType() == 2) {
                        if (rockerView.isLongPress) {
                            boolean smooth = !rockerView.isContinuous;
                            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, smooth ? 1 : 0);
                        }
                    }
                }
            }
        } else {
            //扫描码：W / S / A / D
            int upKey = 17;
            int downKey = 31;
            int leftKey = 30;
            int rightKey = 32;
            if (rockerView.getRockerType() == 1) {
                //扫描码：方向键 上 / 下 / 左 / 右
                upKey = 103;
                downKey = 108;
                leftKey = 105;
                rightKey = 106;
            }
            if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            }
        }
    }


    @Override
    public void onJVKeyRightMouseDown() {
        Timber.d("onJVKeyRightMouseDown");
        // Button index in the last argument across these callbacks: 0 left, 1 right, 2 middle. The
        // long-down callback presses the right button the same way.
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseDown -fail-");
        }

    }

    @Override
    public void onJVKeyRightMouseUp() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseUp -fail-");
        }
    }

    @Override
    public void onJVKeyLeftMouseDown() {
        Timber.d("onJVKeyLeftMouseDown ");
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 0);
        } else {
            Timber.i("onJVKeyLeftMouseDown -fail-");
        }
    }

    @Override
    public void onJVKeyLeftMouseUp() {
        Timber.d("onJVKeyLeftMouseUp");
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 0);
        } else {
            Timber.i("onJVKeyLeftMouseUp -fail-");
        }


    }

    @Override
    public void onJVKeyMiddleMouseDown() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 2);
        } else {
            Timber.i("onJVKeyMiddleMouseDown -fail-");
        }
    }

    @Override
    public void onJVKeyMiddleMouseUp() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 2);
        } else {
            Timber.i("onJVKeyMiddleMouseUp -fail-");
        }

    }


    @Override
    public void onJVKeyRightMouseLongDown() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseLongDown -fail-");
        }
    }


    @Override
    public void onJVKeyMouseScroll(int v, MotionEvent event) {//滚轮
        // A second finger down sends one step at once, then runs the repeat loop on a new thread
        // after one second. Lifting any finger sets the stop flag, which ends every running loop.
        // The detector also sees each event so it can start long-press scrolling.
        mJVKeyMouseScrollV = v;
        if (null == mJVKeyMouseScrollGesture) {
            mJVKeyMouseScrollGesture = new GestureDetector(mActivity, scrollListener, null, true);
        }

        isJVKeyMouseScrollStop = event.getAction() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        Timber.d("onJVKeyMouseScroll:" + isJVKeyMouseScrollStop);
        Timber.d("onJVKeyMouseScroll:" + event.toString());
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            Timber.d("onJVKeyMouseScroll:" + "ACTION_POINTER_DOWN");
            scrollListener.onDown(event);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // 1 秒后执行滚动任务
                        Thread.sleep(1000);
                        mJVKeyMouseScrollTask.run();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
        mJVKeyMouseScrollGesture.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts hot paging and reloads the types; the type reply requests page
        // one and stops the spinner.
        mHotBegin = 0;
        data_getVKeyConfigType();
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent ev) {
        // Touches that fall through the virtual keys reach the game screen only when
        // JVKeyView.isCanTouchInVKey is set. In touch mode they go to the touch view; otherwise
        // they go to handleMotionEvent with the long-press flag raised, which onJVKeyMove lowers
        // again.
        Timber.d("onDispatchTouchEvent .... " + JVKeyView.isCanTouchInVKey);
        if (!JVKeyView.isCanTouchInVKey) return;
        if (mJiActivity != null) {
            if (mJiActivity.isTouchMode && null != mJiActivity.touch_mode_view) {
                Timber.d("onDispatchTouchEvent .... step 1");
                mJiActivity.touch_mode_view.onTouchEvent(ev);
            } else {
                Timber.d("onDispatchTouchEvent .... step 2");
                JiActivity.isHandlerVKeyLongPressMode = true;
                mJiActivity.handleMotionEvent(ev);
            }
        } else {
            Timber.i("jiactivity null 58");
        }
    }

    @Override
    public void onJVKeyMoveWithCheck(int X, int Y) {
        // Same gate as onDispatchTouchEvent, applied before moving the cursor.
        Timber.d("onJVKeyMoveWithCheck isCanTouchInVKey " + JVKeyView.isCanTouchInVKey);
        if (JVKeyView.isCanTouchInVKey) {
            onJVKeyMove(X, Y);
        }
    }

    @Override
    public void onJVKeyMove(int X, int Y) {
        // Moves the cursor image, then sends the new cursor position with currentMouseZ and the
        // raw X and Y.
        if (mJiActivity != null) {
            JiBaseActivity.isHandlerVKeyLongPressMode = false;
            mJiActivity.upDataCursorImage(X, Y);
            JiLibApplication.mJPresenter.mMouseMoved(mJiActivity.cursorX, mJiActivity.cursorY, mJiActivity.currentMouseZ, X, Y);
        } else {
            Timber.i("jiactivity null 59");
        }
    }

    public void onServerVKeyConfigTypeSuccess(List<ServerVKeyConfigType> data) {
        // An empty reply leaves the lists and the refresh spinner as they were.
        if (data.size() <= 0) {
            return;
        }
        // Page one of the selected type is requested before the type list is replaced; the
        // position is read against the new data.
        data_getHotVKey(data.get(mTypePosition).getConfig_id(), 0, mHotCount);
        refreshView.setRefreshing(false);
        mServerVKeyConfigTypes.clear();
        mServerVKeyConfigTypes.addAll(data);
        mHomeVKeyTypeAdapter.setNewData(mServerVKeyConfigTypes);

        //去除 config_id 为 1 的类型
        mReviewTypes.clear();
        // The review spinner lists every type except config id 1, and its first entry becomes the
        // default.
        ArrayList<String> typeStr = new ArrayList<>();
        for (ServerVKeyConfigType type : mServerVKeyConfigTypes) {
            if (type.getConfig_id() != 1) {
                mReviewTypes.add(type);
                typeStr.add(type.getConfig_name());
            }
        }
        if (mReviewTypes.size() > 0) {
            mCurrentSelectType = mReviewTypes.get(0);
            sp_review_type.attachDataSource(typeStr);
        }
    }

    public void onServerVKeyInfoSuccess(List<ServerVKeyInfo> data) {
        //过滤非普通键位
        List<ServerVKeyInfo> temp = new ArrayList<>();
        // mAllMyVKeys keeps every entry for name lookups, and the visible list keeps keypos_type 0
        // only. A parked favourite-then-edit resumes below once the list is fresh.
        mAllMyVKeys.clear();
        mAllMyVKeys.addAll(data);
        for (ServerVKeyInfo keyInfo : data) {
            if (keyInfo.getKeypos_type() == 0) {
                temp.add(keyInfo);
            }
        }
        Timber.d("onServerVKeyInfoSuccess");
        mMyVKeys.clear();
        mMyVKeys.addAll(temp);
        mMyVKeyAdapter.setNewData(mMyVKeys);
        if (mPendingFavEditKey != null) {
            UserGameVKey key = mPendingFavEditKey;
            mPendingFavEditKey = null;
            startFavThenEdit(key);
        }
    }

    public void onServerVKeyDataSuccess(int id, String s) {
        Logger.json(s);

        //复制模式
        if (isJVKeyCopy) {
            isJVKeyCopy = false;
            setJVKeyCopy(s);
        } else {
            if (mCurrentOpMode != 1 && mCurrentOpMode != 3 && !isGameDpadVKey(s)) {
                if (mVKeyGuideHelper != null && mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_custom", false, new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        doOnServerVKeyDataSuccess(id, s);
                    }
                })) {
                    doOnServerVKeyDataSuccess(id, s);
                } else {
                    doOnServerVKeyDataSuccess(id, s);
                }
            } else {
                doOnServerVKeyDataSuccess(id, s);
                Timber.i("onServerVKeyDataSuccess -fail-");
            }
        }
    }

    /**
     * Parses the layout and routes by mode: use, with use-count and share bookkeeping for a
     * personal layout; edit (2 and 6); or preview (3). A parse error shows a toast instead.
     */
    private void doOnServerVKeyDataSuccess(int id, String s) {
        Timber.i("加载数据 doOnServerVKeyDataSuccess：" + id + "  len:" + s.length());
        Logger.d(s);
        Logger.json(s);
        try {
            Gson gson = new Gson();
            //使用Gson生成List
            List<JVKeyBean> data = gson.fromJson(s, new TypeToken<List<JVKeyBean>>() {
            }.getType());
            if (mCurrentOpMode == 1) {
                Timber.d("OPMODE_USE......................................................");
                //我的配置
                if (mCurrentConfig == 2) {
                    if (mMyConfigPosition >= 0 && mMyConfigPosition < mMyVKeys.size()) {
                        ServerVKeyInfo serverVKeyInfo = mMyVKeys.get(mMyConfigPosition);
                        // Example with mVKeyShareNum 3: a use count of 2 is reported and becomes
                        // 3. The share button then shows only if the entry is original (source 0)
                        // and not yet shared.
                        if (serverVKeyInfo.getKeypos_use_times() < mVKeyShareNum) {
                            data_useVKey(id);
                        }
                        //修改使用次数
                        serverVKeyInfo.setKeypos_use_times(serverVKeyInfo.getKeypos_use_times() + 1);
                        //控制分享按钮显示
                        if (serverVKeyInfo.getKeypos_source_id() != 0 || serverVKeyInfo.getKeypos_is_share() != 0 || mVKeyShareNum > serverVKeyInfo.getKeypos_use_times()) {
                            tv_vkey_share.setVisibility(View.GONE);
                        } else {
                            tv_vkey_share.setVisibility(View.VISIBLE);
                        }
                    }
                }
                useCustomKeyView(data, id);
            } else if (mCurrentOpMode == 2) {
                editConfig(data);
            } else if (mCurrentOpMode == 3) {
                showPreviewVKey(data);
            } else if (mCurrentOpMode == 6) {
                editConfig(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg("按键数据错误,请删除重建");
        }
    }

    public void onServerVKeyEditSuccess(String s) {
        // An overwrite refreshes the personal list so names and entries match the server.
        data_getMyVKey();
        showToastMsg("保存成功");
    }

    public void onServerVKeyDeleteSuccess(String s) {
        // Whether the deleted row was in use is checked before it is removed. The position then
        // steps back by one, so deleting row 0 leaves -1, which the selection checks treat as
        // none.
        boolean isCurrentUse = mMyConfigPosition >= 0 && mMyConfigPosition < mMyVKeys.size() && mMyVKeys.get(mMyConfigPosition).getKeypos_id() == mCurrentUseId;
        mMyVKeys.remove(mMyConfigPosition);
        mMyConfigPosition--;
        mMyVKeyAdapter.notifyDataSetChanged();
        if (null != mJiActivity) {
            mJiActivity.dismissProgress();
        } else {
            Timber.i("调用 progress 失败：05");
        }
        // Deleting the layout in use clears its local cache entry, the live keys and the
        // activity's saved JSON, reports gamepad state 0 unless a pad is connected, and hides
        // favourite and delete.
        if (isCurrentUse) {
            //从配置缓存中清除
            if (hasVKeyCacheScope()) {
                UserGameVKey userGameVKey = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
                if (null != userGameVKey && userGameVKey.keypos_id == mCurrentUseId) {
                    userGameVKey.json = "";
                    userGameVKey.keypos_id = 0;
                    userGameVKey.keypos_type_id = 0;
                    userGameVKey.hot_id = 0;
                    userGameVKey.hot_name = null;
                    Config.addUserGameVKeyList(userGameVKey);
                }
            }
            if (null != mJiActivity) {
                mJiActivity.mGameVKeyJson = null;
            }
            clearKey();
            if (!GameDpadViewHelper.hasGameDpadDeviceConnected) {
                JiLibApplication.mJPresenter.sendGameDpadState(0);
            }
            mCurrentUseId = -1;
            tv_vkey_fav.setVisibility(View.GONE);
            tv_vkey_del.setVisibility(View.GONE);
        }
        exitPreview();
        showToastMsg("删除成功");
    }

    public void onServerVKeyHotSuccess(List<ServerVKeyHot> data) {
        Timber.d("onServerVKeyHotSuccess--" + data.size() + " mHotBegin:" + mHotBegin);
        Timber.d("onServerVKeyHotSuccess--" + data);
        //过滤非普通键位
        List<ServerVKeyHot> temp = new ArrayList<>();
        // Entries whose keypos_type is not 0 are dropped in place. Offset 0 replaces the list,
        // later pages append, and an empty later page leaves the list unchanged.
        for (ServerVKeyHot keyHot : data) {
            if (keyHot.getKeypos_type() == 0) {
                temp.add(keyHot);
            }
        }
        data.clear();
        data.addAll(temp);
        if (data.size() > 0) {
            if (mHotBegin == 0) {
                mHotVKeys.clear();
                mHotVKeys.addAll(data);
                mHotVKeyAdapter.setNewData(data);
            } else {
                mHotVKeys.addAll(data);
                mHotVKeyAdapter.addData(data);
            }
        } else {
            if (mHotBegin == 0) {
                mHotVKeyAdapter.setNewData(data);
            }
        }
    }

    public void doOnServerVKeyHotSuccess(String json) {
        doOnServerVKeyHotSuccess(json, mCurrentOpMode);
    }

    public void doOnServerVKeyHotSuccess(String json,int opMode){
        // A null or empty JSON only shows a toast.
        if (json == null || json.isEmpty()) {
            showToastMsg("按键数据Null");
        } else {
            Gson gson = new Gson();
            List<JVKeyBean> keyBeans = gson.fromJson(json, new TypeToken<List<JVKeyBean>>() {
            }.getType());

            // 1: 使用, 2/6: 编辑, 3/7: 预览
            if (opMode == 2) {
                editConfig(keyBeans);
            } else if (opMode == 3) {
                showPreviewVKey(keyBeans);
            } else if (opMode == 1) {
                useCustomKeyView(keyBeans, -1);
            } else if (opMode == 6) {
                editConfig(keyBeans);
            }else if(opMode == 7){
                showPreviewVKey(keyBeans);
            }
        }
    }

    public void onServerVKeyHotSuccess(String json) {
        Timber.d("onServerVKeyHotSuccess JSON:" + json);
        Timber.d("onServerVKeyHotSuccess mCurrentOpMode:" + mCurrentOpMode);
        // When the guide helper reports no guide left, the layout is applied at once; when a guide
        // shows, it is applied after the guide closes. With no guide helper this path does not
        // apply it.
        if (mCurrentOpMode != 1 && mCurrentOpMode != 3) {// 预览或使用时不展示引导
            if (mVKeyGuideHelper != null && !mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_hot", false,
                    new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {
                    doOnServerVKeyHotSuccess(json);
                }
            })) {// 没有引导可以显示了
                doOnServerVKeyHotSuccess(json);
            }
        } else {
            doOnServerVKeyHotSuccess(json);
        }
    }

    public void onServerVKeyUpdateKeyName(int code) {
        // Code 0 refreshes names, then either continues the pending share or confirms the save;
        // any other code closes the progress and reports failure.
        if (code == 0) {
            data_getMyVKey();
            if (sharePopuView != null) {
                data_shareVKey(mMyVKeys.get(mMyConfigPosition).getKeypos_id());
            } else {
                showToastMsg("保存成功");
            }
        } else {
            if (mJiActivity != null){
                mJiActivity.dismissProgress();
            }else {
                Timber.i("调用  progress 失败：03");
            }
            showToastMsg("修改按键名称失败");
        }
    }

    public void onServerVKeyHotByIdSuccess(String json) {
        // A by-id hot reply is always applied for use (mode 1), whatever mCurrentOpMode holds.
        doOnServerVKeyHotSuccess(json, 1);
    }


    public void onVKeyServerFailed(int code,String msg){
        // Every pending flow flag is dropped, so the edit button is not left blocked and no later
        // reply resumes a failed flow.
        mPendingFavEditKey = null;
        mPendingEditAfterFav = false;
        mPendingFavEditSearch = false;
        mEditFetching = false;
        mPendingUseAfterCreate = false;

        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败：06");
        }

        refreshView.setRefreshing(false);
        // Codes 547 and 783 end here without a toast. 541 empties the review list and 578 empties
        // the second-edit list before the message is shown.
        if (code == 547 || code == 783){
            return;
        }

        if (code == 541){
            mReviewList.clear();
            mReviewVKeyAdapter.setNewData(mReviewList);
        }

        if (code == 578){
            mEditAgainList.clear();
            mEditAgainAdapter.setNewData(mEditAgainList);
        }

        if (isJVKeyCopy) {
            isJVKeyCopy = false;
        }
        showToastMsg(msg);
    }

    /**
     * 收藏按键成功
     */

    public void onServerVKeyFavSuccess(ServerVKeyInfo serverVKeyInfo) {
        // Refreshes the personal list and confirms. A pending edit then opens the new entry by id;
        // a reply without a positive id leaves it unopened.
        data_getMyVKey();

        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败07");
        }
        showToastMsg("收藏成功");

        // 处理编辑后续
        if (mPendingEditAfterFav) {
            mPendingEditAfterFav = false; // 清理标记

            if (serverVKeyInfo != null && serverVKeyInfo.getKeypos_id() > 0) {
                editConfig(serverVKeyInfo.getKeypos_id());
            }
        }
    }


    public void onServerShareVKeySuccess(String msg) {
        // Sharing marks the entry shared, so the share button hides and the name dialog closes.
        data_getMyVKey();
        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败 11");
        }
        showToastMsg(msg);
        tv_vkey_share.setVisibility(View.GONE);

        if (sharePopuView != null) {
            sharePopuView.dismiss();
            sharePopuView = null;
        }
    }

    public void onServerReviewVKeyListSuccess(List<ServerVKeyReview> serverVKeyReviews) {
        // The adapter gets the reply list itself while mReviewList keeps a copy, so both hold the
        // same entries.
        mReviewList.clear();
        mReviewList.addAll(serverVKeyReviews);
        mReviewVKeyAdapter.setNewData(serverVKeyReviews);
    }

    public void onServerEditAgainVKeyListSuccess(List<ServerVKeyHot> serverVKeyReviews) {
        mEditAgainList.clear();
        mEditAgainList.addAll(serverVKeyReviews);
        mEditAgainAdapter.setNewData(mEditAgainList);
    }

    public void onServerEditAgainVKeySuccess(int code, String msg) {
        if (code == 0) {
            showToastMsg("按键编辑成功");
        } else {
            showToastMsg(msg);
        }
    }

    /**
     * Mode 4 applies the layout with no id and no hot identity; mode 5 clears the canvas and
     * previews it. The review list closes in both cases, and exitPreview in mode 5 reopens it
     * afterwards.
     */
    public void onServerReviewVKeyDataSuccess(int code, String json) {
        try {
            Gson gson = new Gson();
            List<JVKeyBean> keyBeans = gson.fromJson(json, new TypeToken<List<JVKeyBean>>() {

            }.getType());

            Timber.d("ReviewVKeyDataSuccess mCurrentOpMode:" + mCurrentOpMode);
            // 4: 查看时直接使用按键；5: 弹出预览按键窗口
            if (mCurrentOpMode == 4) {

                clearInUseHot();

                useCustomKeyView(keyBeans, -1);

            } else if (mCurrentOpMode == 5) {
                if (mJiActivity != null) {
                    Timber.d("im_toolbar_view GONE onServerReviewVKeyDataSuccess OPMODE_REVIEW_PREVIEW");
                    mJiActivity.im_toolbar_view.setVisibility(View.GONE);
                }
                fl_vkey_preview_container.setVisibility(View.VISIBLE);
                ll_vkey_choose.setVisibility(View.GONE);

                clearKey();
                fl_custom_vkey_container.removeAllViews();
                fl_custom_vkey_container.setVisibility(View.GONE);

                showPreviewVKey(keyBeans);

            }
            ll_vkey_review.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg("按键数据错误");
        }
    }

    public void onCheckVKeyNameSuccess(byte isRepeat, String errMsg) {
        tv_check_name_state.setVisibility(View.VISIBLE);
        // isRepeat 0 means the name is free.
        if (isRepeat == 0) {
            tv_check_name_state.setTextColor(Color.parseColor("#86FF02"));
            tv_check_name_state.setText("名称可用");
        } else {
            tv_check_name_state.setTextColor(Color.RED);
            tv_check_name_state.setText("有重复名称");
        }
    }

    public void onServerGameIdListSuccess(List<Game> data) {
        gameList.clear();
        gameList.addAll(data);
        List<String> gameNames = new ArrayList<>();
        for (Game game : gameList) {
            gameNames.add(game.getName());
        }
        // The first game becomes the review dialog's default selection.
        mCurrentSelectGame = gameList.get(0);
        sp_review_game.attachDataSource(gameNames);


    }

    public void onServerReviewVKeySuccess(byte isRepeat, int code, String errMsg) {
        // On a free name the review dialog closes and the list reloads. The server message is
        // shown both as a popup and as a toast.
        if (isRepeat == 0) {
            tv_check_name_state.setVisibility(View.INVISIBLE);
            ll_dialog_review.setVisibility(View.GONE);
            data_getReviewVKeyList();
        }

        JIPopup jiPopup = new JIPopup(mActivity);
        jiPopup.showAdoptReview(errMsg);

        showToastMsg(errMsg);
    }

    public void onServerVKeySearchSuccess(List<ServerVKeyHot> list) {
        // A pending edit-from-launch search takes the first official result (keypos_type 0),
        // stores its identity for the launch label and game, and starts favourite-then-edit. With
        // none, the progress closes and a toast explains.
        if (mPendingFavEditSearch) {
            mPendingFavEditSearch = false;

            // 查找官方按键（keypos_type 为 0）
            ServerVKeyHot officialHot = null;
            if (list != null) {
                for (ServerVKeyHot hot : list) {
                    if (hot != null && hot.getKeypos_type() == 0) {
                        officialHot = hot;
                        break;
                    }
                }
            }

            if (officialHot != null) {
                Config.saveLaunchHotIdentity(JiActivity.mLaunchVKeySearchLabel, JiActivity.mLaunchVKeyGameId,
                        officialHot.getKeypos_type_id(), officialHot.getHot_id(), officialHot.getKeypos_name());
                UserGameVKey key = new UserGameVKey();
                key.name = JiActivity.mLaunchVKeySearchLabel;
                key.keypos_type_id = officialHot.getKeypos_type_id();
                key.hot_id = officialHot.getHot_id();
                key.hot_name = officialHot.getKeypos_name();
                prepareFavThenEdit(key);
            } else {
                if (mJiActivity != null){
                    mJiActivity.dismissProgress();
                }else {
                    Timber.i("调用 progress 失败：16");
                }
                showToastMsg("未找到该游戏的官方按键");
            }
            return;
        }

        // Otherwise the results replace the list, and both tabs are drawn unselected outside
        // result mode.
        refreshNewCustomBtn();
        if (resultEntity == null) {
            tv_vkey_my.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_my.setTextColor(Color.parseColor("#3B779A"));
            tv_vkey_sys.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_sys.setTextColor(Color.parseColor("#3B779A"));
        } else {
            resultEntity.isRoomEdit();
        }
        // Mode 3 marks the list as search results, so scrolling to the bottom does not page, while
        // use and favourite still read from mHotVKeys.
        mCurrentConfig = 3;
        refreshView.setVisibility(View.GONE);
        rv_home_vkey_type.setVisibility(View.GONE);
        mHotVKeys.clear();
        mHotVKeys.addAll(list);
        mHotVKeyAdapter.setNewData(list);
        rv_home_vkey.setAdapter(mHotVKeyAdapter);
    }

    /**
     * Hook for subclasses to hide extra views in result mode; it does nothing here.
     */
    public void initGoneView() {
    }

    /**
     * Server requests implemented by subclasses; each reply comes back through the matching
     * onServer... method.
     */
    public abstract void data_getVKeyConfigType();

    public abstract void data_getHotVKey(int gameId, int page, int pageSize);

    public abstract void data_getMyVKey();

    public abstract void data_getVKeybyId(int type);

    public abstract void data_editVKeyName(int typeid, String name);

    public abstract void data_editVKey(int keyId, String keyConfig);

    public abstract void data_getHotVKeybyId(int typeid, int mapid);

    public abstract void data_favHotVKeybyId(int typeid, int mapid);

    public abstract void data_deleteVKeybyId(int keyconfigtypeid);

    public abstract void data_shareVKey(int typeid);

    public abstract void data_useVKey(int typeid);

    public abstract void data_checkVKeyName(String keyname);

    public abstract void data_adminGetHotVKeyList();

    public abstract void data_adminEditHotVKey(int keyPosTypeId, int mapid, String keyConfig);

    public abstract void data_userAddVKey(String name, String keyConfig);

    public abstract void data_reviewVKey(int keyPosTypeId, String comment, int mapId, int opFlag, String newName);

    public abstract void data_getReviewVKeyList();

    public abstract void data_getReviewVKey(int mapid);

    public abstract void date_searchHotVKeyLabel(String label);

    /**
     * Hook for subclasses; it does nothing here.
     */
    public void onServerVKeyAdminAddSuccess(String name, String json) {

    }

    public void onDetached() {

    }

    /**
     * Serializes a live rocker using the same percentage bases as the editor: left and width over
     * width, top over height, and height over width.
     */
    public JVKeyBean createJVKeyBean(RockerView view) {
        JVKeyBean keyBean = new JVKeyBean();
        keyBean.setLeftMargin((float) view.getLeft() / (float) mActivityWidth * 100);
        keyBean.setTopMargin((float) view.getTop() / (float) mActivityHeight * 100);
        keyBean.setWidth((float) view.getWidth() / (float) mActivityWidth * 100);
        keyBean.setHeight((float) view.getHeight() / (float) mActivityWidth * 100);
        keyBean.setRockType(view.getRockerType());
        keyBean.setKeyType(2);
        keyBean.setRound(true);
        keyBean.setGameDpadRockerTouchType(view.gameDpadRockerTouchType);
        keyBean.setGameDpadRockAngleMode(view.gameDpadRockAngleMode);
        keyBean.setRockAngleSensitivity(view.rockAngleSensitivity);
        keyBean.setGroupId(view.groupId);
        keyBean.setGroupKey(view.isGroupKey);
        keyBean.setGroupKeyState(view.groupKeyState);
        keyBean.setKeyMode(view.keyMode);
        keyBean.setContinuous(view.isContinuous);
        keyBean.setLongPress(view.isLongPress);
        return keyBean;
    }

    /**
     * Serializes a live key with the editor's percentage rules, recursing into combination
     * members.
     */
    public JVKeyBean createJVKeyBean(KeyView view) {
        JVKeyBean keyBean = new JVKeyBean();
        keyBean.setLeftMargin((float) view.getLeft() / (float) mActivityWidth * 100);
        keyBean.setTopMargin((float) view.getTop() / (float) mActivityHeight * 100);
        keyBean.setWidth((float) view.getWidth() / (float) mActivityWidth * 100);
        keyBean.setHeight((float) view.getHeight() / (float) mActivityWidth * 100);
        keyBean.setKeyMode(view.getKeyMode());
        keyBean.setScanCode(view.getScanCode());
        keyBean.setRockType(0);
        keyBean.setKeyType(1);
        keyBean.setLongPress(view.isLongPress());
        keyBean.setFling(view.isFling());
        keyBean.setSize(view.getSize());
        keyBean.setContinuous(view.isContinuous());
        keyBean.setContinuousFrequency(view.getContinuousFrequency());
        keyBean.setRound(true);
        keyBean.setGroupId(view.getGroupId());
        keyBean.setGroupKey(view.isGroupKey());
        keyBean.setGroupKeyState(view.getGroupKeyState());
        keyBean.setTag(view.getTag());
        keyBean.setCombination(view.isCombination());
        if (view.isCombination()) {
            List<JVKeyBean> combination = new ArrayList<JVKeyBean>();
            for (KeyView combinationView : view.getCombination()) {
                combination.add(createJVKeyBean(combinationView));
            }
            keyBean.setCombination(combination);
        }
        return keyBean;
    }

    /**
     * Rebuilds a bean list from a live layout after refreshing the screen size: rockers first,
     * then round keys, then wheels, each through its own overload.
     */
    private List<JVKeyBean> createJVKeyBeans(JVKeyView mJVKeyView) {

        // 刷新屏幕宽高，用于计算按键的相对位置
        refreshScreenSize();

        List<JVKeyBean> keys = new ArrayList<JVKeyBean>();
        //保存摇杆
        for (RockerView rockerView : mJVKeyView.mRocks) {
            keys.add(createJVKeyBean(rockerView));
        }
        //保存圆形键
        for (RoundView roundView : mJVKeyView.mVKeys) {
            keys.add(createJVKeyBean(roundView));
        }

        //保存转盘键
        for (CircleWheelView circleWheelView : mJVKeyView.mCircleWheels) {
            keys.add(createJVKeyBean(circleWheelView));
        }
        return keys;
    }
}
