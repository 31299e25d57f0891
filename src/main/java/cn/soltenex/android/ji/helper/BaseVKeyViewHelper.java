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

/**
 * Shared base for the virtual-key panel: holds every view of the key chooser, editor, preview and
 * review screens, plus the server lists and adapters that feed them. Screen size, rocker state and
 * share count are static, so every instance reads and writes the same values.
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
     * Bounds for the rocker response curve exponent; a gamma of 1 maps stick travel linearly, and
     * lower or higher values bend it.
     */
    private static final float ROCK_CURVE_GAMMA_MIN = 0.5f;
    private static final float ROCK_CURVE_GAMMA_MAX = 3f;
    /**
     * Bounds for the rocker dead zone as a fraction of full travel, from none up to half the
     * radius.
     */
    private static final float ROCK_DEAD_ZONE_MIN = 0f;
    private static final float ROCK_DEAD_ZONE_MAX = 0.5f;
    /**
     * Formats the adjust rate with one decimal place, so 1.25 shows as "1.2" or "1.3" depending on
     * the rounding mode, and 2 shows as "2.0".
     */
    private static final DecimalFormat ADJUST_RATE_FMT = new DecimalFormat("0.0");
    public SwipeRefreshLayout refreshView;
    /**
     * vkey编辑界面的零件
     */
    public  View view_home_vkey;
    public  View ll_vkey_choose;
    public  View ll_search;
    public  View layout_search;
    public  RecyclerView rv_home_vkey_type;
    public  RecyclerView rv_home_vkey;
    public  ImageView iv_help;
    public  View ll_help;
    public  TextView btn_new_custom2;
    public  View tv_vkey_help;
    public  View ll_vkey_cons;
    public  View ll_key_group_default_state;
    private TextView tv_group_default_state_open;
    private TextView tv_group_default_state_close;
    public  View ll_key_group;
    public  View ll_key_right_game_dpad_touch_mode;
    public  TextView tv_right_game_dpad_touch_mode_touch;
    public  TextView tv_right_game_dpad_touch_mode_fix;
    public  View ll_key_rock_angle_mode;
    public  TextView tv_rock_angle_mode_angle;
    public  TextView tv_rock_angle_mode_offset;
    public  ImageView iv_rock_angle_sens_left;
    public TextView tv_rock_angle_sens;
    public ImageView iv_rock_angle_sens_right;
    public  View ll_key_tool_ring_items;
    public  TextView tv_tool_ring_items_edit;
    public  TextView tv_tool_ring_items;
    public  TextView tv_once;
    public  TextView tv_continuity;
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
    public View tv_custom_vkey_add_mouse_left;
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
    public  View tv_vkey_alpha;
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
    public  boolean isCreate;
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
     * Default rocker angle sensitivity used until the user changes it.
     */
    private float settingRockAngleSensitivity = 30.0f;



    public  KeyBoardListener listener;
    public  JiActivityVKeyGuideHelper mVKeyGuideHelper;
    public  JKeyBoardView mJKeyBoardView;
    /**
     * Static, so it is shared across all helpers; both constructors reset it to false.
     */
    public static boolean isOnRock;
    /**
     * Static size used for key layout math. Every constructor, refreshScreenSize and
     * syncEditCanvasSize overwrite it, so the last helper built or synced decides the value for
     * all of them.
     */
    public static int mActivityWidth;
    public static int mActivityHeight;
    public  View mView;
    public  Activity mActivity;
    public  JiActivity mJiActivity;
    /**
     * Static share counter that starts at 0 and is shared by all instances.
     */
    public static int mVKeyShareNum = 0;  //默认为0
    public View iv_aim;
    public JIForResultIMEntity resultEntity;
    public  View ll_dialog_review;
    public  View ll_key_tag;
    public  EditText et_key_tag;
    public  View tv_dialog_review_pass;
    public  TextView tv_check_name_state;
    public  View tv_check_name;
    public  Game mCurrentSelectGame;
    private ServerVKeyConfigType mCurrentSelectType;
    public  View iv_review_dialog_close;
    public  View ll_vkey_choose_shake;
    public  View ll_vkey_choose_mouse;
    public  View ll_vkey_choose_support;
    public  FrameLayout fl_vkey_preview_container;
    public  View ll_key_combination;
    public  TextView tv_combination_edit;
    public  TextView tv_combination;
    public View ll_key_mode;
    public  RecyclerView rv_review_vkey;
    public  View ll_vkey_game_dpad_cons;
    public  ImageView iv_cons_state;
    public  View ll_custom_vkey_lock_screen_slide;
    public  ImageView iv_cons_close;
    public  FrameLayout fl_custom_vkey_choose_container;
    public  View fl_custom_vkey_choose_container_content;
    public  FrameLayout fl_custom_vkey_container;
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
    public  boolean isCustomVkeyMode;
    private CircleWheelEditView circleWheelEditView;
    private CombinationEditView combinationEditView;
    private GameDpadCombinationEditView gameDpadCombinationEditView;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;
    private View tv_vkey_game_dpad_combination;
    private View tv_vkey_game_dpad_out;
    private View tv_vkey_game_dpad_save;
    private KeypadCommListener mKeypadCommListener;
    int mCurrentEditVKeyId;
    public JVKeyView mCurrentJVKeyView;
    /**
     * -1 means no mode is chosen yet; otherwise it holds one of the OPMODE_* values below.
     */
    public int mCurrentOpMode = -1;
    public final int OPMODE_USE = 1;
    public final int OPMODE_EDIT = 2;
    public final int OPMODE_PREVIEW = 3;
    public final int OPMODE_REVIEW_USE = 4;
    public final int OPMODE_REVIEW_PREVIEW = 5;
    public final int OPMODE_EDIT_AGAIN = 6;
    public final int OPMODE_EDIT_AGAIN_QUERY = 7;
    private int mCurrentUseId = -1;
    public BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder> mHomeVKeyTypeAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> mReviewVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mEditAgainAdapter;
    public BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> mMyVKeyAdapter;
    public List<ServerVKeyConfigType> mServerVKeyConfigTypes = new ArrayList<>(); //按键自定义配置类型
    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mAllMyVKeys = new ArrayList<>();
    /**
     * -1 means no edit-again item has been clicked.
     */
    public int mCurrentClickEditAgainPosition = -1;
    public GridLayoutManager mGridLayoutManager;
    public int mCurrentConfig = 1;
    public int mSysConfigPosition = 0;
    public int mMyConfigPosition = 0;
    public int mTypePosition = 0;
    /**
     * -1 means no review item is selected.
     */
    public  int mReviewPosition = -1;
    /**
     * Paging window for the hot key list: start offset and page size of 10.
     */
    public int mHotBegin = 0;
    public int mHotCount = 10;
    private View ll_preview_cons;
    private View layout_preview;
    private View ll_vkey_cons_in;
    private DialogUtil.CenterDialog sharePopuView;
    private DialogUtil.CenterDialog copyPopuView;
    private List<ServerVKeyConfigType> mReviewTypes = new ArrayList<>();
    public List<Game> gameList = new ArrayList<>(); //游戏列表
    private View mLastClickVKeyConsImageView;
    public View dialog;
    public View dialogContent;
    private int gameDpadRockAngleMode;
    private int rightGameDpadRockTouchMode;
    private View tv_vkey_game_dpad;
    private TextView tv_group_3;
    private TextView tv_group_2;
    private TextView tv_group_1;
    private TextView tv_group_0;
    private TextView tv_exit_change;
    private TextView tv_edit_again;
    private TextView tv_vkey_share;
    private boolean isJVKeyCopy = false;
    private boolean mPendingEditAfterFav = false;
    private boolean mPendingFavEditSearch = false;
    private boolean mEditFetching = false;
    private boolean mEditFromUseState = false;
    private boolean mPendingUseAfterCreate = false;
    private UserGameVKey mPendingFavEditKey;
    private TextView tv_toReview;
    private Handler mHandler=new Handler();
    private boolean isEditConsShow = true;
    public interface KeyBoardListener {
        void onVisibilityVisible();
        void onVisibilityGone();
        void onImportKeyBgImage();
    }
    public interface KeypadCommListener {
        void onHide();
    }
    List<ServerVKeyReview> mReviewList = new ArrayList<>();
    List<ServerVKeyHot> mEditAgainList = new ArrayList<>();
    private CustomKeyView mCurrentEditCombination;
    private boolean isCusKeyGroupDefaultShow;
    private boolean isCusKeyFlip;
    private boolean isCusKeyLongPress;
    private boolean isCusKeyContinuityPress;
    private float continuityInterval;
    private int mEditCanvasW;
    private int mEditCanvasH;
    private int settingSize;
    /**
     * Reused two-slot buffer for mapped stick output, so no array is allocated per move event.
     */
    private final float[] mStickMapped = new float[2];
    private int sizeIn5Width;
    private int sizIn5Height;
    private RockerView.Direction mCurrentRockerViewDirection;
    private int mInUseHotId;
    private String mInUseHotName;
    private int mInUseHotTypeId;

    private GestureDetector mJVKeyMouseScrollGesture;
    private int mJVKeyMouseScrollV;


    /**
     * Turns touches on a mouse-scroll key into wheel events. A tap sends one step. A long press
     * starts a thread that repeats the step until isJVKeyMouseScrollStop is set.
     */
    private class JVKeyMouseScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Timber.d("scoll onDown");
            // With no JiActivity (the constructor used for results), there is no mouse position to
            // send, so the event is only logged.
            if(null != mJiActivity){
                JiLibApplication.mJPresenter
                        .mMouseMoved(mJiActivity.currentMouseX,
                                mJiActivity.currentMouseY, mJVKeyMouseScrollV, 0, 0);
            } else {
                Timber.i("JVKeyMouseScrollListener -fail-");
            }

            // Returning false from onDown leaves the gesture unclaimed, so touch handling can
            // still pass to other listeners.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Timber.d("scoll onLongPress");
            // Runs on its own thread so the 50 ms sleep loop does not block the UI thread. Each
            // long press starts a new thread, and all of them stop on the same flag.
            new Thread(mJVKeyMouseScrollTask).start();

        }
    }

    private JVKeyMouseScrollListener scrollListener = new JVKeyMouseScrollListener();

    /**
     * Volatile, so the scroll thread sees a stop set from the UI thread.
     */
    private volatile boolean isJVKeyMouseScrollStop;
    // Keeps sending the scroll step every 50 ms until stopped
    private Runnable mJVKeyMouseScrollTask = new Runnable() {
        @Override
        public void run() {
            // If mJiActivity is null this loop never sleeps, so it spins and logs until the flag
            // is set.
            while (!isJVKeyMouseScrollStop) {
                if(null != mJiActivity){
                    try {
                        JiLibApplication.mJPresenter
                                .mMouseMoved(mJiActivity.currentMouseX,
                                        mJiActivity.currentMouseY, mJVKeyMouseScrollV, 0, 0);
                        // The thread sleeps only after a send, which spaces the repeated wheel
                        // steps about 50 ms apart.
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
     * Constructor for use inside JiActivity: takes its size from the static JiActivity dimensions
     * and keeps a typed reference, so mouse and scroll events can be sent.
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
     * Only swaps the root view; the child views already looked up in initView are not looked up
     * again.
     */
    public void setView(View view) {
        this.mView = view;
    }

    /**
     * Constructor for use outside JiActivity: the caller passes the size, and mJiActivity stays
     * null, so mouse scroll events are never sent and refreshScreenSize has no effect.
     */
    public BaseVKeyViewHelper(Activity activity, View view, int mJiActivityWidth, int mJiActivityHeight, JIForResultIMEntity resultEntity) {
        this.mView = view;
        this.mActivity = activity;
        mJiActivity = null;
        mActivityWidth = mJiActivityWidth;
        mActivityHeight = mJiActivityHeight;

        this.resultEntity = resultEntity;
        // Resets the shared static rocker flag each time any helper is built.
        isOnRock = false;
        // initView runs last, after the size and result entity are set, so it can read them.
        initView();
    }

    /**
     * Copies the current {@link JiActivity} screen dimensions into
     * {@code mActivityWidth/Height} when an activity is attached and both are positive.
     */

    public void refreshScreenSize() {
        // Zero or negative sizes are ignored, so a size read before layout cannot overwrite a good
        // value.
        if (mJiActivity != null
                && JiActivity.mJiActivityWidth > 0
                && JiActivity.mJiActivityHeight > 0) {
            mActivityWidth = JiActivity.mJiActivityWidth;
            mActivityHeight = JiActivity.mJiActivityHeight;
        }
    }

    /**
     * Edit-canvas size wins when both sides are positive; for example, 1600x900 replaces the
     * screen size. Otherwise it falls back to the activity size.
     */
    private void syncEditCanvasSize() {
        if (mEditCanvasW > 0 && mEditCanvasH > 0) {
            mActivityWidth = mEditCanvasW;
            mActivityHeight = mEditCanvasH;
            return;
        }
        refreshScreenSize();
    }
}
