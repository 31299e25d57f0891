package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.util.ScanCodeUtils;
import cn.soltenex.android.views.CircleWheelEditView;
import cn.soltenex.android.views.CombinationEditView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRockerView;
import cn.soltenex.android.views.GameDpadCombinationEditView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import com.blankj.utilcode.util.SpanUtils;
import java.util.List;

import timber.log.Timber;

/**
 * Manages the virtual key editing dialog: binds a selected custom key to the dialog controls,
 * shows or hides option rows, styles the mode buttons and wires the click listeners.
 */
public abstract class BaseVKeyViewHelper implements View.OnClickListener, SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

        /**
         * Lets a host without a JiActivity hide and restore its own keyboard around the edit
         * dialog.
         */
        public interface KeyBoardListener {
            void onVisibilityGone();

            void onVisibilityVisible();

            void onImportKeyBgImage();
        }



        /**
         * The key whose combination or tool ring items are being edited in a separate editor. It
         * is set when that editor opens.
         */
        private CustomKeyView mCurrentEditCombination;

    /**
     * edit dialog
     */

    private TextView tv_group_0;
    private TextView tv_group_1;
    private TextView tv_group_2;
    private TextView tv_group_3;

    /**
     * 摇杆角度映射模式
     */
    public TextView tv_rock_angle_mode_offset;
    public TextView tv_rock_angle_mode_angle;
    /**
     * 灵敏度
     */
    private float settingRockAngleSensitivity = 30f;
        public Activity mActivity;
        public JiActivity mJiActivity;
        public JKeyBoardView mJKeyBoardView;
        public View dialog, dialogContent, ll_key_group, ll_key_mode, ll_key_combination, ll_key_tag, ll_key_tool_ring_items, ll_mouse_press_type, ll_key_group_default_state, ll_key_right_game_dpad_touch_mode;
        public LinearLayout layout_frequency;
        public View ll_key_rock_angle_mode;
        public ImageView iv_btn_left_size;
        public ImageView iv_btn_right_size;
        public TextView tv_left_btn, tv_right_btn, tv_no_press, tv_right_game_dpad_touch_mode_fix, tv_right_game_dpad_touch_mode_touch, tv_combination_edit, tv_tool_ring_items_edit;
        private TextView tv_group_default_state_open;
        private TextView tv_group_default_state_close;
        public ImageView iv_btn_left_frequency, iv_btn_right_frequency, iv_rock_angle_sens_left, iv_rock_angle_sens_right;
        public TextView tv_long, tv_continuity, tv_once, tv_flip, tv_size, tv_frequency, tv_slide_off, tv_tool_ring_items, tv_combination;
        public EditText et_key_tag;


        /**
         * 是否开启长按
         */
        private boolean isCusKeyLongPress;
        /**
         * 是否开启连续
         */
        private boolean isCusKeyContinuityPress;
        /**
         * 是否开启翻转
         */
        private boolean isCusKeyFlip;
        /**
         * 是否按钮组默认显示
         */
        private boolean isCusKeyGroupDefaultShow;
        private int settingSize;
        private int sizeIn5Width;
        private int sizIn5Height;
        /**
         * Static and shared by all helpers, it is the base for key pixel sizes. A value of 0 gives
         * keys a size of 0.
         */
        public static int mActivityWidth;
        private float continuityInterval;
        public KeyBoardListener listener;
        private CombinationEditView combinationEditView;
        private CircleWheelEditView circleWheelEditView;
    private GameDpadCombinationEditView gameDpadCombinationEditView;


    private int gameDpadRockAngleMode;

    private int rightGameDpadRockTouchMode;

    // region 自定义按键回调处理
    @Override
    public void onCusKeyViewClick(CustomKeyView view) {
        Timber.i("onCusKeyViewClick ------ " + view);
        settingSize = view.getSize();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogContent.getLayoutParams();

        // Every optional row and its mode state is reset first, because the branches below only
        // turn on what applies. Without the reset, rows from the previously edited key would stay
        // visible.
        ll_key_group_default_state.setVisibility(View.GONE);

        ll_key_right_game_dpad_touch_mode.setVisibility(View.GONE);
        // Reset to 0 so that a key without the right rocker touch row does not inherit the
        // previous key's mode.
        rightGameDpadRockTouchMode = 0;

        ll_key_rock_angle_mode.setVisibility(View.GONE);
        gameDpadRockAngleMode = 0;

        tv_slide_off.setVisibility(View.GONE);

        // Rockers use a larger base size (15 instead of 8) and their own row layout. The
        // combination and tool ring branches further down are only reached for non-rocker keys.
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
                ll_key_mode.setVisibility(View.GONE);
                ll_key_group.setVisibility(View.GONE);
                ll_key_tag.setVisibility(View.GONE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.GONE);
                ll_mouse_press_type.setVisibility(View.GONE);
                // Rock types 0 and 1 in mode 1 offer the fixed/touch choice. Only type 1 also
                // offers angle mode and sensitivity.
                if (view.getRockType() == 0 || view.getRockType() == 1) {
                    ll_key_right_game_dpad_touch_mode.setVisibility(View.VISIBLE);
                    rightGameDpadRockTouchMode = view.getGameDpadRockerTouchType();
                    setRightGameDpadRockState();
                } else {
                    ll_key_right_game_dpad_touch_mode.setVisibility(View.GONE);
                }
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
                // Mode 1 keys centre the dialog content, while mode 0 keys anchor it at the
                // bottom. The layout params object is changed in place and then set again so the
                // change takes effect.
                layoutParams.gravity = Gravity.CENTER;
                dialogContent.setLayoutParams(layoutParams);
                ll_key_mode.setVisibility(View.GONE);
                ll_key_group.setVisibility(View.GONE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tag.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.GONE);
                ll_mouse_press_type.setVisibility(View.GONE);
                // For these scan codes of a mode 1 key the mode row is shown again after being
                // hidden just above. All other codes keep it hidden.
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
                layoutParams.gravity = Gravity.BOTTOM;
                dialogContent.setLayoutParams(layoutParams);
                tv_flip.setVisibility(View.GONE);
                tv_frequency.setVisibility(View.VISIBLE);
                // The visibility is picked first by scan code. The rock type check that follows
                // can then override the mode, group, tool ring and mouse rows, so its result wins
                // when both apply.
                if (view.getScanCode() > 0) {
                    ll_key_mode.setVisibility(View.VISIBLE);
                    ll_key_group.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_combination.setVisibility(View.GONE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);

                    tv_slide_off.setVisibility(View.VISIBLE);

                } else if (view.getScanCode() == -100) {
                    ll_key_mode.setVisibility(View.GONE);
                    ll_key_group.setVisibility(View.GONE);
                    ll_key_combination.setVisibility(View.GONE);
                    // Only this scan code shows the group default state row; every other path
                    // leaves it hidden from the reset at the top.
                    ll_key_group_default_state.setVisibility(View.VISIBLE);
                    ll_key_tag.setVisibility(View.VISIBLE);
                    ll_key_tool_ring_items.setVisibility(View.GONE);
                    ll_mouse_press_type.setVisibility(View.GONE);
                } else if (view.getScanCode() == -4) {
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
            // This block runs for both key modes. It re-shows the tag and combination rows even
            // for a mode 1 key, where the branch above hid them.
            if (view.getScanCode() == -4) {
                ll_key_tag.setVisibility(View.VISIBLE);
                ll_key_combination.setVisibility(View.VISIBLE);
                SpanUtils span = new SpanUtils();
                int i = 0;
                boolean hasGameDpadTip = false;

                // Each combination entry is rendered as a tip and joined with " + ". No separator
                // follows the last entry, so a three-key combination renders as "A + B + C".
                for (CustomKeyView customKeyView : view.getCombination()) {
                    int keyMode = customKeyView.getKeyMode();
                    int scanCode = customKeyView.getScanCode();
                    // Select and Start of a mode 1 entry are drawn as images instead of text.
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

                // The spanned text is kept only when it contains images. Otherwise toString drops
                // the span styling and plain text is set.
                if (hasGameDpadTip) {
                    tv_combination.setText(span.create());
                } else {
                    tv_combination.setText(span.create().toString());
                }


                tv_combination_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // The key dialog is hidden while the combination editor is open.
                        dialog.setVisibility(View.GONE);

                        // The key being edited is remembered so the edit views' results can be
                        // applied to it. The editor is chosen by the key's mode, and other modes
                        // open no editor.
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
                ll_key_tag.setVisibility(View.VISIBLE);
                ll_key_combination.setVisibility(View.GONE);
                ll_key_tool_ring_items.setVisibility(View.VISIBLE);

                SpanUtils span = new SpanUtils();

                // Unlike the combination block above, this one tolerates a null combination list
                // and then shows empty text.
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
                    @Override
                    public void onClick(View view1) {
                        dialog.setVisibility(View.GONE);
                        circleWheelEditView.setVisibility(View.VISIBLE);
                        mCurrentEditCombination = view;
                        circleWheelEditView.editCombinations((List) view.getCombination());
                    }
                });
            }
            sizeIn5Width = 8;
            sizIn5Height = 8;
        }

        // This runs before the proportions are read, and after sizeIn5Width and sizIn5Height have
        // been set by the branch above.
        syncEditCanvasSize();
        // The proportions come from sizeIn5Width and sizIn5Height, which are 15 for rockers and 8
        // for other keys; both are multiplied by mActivityWidth, so the result is square. For
        // example, 8 / 100 × 1920 gives 153 for both width and height.
        double width_proportion = (float)sizeIn5Width / 100.0;
        double height_proportion = (float)sizIn5Height / 100.0;
        int width = (int) (width_proportion * mActivityWidth);
        // Height uses mActivityWidth as well, not a height value, so the size step keeps the key
        // square whatever the screen aspect ratio.
        int height = (int) (height_proportion * mActivityWidth);

        isCusKeyLongPress = view.isLongPress();
        isCusKeyContinuityPress = view.isContinuous();
        isCusKeyFlip = view.isFling();
        // A group key state of 0 means the group is shown by default. The open and close buttons
        // only change this local flag until the edit is saved.
        isCusKeyGroupDefaultShow = view.getGroupKeyState() == 0;

        // This overwrites the value taken at the top of the method and in the rocker branch, so
        // after this line the field always holds the key's own touch type. That holds even when
        // the touch mode row was hidden and the field had been reset to 0.
        rightGameDpadRockTouchMode = view.getGameDpadRockerTouchType();

        // Only a key in mode 0 with a positive scan code counts as a keyboard key. For such a key,
        // flip is an independent "slide off" toggle rather than one of the exclusive press modes,
        // so once, long and continuity leave isCusKeyFlip untouched.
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
            tv_once.setVisibility(View.GONE);
        } else {
            tv_once.setVisibility(View.VISIBLE);
        }

        continuityInterval = view.getContinuousFrequency();
        // The interval is a float, so it shows with a decimal point, for example "5.0".
        tv_frequency.setText("" + continuityInterval);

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

        // Use INVISIBLE rather than GONE so the frequency row keeps its space and the dialog
        // layout does not shift when continuity is toggled.
        if (isCusKeyContinuityPress) {
            layout_frequency.setVisibility(View.VISIBLE);
        } else {
            layout_frequency.setVisibility(View.INVISIBLE);
        }

        // Exactly one of continuity, long, once or flip is highlighted. Continuity is tested
        // first, so a key with both continuity and long press set shows as continuity.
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

        if (isKeyboardKey) {
            if (isCusKeyFlip) {
                tv_slide_off.setTextColor(Color.parseColor("#FCCA3D"));
                tv_slide_off.setBackgroundResource(R.drawable.btn_yellow_in);
            } else {
                tv_slide_off.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_slide_off.setBackgroundResource(R.drawable.btn_gray_in);
            }
        }
        // Mouse keys (rock type 2) encode their press type in the two flags. Long and continuity
        // means the left button, long alone means the right button, and not long means no press.
        // The listeners below write the same pairs back.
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

        setGroupKeyBgState(view.getGroupId());

        //build dialog
        tv_size.setText("" + settingSize);
        // Listeners are re-registered on every opening. Each one captures the newly selected view,
        // replacing those bound to the previous key.
        iv_btn_left_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The size moves in steps of 2 and is clamped to the range 2 to 10. An odd or
                // out-of-range stored size is pulled back into that range on the first press.
                if (settingSize > 2) {
                    settingSize = settingSize - 2;
                }
                if (settingSize < 2) {
                    settingSize = 2;
                }
                // width and height are captured once when the dialog opens. A size change passes
                // these base values, not values derived from the new settingSize.
                setKeySize(view, width, height);
            }
        });

        iv_btn_right_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The upper bound is 10. A size of 9 becomes 11, which is then clamped to 10.
                if (settingSize < 10) {
                    settingSize = settingSize + 2;
                }
                if (settingSize > 10) {
                    settingSize = 10;
                }
                setKeySize(view, width, height);
            }
        });
        // The frequency arrows use touch listeners, so press-and-hold behaviour is handled in
        // onTouch rather than by single clicks.
        iv_btn_right_frequency.setOnTouchListener(this);
        iv_btn_left_frequency.setOnTouchListener(this);
        // Tapping outside the content area saves, the same as OK. The content area gets this class
        // as its click listener so that taps inside it do not reach the outer handler.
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

        tv_group_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The group id is written to the key at once, unlike the press flags, which are
                // kept locally until saved.
                view.setGroupId(0);
                setGroupKeyBgState(0);
            }
        });
        tv_group_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Groups 1 to 3 are only assigned when canSaveGroupKey allows it. Group 0 is
                // always allowed.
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

        tv_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // On a keyboard key, choosing once, long or continuity keeps the slide-off flag.
                // On other keys it clears flip, because flip is one of the exclusive modes there.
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

        tv_slide_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slide off is a toggle independent of the press mode and only exists for keyboard
                // keys.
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
                // "No press" sets continuity to true, not false. The later save therefore sees
                // long=false and continuity=true, and this branch reads long=false as no press
                // regardless of continuity.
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
                // Sensitivity moves in steps of 5 within 5 to 90. Math.min and Math.max catch
                // values loaded from the key that are not multiples of 5.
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
                // The key is removed and the dialog closed without saving pending edits.
                removeCustomKey(view);
                dialog.setVisibility(View.GONE);
            }
        });

        // The on-screen keyboard is hidden before the dialog shows. With no JiActivity, the
        // listener is told instead, and if neither is set nothing else is hidden.
        if (mJiActivity != null) {
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);
        } else if (listener != null) {
            listener.onVisibilityGone();
        }

        dialog.setVisibility(View.VISIBLE);
    }

}
