/*
 * Inflates a six-row key layout into this view and attaches one shared touch listener to every
 * KeyView in it, however deeply it is nested. A press shows a popup label above the key, swaps the
 * key's background and reports the key to the JKeyListener. A release hides the popup, restores
 * the background and reports the key again. Outside edit mode, scan codes 42 and 54 (shift), 29
 * and 56 latch on the first tap and release on the second. While shift is latched, doShiftChange
 * relabels the letter, digit and punctuation keys. initDown clears every latch from outside.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JiActivity;

import com.pellerel.xframe.util.AutoSizeUtil;

import timber.log.Timber;

/**
 * 键盘控件
 */
public class JKeyBoardView extends RelativeLayout {

    /**
     * Same object as this, because inflate with a non-null root attaches the layout to that root
     * and returns the root.
     */
    private View mView;
    public KeyView tv_key_change;
    public View all_key_layout;
    public LinearLayout ll_row1, ll_row2, ll_row3, ll_row4, ll_row5, ll_row6;

    private Context mContext;
    private KeyView tv_key_left_shift, tv_key_alt, tv_key_ctrl;
    /**
     * Both shift keys, found as direct children of row five, so doShiftChange can draw them
     * pressed or normal together.
     */
    private KeyView leftShift, rightShift;
    /**
     * Popup label taken from JiActivity on the first press that shows a popup, then kept for all
     * later presses.
     */
    private TextView tv_key_toast;
    /**
     * Latched modifier flags; set on the first tap of a modifier key and cleared on the second
     * tap, by a release of scan code -1, or by initDown.
     */
    public boolean isShiftDown, isAltDown, isCtrlDown;
    /**
     * The first KeyView seen for each latching code, kept so a release of scan code -1 can replay
     * its release through keyTouch.
     */
    private KeyView keyShiftLeft, keyAlt, keyCtrl;
    /**
     * When true, modifier keys neither latch nor change the shift backgrounds, and behave like
     * plain keys.
     */
    public boolean isEditMode;

    /**
     * Kept separately so keyTouch can read the flag through isClickable.
     */
    private boolean mClickable = true;

    public JKeyBoardView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public JKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public JKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Row ids, shift ids and every key id used in doShiftChange must exist in this layout, or
        // the later lookups return null.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard, this);
        tv_key_change = mView.findViewById(R.id.tv_key_change);
        all_key_layout = mView.findViewById(R.id.all_key_layout);
        ll_row1 = mView.findViewById(R.id.ll_key_row1);
        ll_row2 = mView.findViewById(R.id.ll_key_row2);
        ll_row3 = mView.findViewById(R.id.ll_key_row3);
        ll_row4 = mView.findViewById(R.id.ll_key_row4);
        ll_row5 = mView.findViewById(R.id.ll_key_row5);
        ll_row6 = mView.findViewById(R.id.ll_key_row6);

        // Only KeyViews inside these six rows get the listener; a key placed outside them stays
        // silent.
        setKeyTouch(ll_row1);
        setKeyTouch(ll_row2);
        setKeyTouch(ll_row3);
        setKeyTouch(ll_row4);
        setKeyTouch(ll_row5);
        setKeyTouch(ll_row6);

        // Scans only direct children of row five, so both shift keys must sit directly in that
        // row; otherwise leftShift and rightShift stay null and doShiftChange fails outside edit
        // mode.
        for (int i = 0; i < ll_row5.getChildCount(); i++) {
            if (ll_row5.getChildAt(i).getId() == R.id.tv_key_left_shift) {
                leftShift = (KeyView) ll_row5.getChildAt(i);
            } else if (ll_row5.getChildAt(i).getId() == R.id.tv_key_right_shift) {
                rightShift = (KeyView) ll_row5.getChildAt(i);
            }
        }
        // Same id as leftShift; initDown uses this reference to clear the pressed background.
        tv_key_left_shift = mView.findViewById(R.id.tv_key_left_shift);
        tv_key_alt = mView.findViewById(R.id.tv_key_alt);
        tv_key_ctrl = mView.findViewById(R.id.tv_key_ctrl);
    }

    /**
     * 递归设置 键盘 按键的触摸事件
     *
     * @param row 父试图
     */
    private void setKeyTouch(ViewGroup row) {
        // Walks the tree depth-first: a KeyView gets the listener, a nested ViewGroup is searched
        // in turn, and any other view is ignored.
        for (int i = 0; i < row.getChildCount(); i++) {
            View childAt = row.getChildAt(i);
            if (childAt instanceof KeyView) {
                row.getChildAt(i).setOnTouchListener(keyTouch);
            } else if (childAt instanceof ViewGroup) {
                setKeyTouch((ViewGroup) childAt);
            }
        }
    }

    // 按键抬起，按下，代理
    View.OnTouchListener keyTouch = new View.OnTouchListener() {
        // Shared by every key, so all per-key data comes from the touched view's scan code; MOVE
        // and other actions fall through to return true unchanged.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false here leaves the event to the view's own handling and reports no key.
            if (!(v instanceof KeyView)) {
                return false;
            }
            // setClickable(false) on the keyboard disables every key at once through this check.
            if (!isClickable()) {
                return false;
            }
            KeyView key = (KeyView) v;
            int scanCode = key.getScanCode();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Screen coordinates are taken at press time and captured by the posted
                    // Runnable for the vertical placement.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Scan codes -1, -2 and -3 get their own backgrounds below and never show the
                    // popup.
                    if (scanCode != -1
                            && scanCode != -2
                            && scanCode != -3
                    ) {
                        if (tv_key_toast == null) {
                            if (JiActivity.tv_key_toast != null) {
                                tv_key_toast = JiActivity.tv_key_toast;
                            } else if (JKeyBoardView.this.tv_key_toast != null) {
                                tv_key_toast = JKeyBoardView.this.tv_key_toast;
                            }
                        }
                        if (tv_key_toast != null) {
                            tv_key_toast.setText(key.getText());
                            // Placement is posted so it runs after the new text has been laid out
                            // and the popup's width is current.
                            tv_key_toast.post(new Runnable() {
                                @Override
                                public void run() {
                                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_key_toast.getLayoutParams();
                                    // Centres the popup over the key and shifts it by 8 auto-sized
                                    // units; with left 100, key width 60 and popup width 80 this
                                    // gives 100 + 30 - 40 = 90 plus that offset. The key's left is
                                    // relative to its row.
                                    int leftMargin = v.getLeft() + (v.getWidth() / 2) - (tv_key_toast.getWidth() / 2) + AutoSizeUtil.getAutoWidth(v.getContext(), 8);

                                    // A popup that would start left of its parent is pinned at 0.
                                    if (leftMargin < 0)
                                        leftMargin = 0;

                                    if (leftMargin + tv_key_toast.getWidth() >= JiLibApplication.SCREEN_HEIGHT)
                                        leftMargin = JiLibApplication.SCREEN_HEIGHT - tv_key_toast.getWidth();
                                    Timber.d("??--" + location[0] + " " + location[1] + " " + v.getLeft() + " " + v.getTop());
                                    layoutParams.leftMargin = leftMargin;
                                    // Lifts the popup 2.5 key heights above the key's screen top;
                                    // with a top of 900 and a height of 60 the margin is 900 - 150
                                    // = 750. The cast needs the popup's parent to be a
                                    // FrameLayout.
                                    layoutParams.topMargin = (int) (location[1] - v.getHeight() * 2.5);
                                    tv_key_toast.setLayoutParams(layoutParams);
                                    tv_key_toast.setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                    // Example for shift: first down sets the flag, relabels keys and reports down;
                    // first up returns early, so the key stays pressed; second down clears the
                    // flag and returns early; second up relabels back, restores the background and
                    // reports up.
                    if (!isEditMode) {
                        if (scanCode == 42 || scanCode == 54) {
                            if (keyShiftLeft == null) {
                                keyShiftLeft = key;
                            }
                            // Returning before the background and listener calls means the second
                            // tap's press is not reported.
                            if (isShiftDown) {
                                isShiftDown = false;
                                return true;
                            }
                            isShiftDown = true;
                            doShiftChange(true);
                        } else if (scanCode == 29) {
                            if (keyCtrl == null) {
                                keyCtrl = key;
                            }
                            if (isCtrlDown) {
                                isCtrlDown = false;
                                return true;
                            }
                            isCtrlDown = true;
                        } else if (scanCode == 56) {
                            if (keyAlt == null) {
                                keyAlt = key;
                            }
                            if (isAltDown) {
                                isAltDown = false;
                                return true;
                            }
                            isAltDown = true;
                        }
                    }
                    // Scan code -1 keeps its background on press; -2 and -3 use dedicated pressed
                    // images; every other key uses the shared pressed shape.
                    if (scanCode == -1) {
                        Timber.d("按下隐藏");
                    } else if (scanCode == -2) {
                        key.setBackgroundResource(R.drawable.key_local_type_in_change_press);
                    } else if (scanCode == -3) {
                        key.setBackgroundResource(R.mipmap.key_type_switch_press);
                    } else {
                        key.setBackgroundResource(R.drawable.shape_key_press);
                    }
                    Timber.d(mJKeyListener + "");
                    // Called after any latch and popup work, so a listener can read isShiftDown,
                    // isAltDown and isCtrlDown for this press.
                    if (mJKeyListener != null) {
                        mJKeyListener.onJKeyDown(key);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Hidden 100 ms after release rather than at once; a new press in that window
                    // can be hidden by this pending Runnable.
                    if (scanCode != -1
                            && scanCode != -2
                            && scanCode != -3) {
                        if (tv_key_toast != null) {
                            tv_key_toast.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tv_key_toast != null) {
                                        tv_key_toast.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }, 100);
                        }
                    }
                    if (!isEditMode) {
                        if (scanCode == 42 || scanCode == 54) {
                            // A still-latched modifier skips the background reset and the up
                            // report, so it looks and reports as held.
                            if (isShiftDown) {
                                return true;
                            }
                            doShiftChange(false);
                        } else if (scanCode == 29) {
                            if (isCtrlDown) {
                                return true;
                            }
                        } else if (scanCode == 56) {
                            if (isAltDown) {
                                return true;
                            }
                        } else if (scanCode == -1) {
                            // Each flag is cleared before replaying the same up event on that
                            // modifier key, so the replay takes the unlatched path: the background
                            // is restored, shift keys are relabelled, and onJKeyUp fires for the
                            // modifier.
                            if (isShiftDown) {
                                isShiftDown = false;
                                keyTouch.onTouch(keyShiftLeft, event);
                            }
                            if (isAltDown) {
                                isAltDown = false;
                                keyTouch.onTouch(keyAlt, event);
                            }
                            if (isCtrlDown) {
                                isCtrlDown = false;
                                keyTouch.onTouch(keyCtrl, event);
                            }
                        }
                    }
                    // Mirrors the press branch, restoring each key type's normal background.
                    if (scanCode == -1) {
                    } else if (scanCode == -2) {
                        key.setBackgroundResource(R.drawable.key_local_type_in_change_normal);
                    } else if (scanCode == -3) {
                        key.setBackgroundResource(R.mipmap.key_type_switch_normal);
                    } else {
                        key.setBackgroundResource(R.drawable.shape_key);
                    }
                    // The up report comes after any replayed modifier releases, so the listener
                    // sees those first.
                    if (mJKeyListener != null) {
                        mJKeyListener.onJKeyUp(key);
                    }
                    break;

                default:
                    break;
            }

            // Consuming every handled event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * Returns the stored flag so keyTouch can stop all key handling without touching each key.
     */
    @Override
    public boolean isClickable() {
        return mClickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mClickable = clickable;
    }

    /**
     * Consumes touches that land on the board between keys, so they do not reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public JKeyListener mJKeyListener;

    public void setJKeyListener(JKeyListener jKeyListener) {
        mJKeyListener = jKeyListener;
    }

    /**
     * Receives every reported press and release; latched modifiers report down on the first tap
     * and up on the second.
     */
    public interface JKeyListener {
        void onJKeyDown(KeyView keyView);

        void onJKeyUp(KeyView keyView);
    }

    /**重置 控制按键 按下的状态为不按下，并且修改 抬起视图
     *
     */
    public void initDown() {
        // Clears latches without any JKeyListener call, and resets backgrounds only on the views
        // found by id in init.
        if (isShiftDown) {
            doShiftChange(false);
            tv_key_left_shift.setBackgroundResource(R.drawable.shape_key);
            isShiftDown = false;
        }

        if (isAltDown) {
            tv_key_alt.setBackgroundResource(R.drawable.shape_key);
            isAltDown = false;
        }

        if (isCtrlDown) {
            tv_key_ctrl.setBackgroundResource(R.drawable.shape_key);
            isCtrlDown = false;
        }
    }

    /**
     * Every call looks each key up by id, so each id must resolve to a KeyView or the cast or
     * setText fails.
     */
    public void doShiftChange(boolean isLocal) {
        if (isLocal) {

            // In edit mode the shift keys keep whatever background keyTouch gave them.
            if (!isEditMode) {
                rightShift.setBackgroundResource(R.drawable.shape_key_press);
                leftShift.setBackgroundResource(R.drawable.shape_key_press);
            }

            ((KeyView) findViewById(R.id.tv_key_grave)).setText("~");
            ((KeyView) findViewById(R.id.tv_key_1)).setText("!");
            ((KeyView) findViewById(R.id.tv_key_2)).setText("@");
            ((KeyView) findViewById(R.id.tv_key_3)).setText("#");
            ((KeyView) findViewById(R.id.tv_key_4)).setText("$");
            ((KeyView) findViewById(R.id.tv_key_5)).setText("%");
            ((KeyView) findViewById(R.id.tv_key_6)).setText("^");
            ((KeyView) findViewById(R.id.tv_key_7)).setText("&");
            ((KeyView) findViewById(R.id.tv_key_8)).setText("*");
            ((KeyView) findViewById(R.id.tv_key_9)).setText("(");
            ((KeyView) findViewById(R.id.tv_key_0)).setText(")");
            ((KeyView) findViewById(R.id.tv_key_minus)).setText("_");
            ((KeyView) findViewById(R.id.tv_key_equals)).setText("+");
            ((KeyView) findViewById(R.id.tv_key_q)).setText("Q");
            ((KeyView) findViewById(R.id.tv_key_w)).setText("W");
            ((KeyView) findViewById(R.id.tv_key_e)).setText("E");
            ((KeyView) findViewById(R.id.tv_key_r)).setText("R");
            ((KeyView) findViewById(R.id.tv_key_t)).setText("T");
            ((KeyView) findViewById(R.id.tv_key_y)).setText("Y");
            ((KeyView) findViewById(R.id.tv_key_u)).setText("U");
            ((KeyView) findViewById(R.id.tv_key_i)).setText("I");
            ((KeyView) findViewById(R.id.tv_key_o)).setText("O");
            ((KeyView) findViewById(R.id.tv_key_p)).setText("P");
            ((KeyView) findViewById(R.id.tv_key_left_bracket)).setText("{");
            ((KeyView) findViewById(R.id.tv_key_right_bracket)).setText("}");
            ((KeyView) findViewById(R.id.tv_key_backslash)).setText("|");
            ((KeyView) findViewById(R.id.tv_key_a)).setText("A");
            ((KeyView) findViewById(R.id.tv_key_s)).setText("S");
            ((KeyView) findViewById(R.id.tv_key_d)).setText("D");
            ((KeyView) findViewById(R.id.tv_key_f)).setText("F");
            ((KeyView) findViewById(R.id.tv_key_g)).setText("G");
            ((KeyView) findViewById(R.id.tv_key_h)).setText("H");
            ((KeyView) findViewById(R.id.tv_key_j)).setText("J");
            ((KeyView) findViewById(R.id.tv_key_k)).setText("K");
            ((KeyView) findViewById(R.id.tv_key_l)).setText("L");
            ((KeyView) findViewById(R.id.tv_key_semicolon)).setText(":");
            ((KeyView) findViewById(R.id.tv_key_yin)).setText("\"");
            ((KeyView) findViewById(R.id.tv_key_z)).setText("Z");
            ((KeyView) findViewById(R.id.tv_key_x)).setText("X");
            ((KeyView) findViewById(R.id.tv_key_c)).setText("C");
            ((KeyView) findViewById(R.id.tv_key_v)).setText("V");
            ((KeyView) findViewById(R.id.tv_key_b)).setText("B");
            ((KeyView) findViewById(R.id.tv_key_n)).setText("N");
            ((KeyView) findViewById(R.id.tv_key_m)).setText("M");
            ((KeyView) findViewById(R.id.tv_key_comma)).setText("<");
            ((KeyView) findViewById(R.id.tv_key_period)).setText(">");
            ((KeyView) findViewById(R.id.tv_key_slash)).setText("?");
        } else {
            // Restores unshifted labels; initDown and a second shift release both end here.
            if (!isEditMode) {
                rightShift.setBackgroundResource(R.drawable.shape_key);
                leftShift.setBackgroundResource(R.drawable.shape_key);
            }
            ((KeyView) findViewById(R.id.tv_key_grave)).setText("`");
            ((KeyView) findViewById(R.id.tv_key_1)).setText("1");
            ((KeyView) findViewById(R.id.tv_key_2)).setText("2");
            ((KeyView) findViewById(R.id.tv_key_3)).setText("3");
            ((KeyView) findViewById(R.id.tv_key_4)).setText("4");
            ((KeyView) findViewById(R.id.tv_key_5)).setText("5");
            ((KeyView) findViewById(R.id.tv_key_6)).setText("6");
            ((KeyView) findViewById(R.id.tv_key_7)).setText("7");
            ((KeyView) findViewById(R.id.tv_key_8)).setText("8");
            ((KeyView) findViewById(R.id.tv_key_9)).setText("9");
            ((KeyView) findViewById(R.id.tv_key_0)).setText("0");
            ((KeyView) findViewById(R.id.tv_key_minus)).setText("-");
            ((KeyView) findViewById(R.id.tv_key_equals)).setText("=");
            ((KeyView) findViewById(R.id.tv_key_q)).setText("q");
            ((KeyView) findViewById(R.id.tv_key_w)).setText("w");
            ((KeyView) findViewById(R.id.tv_key_e)).setText("e");
            ((KeyView) findViewById(R.id.tv_key_r)).setText("r");
            ((KeyView) findViewById(R.id.tv_key_t)).setText("t");
            ((KeyView) findViewById(R.id.tv_key_y)).setText("y");
            ((KeyView) findViewById(R.id.tv_key_u)).setText("u");
            ((KeyView) findViewById(R.id.tv_key_i)).setText("i");
            ((KeyView) findViewById(R.id.tv_key_o)).setText("o");
            ((KeyView) findViewById(R.id.tv_key_p)).setText("p");
            ((KeyView) findViewById(R.id.tv_key_left_bracket)).setText("[");
            ((KeyView) findViewById(R.id.tv_key_right_bracket)).setText("]");
            ((KeyView) findViewById(R.id.tv_key_backslash)).setText("\\");
            ((KeyView) findViewById(R.id.tv_key_a)).setText("a");
            ((KeyView) findViewById(R.id.tv_key_s)).setText("s");
            ((KeyView) findViewById(R.id.tv_key_d)).setText("d");
            ((KeyView) findViewById(R.id.tv_key_f)).setText("f");
            ((KeyView) findViewById(R.id.tv_key_g)).setText("g");
            ((KeyView) findViewById(R.id.tv_key_h)).setText("h");
            ((KeyView) findViewById(R.id.tv_key_j)).setText("j");
            ((KeyView) findViewById(R.id.tv_key_k)).setText("k");
            ((KeyView) findViewById(R.id.tv_key_l)).setText("l");
            ((KeyView) findViewById(R.id.tv_key_semicolon)).setText(";");
            ((KeyView) findViewById(R.id.tv_key_yin)).setText("'");
            ((KeyView) findViewById(R.id.tv_key_z)).setText("z");
            ((KeyView) findViewById(R.id.tv_key_x)).setText("x");
            ((KeyView) findViewById(R.id.tv_key_c)).setText("c");
            ((KeyView) findViewById(R.id.tv_key_v)).setText("v");
            ((KeyView) findViewById(R.id.tv_key_b)).setText("b");
            ((KeyView) findViewById(R.id.tv_key_n)).setText("n");
            ((KeyView) findViewById(R.id.tv_key_m)).setText("m");
            ((KeyView) findViewById(R.id.tv_key_comma)).setText(",");
            ((KeyView) findViewById(R.id.tv_key_period)).setText(".");
            ((KeyView) findViewById(R.id.tv_key_slash)).setText("/");

        }
    }
}
