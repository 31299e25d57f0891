/*
 * Draws a PC-style on-screen keyboard inside a RelativeLayout and turns key touches into key codes
 * for a KeyboardListener. Each key view carries a KeyBoardBean serialized to JSON in its describe
 * string. setKeyBoardBean builds that bean once after the first layout, and every later handler
 * reparses it with Gson and writes it back when a toggle state changes. traverseViewGroup walks
 * the nested LinearLayouts of layout_keyboard and applies one per-key action chosen by
 * recursionType: setup, Shift/Caps relabel, background sync, alpha or size. The shift flags,
 * currentView, intAlpha and the color44/color5b pair are shared by the touch, sync and alpha
 * paths. The toolbar buttons, hide, show and the hover toggle call the listener without a null
 * check, so setListener must run before the keyboard is used.
 */
package cn.soltenex.android.views.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;

import com.google.gson.Gson;
import com.pellerel.xframe.util.SPUtil;

import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * @description自定义键盘
 */
public class ComputerKeypadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Full-area view whose click hides the keyboard and resets latched keys, but only while
     * mOutsideTapToHideEnabled is true; setOutsideTapToHideEnabled also toggles its visibility.
     */
    public View keyboard_hide;

    /**
     * 键盘的最外面布局
     */
    private LinearLayout layout_keyboard;

    /**
     * 键盘Item布局
     */
    public View layout_keyboard_items;
    /**
     * 隐藏按钮图标
     */
    public ImageView iv_btn_hide;

    /**
     * 调节滚动条
     */
    private SeekBar seek_bar_keyboard;
    /**
     * 键盘透明度
     */
    public View v_seek_alpha;

    /**
     * 透明度按钮和图标
     */
    public View v_key_btn_alpha;
    private TextView tv_key_btn_alpha;
    public ImageView iv_key_btn_alpha;

    /**
     * 进度显示
     */
    private TextView tv_seek;

    /**
     * 按键提示
     */
    private TextView tv_k_toast;

    /**
     * Fn功能子键盘布局
     */
    private LinearLayout layout_fn;
    /**
     * 数字部分布局
     */
    private LinearLayout layout_key_number;


    /**
     * Fn按键描述，韧型
     */
    private KeyTextView ktv_key_fn;
    /**
     * capsLock描述，韧型
     */
    private KeyTextView ktv_key_caps;
    /**
     * 左shift，右shift描述，韧型
     */
    private KeyTextView ktv_key_shift_left, ktv_key_shift_right;
    /**
     * ktv_key_ctrl_left：左Ctrl，ktv_key_ctrl_right右Ctrl,alt同理
     */
    private KeyTextView ktv_key_ctrl_left, ktv_key_ctrl_right, ktv_key_alt_left, ktv_key_alt_right;
    /**
     * 隐藏按钮
     */
    public View v_btn_hide;

    /**
     * 输入法按鈕
     */
    public View v_key_btn_typewriting, v_key_btn_sw_typewriting, v_key_btn_sw_hover_box;
    public ImageView iv_key_btn_typewriting, iv_key_btn_sw_typewriting, iv_key_btn_sw_hover_box, iv_key_btn_help;
    private TextView tv_key_btn_sw_hover_box;
    /**
     * 帮助按钮
     */
    public View v_key_btn_help;

    /**
     * 左右Shift按下：true
     */
    private boolean isLeftShiftPressDown = false, isRightShiftPressDown = false;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Key view from the most recent touch event, including moves. It stays null until the first
     * touch and is cleared again by recoveryInit. syncKeyBoard switches to repainting every text
     * key to its resting shade when it is null, and showKeyToast reads its parent to offset the
     * bubble.
     */
    private View currentView = null;

    /**
     * 回调
     */
    private KeyboardListener mListener;
    /**
     * 当前输入法
     */
    private TextView tv_cur_typewriting;

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setListener(KeyboardListener listener) {
        this.mListener = listener;
    }


    /**
     * All views are bound in init during construction, while per-key setup waits for the task that
     * init posts.
     */
    public ComputerKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private boolean initialization = true;
    /**
     * Created on the constructing thread, so label, icon and hover-box updates posted to it run on
     * that thread's looper after the current event has finished.
     */
    private Handler mHandler = new Handler();

    /**
     * Binds the child views, wires the toolbar click listeners and the alpha seek bar, and queues
     * key setup on layout_keyboard. The queued task never runs inside init, so fields assigned
     * further down, such as ktv_key_caps and keyboard_hide, are already set when it runs.
     */
    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, and the returned view is the root itself, so mView refers to this view.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_key, this);
        layout_keyboard = mView.findViewById(R.id.layout_keyboard);
        seek_bar_keyboard = mView.findViewById(R.id.seek_bar_keyboard);
        v_seek_alpha = mView.findViewById(R.id.v_seek_alpha);
        //透明度按鈕
        v_key_btn_alpha = mView.findViewById(R.id.v_key_btn_alpha);
        iv_key_btn_alpha = mView.findViewById(R.id.iv_key_btn_alpha);
        tv_key_btn_alpha = mView.findViewById(R.id.tv_key_btn_alpha);


        tv_seek = mView.findViewById(R.id.tv_seek);
        tv_k_toast = mView.findViewById(R.id.tv_k_toast);
        layout_fn = mView.findViewById(R.id.layout_fn);
        layout_key_number = mView.findViewById(R.id.layout_key_number);

        ktv_key_shift_left = mView.findViewById(R.id.ktv_key_shift_left);
        ktv_key_shift_right = mView.findViewById(R.id.ktv_key_shift_right);

        ktv_key_ctrl_left = mView.findViewById(R.id.ktv_key_ctrl_left);
        ktv_key_ctrl_right = mView.findViewById(R.id.ktv_key_ctrl_right);

        ktv_key_alt_left = mView.findViewById(R.id.ktv_key_alt_left);
        ktv_key_alt_right = mView.findViewById(R.id.ktv_key_alt_right);

        layout_keyboard_items = mView.findViewById(R.id.layout_keyboard_items);
        v_key_btn_typewriting = mView.findViewById(R.id.v_key_btn_typewriting);
        v_key_btn_sw_typewriting = mView.findViewById(R.id.v_key_btn_sw_typewriting);
        v_key_btn_sw_hover_box = mView.findViewById(R.id.v_key_btn_sw_hover_box);
        v_key_btn_help = mView.findViewById(R.id.v_key_btn_help);
        v_btn_hide = mView.findViewById(R.id.v_btn_hide);
        v_key_btn_zoom = mView.findViewById(R.id.v_key_btn_zoom);
        tv_key_btn_zoom = mView.findViewById(R.id.tv_key_btn_zoom);
        v_key_btn_typewriting.setOnClickListener(this);
        v_key_btn_sw_typewriting.setOnClickListener(this);
        v_key_btn_sw_hover_box.setOnClickListener(this);


        // The progress is set before the change listener is attached, so this initial value does
        // not call setKeyboardAlpha while the keys have no stored beans yet.
        seek_bar_keyboard.setProgress((int) (SPUtil.getKeyBoardAlpha() * 100));
        tv_seek.setText(SPUtil.getKeyBoardAlpha() * 100 + "%");
        seek_bar_keyboard.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_seek.setText(progress + "%");
                float alpha = (float) progress / 100;
                Timber.i("onProgressChanged:" + alpha);
                setKeyboardAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The help button is only hidden here; it still gets a click listener below.
        if (JiLibApplication.isRemoteApp()) {
            v_key_btn_help.setVisibility(View.GONE);
        }
        //点击事件
        v_key_btn_help.setOnClickListener(this);
        v_btn_hide.setOnClickListener(this);
        v_key_btn_zoom.setOnClickListener(this);
        v_key_btn_alpha.setOnClickListener(this);
        // Giving the key area its own click listener makes it consume taps that land between keys;
        // onClick just logs them.
        layout_keyboard_items.setOnClickListener(this);

        ktv_key_fn = mView.findViewById(R.id.ktv_key_fn);
        // Runs after layout so widths can be measured. The order matters: sizes first, then INIT
        // stores each key's bean, which setKeyboardAlpha(View) parses, then the stored alpha
        // recolors every key, and finally the view is set to GONE so the keyboard starts hidden
        // until showKeyboard.
        layout_keyboard.post(new Runnable() {
            @Override
            public void run() {
                computeAndApplyKeySizes();
                traverseViewGroup(layout_keyboard, recursionType.INIT);
                setKeyboardAlpha();
                setVisibility(View.GONE);
            }
        });

        iv_key_btn_typewriting = mView.findViewById(R.id.iv_key_btn_typewriting);
        iv_key_btn_sw_typewriting = mView.findViewById(R.id.iv_key_btn_sw_typewriting);
        iv_key_btn_sw_hover_box = mView.findViewById(R.id.iv_key_btn_sw_hover_box);
        tv_key_btn_sw_hover_box = mView.findViewById(R.id.tv_key_btn_sw_hover_box);
        iv_key_btn_help = mView.findViewById(R.id.iv_key_btn_help);
        keyboard_hide = mView.findViewById(R.id.keyboard_hide);
        keyboard_hide.setOnClickListener(this);
        iv_btn_hide = mView.findViewById(R.id.iv_btn_hide);
        ktv_key_caps = mView.findViewById(R.id.ktv_key_caps);
        tv_cur_typewriting = mView.findViewById(R.id.tv_cur_typewriting);
        // Stays hidden until setCurTypewriting supplies a name.
        tv_cur_typewriting.setVisibility(View.GONE);
    }

    /**
     * zoom按钮
     */
    private View v_key_btn_zoom;
    /**
     * zoom按钮显示文字
     */
    private TextView tv_key_btn_zoom;

    /**
     * 设置zoom按钮文字
     *
     * @param text
     */
    public void setZoomBtnText(String text) {
        if (tv_key_btn_zoom != null) {
            tv_key_btn_zoom.setText(text);
        }
    }

    /**
     * 设置zoom按钮是否显示
     *
     * @param istrue
     */
    public void setZoomBtnVisible(boolean istrue) {
        if (v_key_btn_zoom != null) {
            v_key_btn_zoom.setVisibility(istrue ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示当前输入法
     *
     * @param cur
     */
    public void setCurTypewriting(String cur) {
        // Any exception while showing the input-method label is logged instead of being thrown to
        // the caller.
        try {
            tv_cur_typewriting.setVisibility(View.VISIBLE);
            tv_cur_typewriting.setText("当前输入法：" + cur);
        } catch (Exception e) {
            Timber.i(" setCurTypewriting---error:" + e.toString());
        }
    }


    private View mView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * 在按键上方显示按键提示
     *
     * @param view
     */
    private void showKeyToast(View view) {

        //定位并弹出
        int[] location = new int[2];
        // The key's window position is captured now, before the positioning task is posted; only
        // its y value is used below.
        view.getLocationInWindow(location);
        // Positioning runs in a posted task, after the touch handler has set the bubble text.
        tv_k_toast.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = 0;
                // view.getLeft() is relative to the key's direct parent, so when that parent is
                // layout_fn or layout_key_number the panel's x is added as an offset. A key in any
                // other parent gets no offset.
                if (currentView != null && currentView.getParent() instanceof LinearLayout) {
                    if (((LinearLayout) currentView.getParent()).getId() == layout_fn.getId()) {
                        itemWidth = (int) layout_fn.getX();
                    } else if (((LinearLayout) currentView.getParent()).getId() == layout_key_number.getId()) {
                        itemWidth = (int) layout_key_number.getX();
                    } else {
                        itemWidth = 0;
                    }
                } else {
                    itemWidth = 0;
                }
                // The cast assumes tv_k_toast is a direct child of a RelativeLayout. Example: a
                // key with left 100 and width 116 and a bubble 60 wide gives 100 + 58 - 30 = 128,
                // plus the panel x when the key sits in the fn or number panel.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_k_toast.getLayoutParams();
                //向右边放置，是否往数字键盘（向右边偏移）
                int positionW = view.getLeft() + view.getWidth() / 2 - tv_k_toast.getWidth() / 2;
                // The top margin places the bubble one key height above the key's window y. For
                // example, a key at y 700 with height 108 gives 592.
                int positionH = (location[1] - view.getHeight());
                //距离左边
                layoutParams.leftMargin = positionW + itemWidth;
                //距离上
                layoutParams.topMargin = positionH;
                tv_k_toast.setLayoutParams(layoutParams);
                tv_k_toast.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * 递归遍历键盘视图
     *
     * @param view 视图
     * @return int 按键数量
     */
    public int traverseViewGroup(View view, recursionType type) {
        // Returns the number of leaf views visited. Only LinearLayout children are descended into;
        // every other child, including other ViewGroups, counts as one leaf and receives the
        // action. A root LinearLayout holding one row of 3 keys plus a lone ImageView returns 4,
        // and a null view returns 0.
        int num = 0;
        if (view == null) return num;
        if (view instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                View child = ((LinearLayout) view).getChildAt(i);
                if (child instanceof LinearLayout) {
                    int childNum = traverseViewGroup(child, type);
                    num += childNum;
                } else {
                    num++;
                    if (type == recursionType.INIT) {
                        setKeyBoardBean(child);
                    } else if (type == recursionType.SHIFT) {
                        switchToggleCase(child);
                    } else if (type == recursionType.SYNC) {
                        syncKeyBoard(child);
                    } else if (type == recursionType.AlPHA) {
                        setKeyboardAlpha(child);
                    } else if (type == recursionType.SIZE) {
                        applyKeySize(child);
                    }
                }
            }
        } else {
            // A root that is not a LinearLayout is treated as a single leaf and counts as 1.
            if (type == recursionType.INIT) {
                setKeyBoardBean(view);
            } else if (type == recursionType.SHIFT) {
                switchToggleCase(view);
            } else if (type == recursionType.SYNC) {
                syncKeyBoard(view);
            } else if (type == recursionType.AlPHA) {
                setKeyboardAlpha(view);
            } else if (type == recursionType.SIZE) {
                applyKeySize(view);
            }
            num = 1;
        }
        android.util.Log.i("GenerateRow1Data", num + "--");
        return num;
    }

    /**
     * 同步按钮处理
     *
     * @param v 视图
     */
    private void syncKeyBoard(View v) {
        // When no key has been touched since the last reset, every text key gets a fresh resting
        // drawable in its own shade, where "44" is dark and anything else is light. Image keys
        // only get the alpha applied at the end.
        if (currentView == null) {
            if (v instanceof KeyTextView) {
                KeyBoardBean currentBean = new Gson().fromJson(((KeyTextView) v).getDescribe(), KeyBoardBean.class);
                if (currentBean.getKeyBackgroupName().equals("44")) {
                    v.setBackground(getGradientDrawable("44"));
                } else {
                    v.setBackground(getGradientDrawable("5b"));
                }
            }
        } else {
            // Once a key has been touched, only text keys are adjusted, and only when the touched
            // key is also a text key.
            if (v instanceof KeyTextView && currentView instanceof KeyTextView) {
                KeyBoardBean currentBean = new Gson().fromJson(((KeyTextView) v).getDescribe(), KeyBoardBean.class);
                KeyBoardBean clickBean = new Gson().fromJson(((KeyTextView) currentView).getDescribe(), KeyBoardBean.class);
                // Each Shift key visited repaints both Shift keys from the two flags, so a latched
                // side keeps its pressed drawable whichever key was touched.
                if (v instanceof KeyTextView && ((KeyTextView) v).getText().equals("Shift")) {
                    if (isLeftShiftPressDown) {
                        ktv_key_shift_left.setBackgroundResource(R.drawable.icon_key_44_pressed_true);
                    } else {
                        ktv_key_shift_left.setBackground(getGradientDrawable("44"));
                    }
                    if (isRightShiftPressDown) {
                        ktv_key_shift_right.setBackgroundResource(R.drawable.icon_key_44_pressed_true);
                    } else {
                        ktv_key_shift_right.setBackground(getGradientDrawable("44"));
                    }
                    ktv_key_shift_left.getBackground().mutate().setAlpha(intAlpha);
                    ktv_key_shift_right.getBackground().mutate().setAlpha(intAlpha);

                } else if (clickBean.getKeyWritten1Words().equals("Ctrl") || clickBean.getKeyWritten1Words().equals("Alt")) {
                    // When Ctrl or Alt was touched, only the touched view itself reapplies its
                    // background, so pressing one side never lights the other side.
                    if (v.getId() == currentView.getId()) {
                        v.setBackground(currentView.getBackground());
                    }

                } else if (currentBean.getKeyWritten1Words().equals(clickBean.getKeyWritten1Words())) {
                    // Any other text key whose first label equals the touched key's first label
                    // copies the touched key's background, the touched key included.
                    v.setBackground(currentView.getBackground());
                }
            }


        }
        // mutate() gives this view's drawable its own state, so setting the alpha does not affect
        // other views that share the same resource drawable.
        v.getBackground().mutate().setAlpha(intAlpha);
    }

    /**
     * 切换Shift动作
     *
     * @param view 视图
     */

    private void switchToggleCase(View view) {
        // Relabels one key for the current Shift and Caps state. Text keys switch between label1
        // and label2, and image keys switch between image1 and image2.
        if (view instanceof KeyTextView) {
            KeyBoardBean keyBoardBean = new Gson().fromJson(((KeyTextView) view).getDescribe().toString(), KeyBoardBean.class);

            // The bean is parsed now, but the Shift flags and the Caps latch are read when the
            // posted task runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a label that is exactly one ASCII letter matches, so "F1" or "Enter"
                    // takes the else branch. Those keys show label2 only while Shift is held, and
                    // for control keys both labels are the same.
                    Pattern pattern = Pattern.compile("[a-zA-Z]");
                    //如果是字母就判断
                    if (pattern.matcher(keyBoardBean.getKeyWritten1Words()).matches()) {
                        // The Caps latch is read from ktv_key_caps's stored bean, which the touch
                        // handler writes before it starts the SHIFT traversal.
                        KeyBoardBean capsBean = new Gson().fromJson(ktv_key_caps.getDescribe(), KeyBoardBean.class);
                        // Shift and Caps combine as exclusive-or. For a key whose layout text is
                        // "a", label2 is "A": Caps alone or Shift alone shows "A", and both
                        // together or neither shows "a".
                        if ((isLeftShiftPressDown || isRightShiftPressDown) && capsBean.isSpringbackType()) {
                            ((KeyTextView) view).setText(keyBoardBean.getKeyWritten1Words());
                        } else if (!isLeftShiftPressDown && !isRightShiftPressDown && capsBean.isSpringbackType()) {
                            ((KeyTextView) view).setText(keyBoardBean.getKeyWritten2Words());
                        } else if ((isLeftShiftPressDown || isRightShiftPressDown) && !capsBean.isSpringbackType()) {
                            ((KeyTextView) view).setText(keyBoardBean.getKeyWritten2Words());
                        } else if (!isLeftShiftPressDown && !isRightShiftPressDown && !capsBean.isSpringbackType()) {
                            ((KeyTextView) view).setText(keyBoardBean.getKeyWritten1Words());
                        }
                    } else {
                        ((KeyTextView) view).setText((isLeftShiftPressDown || isRightShiftPressDown) ?
                                keyBoardBean.getKeyWritten2Words() : keyBoardBean.getKeyWritten1Words());
                    }
                }
            });

        }
        // Image keys follow Shift only; Caps has no effect on them.
        if (view instanceof KeyImageView) {
            KeyBoardBean keyBoardBean = new Gson().fromJson(((KeyImageView) view).getDescribe().toString(), KeyBoardBean.class);
            String imgName = "";
            if (isLeftShiftPressDown || isRightShiftPressDown) {
                imgName = keyBoardBean.getKeyImage2Name();
            } else {
                imgName = keyBoardBean.getKeyImage1Name();
            }
            if (!TextUtils.isEmpty(imgName)) {
                Drawable drawable = null;
                // Looks up "icon_k_<name>" among the mipmaps of package cn.soltenex.android. A
                // result of 0 means no such resource, so the bean is logged and the icon stays as
                // it is. The lookup happens now, and only setting the drawable is posted.
                int resId = getResources().getIdentifier("icon_k_" + imgName, "mipmap", "cn.soltenex.android");
                if (resId != 0) {
                    drawable = getResources().getDrawable(resId);
                    Drawable finalDrawable = drawable;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((KeyImageView) view).setImageDrawable(finalDrawable);
                        }
                    });
                } else {
                    Log.i("KeyImageView---", new Gson().toJson(keyBoardBean));
                }
            } else {
                Log.i("KeyImageView---", new Gson().toJson(keyBoardBean));
            }
        }
    }

    /**
     * 键盘初始化，设置键盘布置
     *
     * @param view 视图
     */
    private void setKeyBoardBean(View view) {
        // Builds the initial bean for one key from its layout text or its id, stores it as JSON in
        // the key's describe string, attaches keyTouch and sizes the key. Leaves that are neither
        // KeyTextView nor KeyImageView get nothing.
        KeyBoardBean keyBoardBean = new KeyBoardBean();

        if (view instanceof KeyTextView) {
            String text = ((TextView) view).getText().toString();
            keyBoardBean.setKeyWritten1Words(text);
            keyBoardBean.setKeyWritten2Words(text);
            // Both labels start as the layout text; only the default branch gives a key a distinct
            // shifted label.
            switch (text) {
                // Modifier keys use the dark "44" shade. springback true marks them as latching
                // keys, and springbackType false means they are not latched yet.
                case "Fn":
                case "Caps":
                case "Shift":
                case "Ctrl":
                case "Alt":
                    keyBoardBean.setKeyBackgroupName("44");
                    keyBoardBean.setSpringbackType(false);
                    keyBoardBean.setSpringback(true);
                    break;
                // These control keys share the dark shade but press and release normally.
                case "Back":
                case "Enter":
                case "Tab":
                case "Del":
                case "Esc":
                    keyBoardBean.setKeyBackgroupName("44");
                    break;
                // Function keys and Space use the light "5b" shade and keep the same label in both
                // states.
                case "F1":
                case "F2":
                case "F3":
                case "F4":
                case "F5":
                case "F6":
                case "F7":
                case "F8":
                case "F9":
                case "F10":
                case "F11":
                case "F12":
                case "Space":
                    keyBoardBean.setKeyBackgroupName("5b");
                    break;
                // Every other text key gets its upper-case form as label2, so layout text "q"
                // yields "q" unshifted and "Q" shifted.
                default:
                    keyBoardBean.setKeyBackgroupName("5b");
                    keyBoardBean.setKeyWritten2Words(text.toUpperCase());
                    break;
            }
            ((KeyTextView) view).setDescribe(new Gson().toJson(keyBoardBean));
            // keyTouch is attached only to key views, so only they produce key events.
            view.setOnTouchListener(keyTouch);
        }


        if (view instanceof KeyImageView) {

            // Image keys default to the light shade before the id lookup, and some branches
            // override it.
            keyBoardBean.setKeyBackgroupName("5b");
            int id = view.getId();
            // The helper's arguments are label1, image1, label2, image2 in that order. For
            // example, kiv_key_1 gets label "1" and image "1" unshifted, and "!" and
            // "exclamation_mark" shifted.
            if (id == R.id.kiv_key_1) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "1", "1", "!", "exclamation_mark");
            } else if (id == R.id.kiv_key_2) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "2", "2", "@", "at");
            } else if (id == R.id.kiv_key_3) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "3", "3", "#", "number_sign");
            } else if (id == R.id.kiv_key_4) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "4", "4", "$", "dollar_sign");
            } else if (id == R.id.kiv_key_5) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "5", "5", "%", "percent_sign");
            } else if (id == R.id.kiv_key_6) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "6", "6", "^", "caret");
            } else if (id == R.id.kiv_key_7) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "7", "7", "&", "ampersand");
            } else if (id == R.id.kiv_key_8) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "8", "8", "*", "asterisk");
            } else if (id == R.id.kiv_key_9) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "9", "9", "(", "parentheses_left");
            } else if (id == R.id.kiv_key_0) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "0", "0", ")", "parentheses_right");
            } else if (id == R.id.kiv_key_underscore) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "-", "underscore", "_", "minus_sign");
            } else if (id == R.id.kiv_key_equals_sign) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "=", "equals_sign", "+", "plus_sign");
            } else if (id == R.id.kiv_key_brackets_left) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "[", "brackets_left", "{", "braces_left");
            } else if (id == R.id.kiv_key_brackets_right) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "]", "brackets_right", "}", "braces");
            } else if (id == R.id.kiv_key_backslash) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "\\", "backslash", "|", "vertical_bar");
            } else if (id == R.id.kiv_key_apostrophe) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "'", "apostrophe", "\"\"", "quotation_mark");
            } else if (id == R.id.kiv_key_semicolon) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, ";", "semicolon", ":", "colon");
            } else if (id == R.id.kiv_key_comma) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, ",", "comma", "<", "chevrons_left");
            } else if (id == R.id.kiv_key_period) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, ".", "period", ">", "chevrons_right");
            } else if (id == R.id.kiv_key_slash) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "/", "slash", "?", "question_mark");
            } else if (id == R.id.kiv_key_go_top) {
                // Arrow and Win keys use the same label and image in both states and switch to the
                // dark shade.
                keyBoardBean = setKeyBoardBean(keyBoardBean, "△", "go_top", "△", "go_top");
                keyBoardBean.setKeyBackgroupName("44");
            } else if (id == R.id.kiv_key_go_left) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "◁", "go_left", "◁", "go_left");
                keyBoardBean.setKeyBackgroupName("44");
            } else if (id == R.id.kiv_key_go_bottom) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "▽", "go_bottom", "▽", "go_bottom");
                keyBoardBean.setKeyBackgroupName("44");
            } else if (id == R.id.kiv_key_go_right) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "▷", "go_right", "▷", "go_right");
                keyBoardBean.setKeyBackgroupName("44");
            } else if (id == R.id.kiv_key_window) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "Win", "window", "Win", "window");
                keyBoardBean.setKeyBackgroupName("44");
            } else if (id == R.id.kiv_tilde) {
                keyBoardBean = setKeyBoardBean(keyBoardBean, "`", "1tilde", "~", "2tilde");
                keyBoardBean.setKeyBackgroupName("5b");
            } else {
                // An unrecognized image key id only logs its drawable; its bean keeps the light
                // shade and leaves the other fields unset.
                Log.i("KeyImageView", ((KeyImageView) view).getDrawable().toString());
            }
            ((KeyImageView) view).setDescribe(new Gson().toJson(keyBoardBean));
            view.setOnTouchListener(keyTouch);
        }
        // Only key views are sized here, while a SIZE traversal sizes every leaf.
        if (view instanceof KeyTextView || view instanceof KeyImageView) {
            applyKeySize(view);
        }
    }

    /**
     * 根据当前布局尺寸应用按键宽高
     */
    private void applyKeySize(View keyView) {
        // Gives the view one key cell, widthPixel by heightPixel, then widens named text keys. The
        // cast requires the parent to be a LinearLayout. With widthPixel 116 and marginPixel 2:
        // Enter and left Shift get 290 + 8 = 298, right Shift and Caps get 232 + 4 = 236, Space
        // gets 754 + 24 = 778, and Back and Tab get 174 + 4 = 178.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keyView.getLayoutParams();
        lp.height = heightPixel;
        lp.width = widthPixel;
        // The horizontal margins scale with the key width, while the top and bottom margins stay
        // fixed at 5 px.
        lp.setMargins(marginPixel, 5, marginPixel, 5);
        if (keyView instanceof KeyTextView) {
            String key = ((KeyTextView) keyView).getText().toString();
            switch (key) {
                case "Enter":
                case "Shift":
                    // Enter shares the Shift branch. Only the right Shift is matched by id, so
                    // Enter and the left Shift take the 2.5-cell width.
                    if (keyView.getId() == ktv_key_shift_right.getId()) {
                        lp.width = (int) (widthPixel * 2) + marginPixel * 2;
                    } else {
                        lp.width = (int) (widthPixel * 2.5) + marginPixel * 2 * 2;
                    }
                    break;
                // Space spans 6.5 cells plus 12 margins.
                case "Space":
                    lp.width = (int) (widthPixel * 6.5) + marginPixel * 6 * 2;
                    break;
                case "Caps":
                    lp.width = (int) (widthPixel * 2) + marginPixel * 2;
                    break;
                case "Back":
                case "Tab":
                    lp.width = (int) (widthPixel * 1.5) + marginPixel * 2;
                    break;
            }
        }
        keyView.setLayoutParams(lp);
    }

    /**
     * A single key cell in pixels. All three values stay 0 until computeAndApplyKeySizes succeeds.
     */
    private int widthPixel = 0, heightPixel = 0, marginPixel = 0;
    /**
     * The last cell size actually applied; -1 means none has been applied yet.
     */
    private int mAppliedKeyWidth = -1, mAppliedKeyHeight = -1;

    /**
     * 计算并应用按键尺寸，尺寸未变化时不重复应用
     */
    private void computeAndApplyKeySizes() {
        // Derives one key cell from the window width and the real display height, stores it in
        // widthPixel, heightPixel and marginPixel, and resizes every leaf. For a 1920-wide root
        // and a real height of 1080: 1920/16.5 ≈ 116.36 truncates to 116, plus 1 gives 117, which
        // is odd, so 116. The height is 1080/10 = 108, and the margin is 116/30 = 3, which is odd,
        // so 2.
        if (layout_keyboard == null) return;
        int rootWidth = 0;
        // The root view's width, meaning the whole window, is preferred. The keyboard's own width
        // is used only when the root reports 0.
        if (getRootView() != null) {
            rootWidth = getRootView().getWidth();
        }
        if (rootWidth <= 0) {
            rootWidth = layout_keyboard.getWidth();
        }
        if (rootWidth <= 0) {
            // 宽度未知时保持原尺寸
            return;
        }
        // mContext must be an Activity. Otherwise the cast fails, the exception is caught and
        // logged, and the sizes stay unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Activity activity = (Activity) mContext;
            android.view.Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(dm);
        } catch (Exception e) {
            Timber.i("computeKeySize metrics error:" + e);
            return;
        }
        int keyWidth = ((int) (rootWidth / 16.5)) + 1;
        if (keyWidth % 2 != 0) {
            keyWidth = keyWidth - 1;
        }
        // The height comes from the full real display height, independent of the width used above.
        int keyHeight = dm.heightPixels / 10;
        if (keyWidth <= 0 || keyHeight <= 0) return;
        // Skips the traversal when the cell size has not changed, which makes repeated
        // showKeyboard calls cheap.
        if (keyWidth == mAppliedKeyWidth && keyHeight == mAppliedKeyHeight) {
            return;
        }
        mAppliedKeyWidth = keyWidth;
        mAppliedKeyHeight = keyHeight;
        widthPixel = keyWidth;
        heightPixel = keyHeight;
        marginPixel = widthPixel / 30;
        if (marginPixel % 2 != 0) {
            marginPixel = marginPixel - 1;
        }
        Timber.i("computeKeySize w=" + widthPixel + " h=" + heightPixel
                + " rootW=" + rootWidth
                + " realH=" + dm.heightPixels);
        // Every leaf under layout_keyboard, key or not, receives the cell size and margins.
        traverseViewGroup(layout_keyboard, recursionType.SIZE);
    }

    /**
     * Fills both labels and both image names on the given bean and returns the same instance.
     */
    private KeyBoardBean setKeyBoardBean(KeyBoardBean keyBoardBean, String keyWritten1Words, String keyWritten1Imge, String keyWritten2Words, String keyWritten2Image) {
        keyBoardBean.setKeyWritten1Words(keyWritten1Words);
        keyBoardBean.setKeyWritten2Words(keyWritten2Words);
        keyBoardBean.setKeyImage1Name(keyWritten1Imge);
        keyBoardBean.setKeyImage2Name(keyWritten2Image);
        return keyBoardBean;
    }


    @Override
    public void onClick(View v) {
        // Routes toolbar taps by view id. Keys never reach this method, because they only have
        // keyTouch.
        int id = v.getId();
        if (id == R.id.v_key_btn_typewriting) {//输入法
            mListener.showTypewriting();
        } else if (id == R.id.v_key_btn_sw_typewriting) {//切换输入法
            // Switching the input method reuses the key-down callback with the fixed value -3, and
            // no matching cancel is sent.
            mListener.actionDownSuccess(-3);
        } else if (id == R.id.v_key_btn_sw_hover_box) {//显示、隐藏悬浮球
            // ballState flips before setHoverBox runs, and setHoverBox reads it 50 ms later.
            ballState = !ballState;
            //延时响应
            setHoverBox();
        } else if (id == R.id.v_key_btn_help) {//帮助
            Timber.i("help btn---");
            mListener.showHelpGuide();
        } else if (id == R.id.v_btn_hide) {
            //隐藏
            Timber.i("隐藏");
            // hideView reaches the listener before recoveryInit sends the cancel events for
            // latched modifiers.
            hideKeyboard();
            recoveryInit();
        } else if (id == R.id.keyboard_hide) {
            Timber.i("keyboard_hide clicked, outsideTapToHide=" + mOutsideTapToHideEnabled);
            // Taps outside the keyboard are only logged while outside-tap hiding is disabled.
            if (mOutsideTapToHideEnabled) {
                Timber.i("隐藏");
                hideKeyboard();
                recoveryInit();
            }
        } else if (id == R.id.layout_keyboard_items) {
            //键盘间隙什么都不做
            Timber.i("键盘缝隙不处理");
        } else if (id == R.id.v_key_btn_zoom) {
            // The listener receives the zoom button view itself.
            mListener.onZoomClick(v);
        } else if (v == v_key_btn_alpha) {
            //处理透明度，展示与隐藏
            if (v_seek_alpha.getVisibility() == View.VISIBLE) {
                //隐藏
                v_seek_alpha.setVisibility(View.GONE);
                // The seek-bar panel is being hidden, so the button returns to grey text and its
                // normal icon; showing the panel switches it to orange text and the selected icon.
                tv_key_btn_alpha.setTextColor(Color.parseColor("#323232"));
                iv_key_btn_alpha.setImageResource(R.mipmap.icon_k_alpha_normal);
            } else {
                //显示
                v_seek_alpha.setVisibility(View.VISIBLE);
                tv_key_btn_alpha.setTextColor(Color.parseColor("#FF7700"));
                iv_key_btn_alpha.setImageResource(R.mipmap.icon_k_alpha_select);
            }
        }
    }

    /**
     * 还原数据
     */
    private void recoveryInit() {


        // Releases every latched key when the keyboard is hidden. Shift latches come from the two
        // flags, while Alt, Ctrl, Fn and Caps latches come from their stored beans. Each latched
        // Shift, Alt, Ctrl or Caps key has its latch cleared and sends one actionCancelSuccess
        // with its code. Fn only swaps the number panel back, and the final SYNC traversal, with
        // currentView cleared, repaints all text keys to their resting shade.
        if (isLeftShiftPressDown) {
            isLeftShiftPressDown = false;
            KeyBoardBean shift = new Gson().fromJson(ktv_key_shift_left.getDescribe(), KeyBoardBean.class);
            shift.setSpringbackType(false);
            ktv_key_shift_left.setDescribe(new Gson().toJson(shift));
            int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_SHIFT);
            mListener.actionCancelSuccess(keyCode);
        }
        if (isRightShiftPressDown) {
            isRightShiftPressDown = false;
            KeyBoardBean shift = new Gson().fromJson(ktv_key_shift_right.getDescribe(), KeyBoardBean.class);
            shift.setSpringbackType(false);
            ktv_key_shift_right.setDescribe(new Gson().toJson(shift));
            int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_SHIFT);
            mListener.actionCancelSuccess(keyCode);
        }

        // Alt and Ctrl have no flags, so their latch state is read back from the beans that the
        // touch handler wrote.
        KeyBoardBean alt_left = new Gson().fromJson(ktv_key_alt_left.getDescribe(), KeyBoardBean.class);
        KeyBoardBean alt_right = new Gson().fromJson(ktv_key_alt_right.getDescribe(), KeyBoardBean.class);
        if (alt_left.isSpringbackType() || alt_right.isSpringbackType()) {
            if (alt_left.isSpringbackType()) {
                alt_left.setSpringbackType(false);
                ktv_key_alt_left.setDescribe(new Gson().toJson(alt_left));
                int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_ALT);
                mListener.actionCancelSuccess(keyCode);
            }
            if (alt_right.isSpringbackType()) {
                alt_right.setSpringbackType(false);
                ktv_key_alt_right.setDescribe(new Gson().toJson(alt_right));
                int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_ALT);
                mListener.actionCancelSuccess(keyCode);
            }
        }
        KeyBoardBean ctrl_left = new Gson().fromJson(ktv_key_ctrl_left.getDescribe(), KeyBoardBean.class);
        KeyBoardBean ctrl_right = new Gson().fromJson(ktv_key_ctrl_right.getDescribe(), KeyBoardBean.class);
        if (ctrl_left.isSpringbackType() || ctrl_right.isSpringbackType()) {
            if (ctrl_left.isSpringbackType()) {
                ctrl_left.setSpringbackType(false);
                ktv_key_ctrl_left.setDescribe(new Gson().toJson(ctrl_left));
                int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_CTRL);
                mListener.actionCancelSuccess(keyCode);
            }
            if (ctrl_right.isSpringbackType()) {
                ctrl_right.setSpringbackType(false);
                ktv_key_ctrl_right.setDescribe(new Gson().toJson(ctrl_right));
                int keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_CTRL);
                mListener.actionCancelSuccess(keyCode);
            }
        }


        // Clearing the Fn latch sends no key event; it only restores the number panel in place of
        // the fn panel.
        KeyBoardBean key_fn = new Gson().fromJson(ktv_key_fn.getDescribe().toString(), KeyBoardBean.class);
        if (key_fn.isSpringbackType()) {
            key_fn.setSpringbackType(false);
            ktv_key_fn.setDescribe(new Gson().toJson(key_fn));
            layout_fn.setVisibility(View.GONE);
            layout_key_number.setVisibility(View.VISIBLE);
        }


        KeyBoardBean caps = new Gson().fromJson(ktv_key_caps.getDescribe(), KeyBoardBean.class);
        if (caps.isSpringbackType()) {
            caps.setSpringbackType(false);
            ktv_key_caps.setDescribe(new Gson().toJson(caps));
            int keyCode = KeyPositionUtils.matchingCode(caps);
            mListener.actionCancelSuccess(keyCode);
        }
        // Clearing currentView puts syncKeyBoard into its repaint-all mode for the traversal that
        // follows.
        currentView = null;
        traverseViewGroup(layout_keyboard, recursionType.SYNC);
    }

    /**
     * Hover-box state passed to the listener. It starts true and is flipped only by the hover-box
     * button.
     */
    boolean ballState = true;

    /**
     * Applies the current ballState after a 50 ms delay: the icon and label show the "hide" choice
     * while it is true, and the listener receives the same value. Because it is public, it can
     * also be called to bring the button back in line with ballState.
     */
    public void setHoverBox() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_key_btn_sw_hover_box.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_key_btn_sw_hover_box.setImageResource(ballState ? R.mipmap.icon_hide_hover_box : R.mipmap.icon_show_hover_box);
                        tv_key_btn_sw_hover_box.setText(ballState ? "隐藏快捷键" : "显示快捷键");
                        mListener.swHoverBox(ballState);
                    }
                });

            }
        }, 50);
    }

    /**
     * 键盘（特殊按钮）按下动作，包括取消、按下
     *
     * @param touchTypEnum 手指动作类型
     * @param keyBoardBean 键盘按下动作bean
     * @param view         视图
     */

    private void postKeyCode(touchType touchTypEnum, KeyBoardBean keyBoardBean, View view) {
        // keyCode stays 0 when a Shift, Alt or Ctrl view matches neither of the stored left or
        // right views.
        int keyCode = 0;
        // Shift, Alt and Ctrl are told apart by view id so that the left and right codes differ.
        if (keyBoardBean.getKeyWritten1Words().equals("Shift")) {
            if (view.getId() == ktv_key_shift_left.getId()) {
                //左Shift
                Timber.i("down:left shift");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_SHIFT);

            }
            if (view.getId() == ktv_key_shift_right.getId()) {
                //右shift
                Timber.i("down: right shift");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_SHIFT);
            }
        } else if (keyBoardBean.getKeyWritten1Words().equals("Alt")) {

            if (view.getId() == ktv_key_alt_left.getId()) {
                //左Alt
                Timber.i("down:left alt");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_ALT);

            }
            if (view.getId() == ktv_key_alt_right.getId()) {
                //右Alt
                Timber.i("down: right alt");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_ALT);

            }
        } else if (keyBoardBean.getKeyWritten1Words().equals("Ctrl")) {
            if (view.getId() == ktv_key_ctrl_left.getId()) {
                //左Ctrl
                Timber.i("down:left ctrl");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.LEFT_CTRL);

            }
            if (view.getId() == ktv_key_ctrl_right.getId()) {
                //右Ctrl
                Timber.i("down: right ctrl");
                keyCode = KeyPositionUtils.specialCode(KeyPositionUtils.SpecialCode.RIGHT_CTRL);
            }

        } else {
            // Every other key, including Caps and Fn, is mapped from its bean by
            // KeyPositionUtils.matchingCode.
            keyCode = KeyPositionUtils.matchingCode(keyBoardBean);
        }
        // The bean was read before this touch toggled anything, so springbackType holds the latch
        // state from before the press. Trace for left Ctrl: on the first press the latch is false,
        // so DOWN sends actionDownSuccess and UP sends nothing, and the release then latches the
        // key. On the second press the latch is true, so DOWN sends actionCancelSuccess. Ordinary
        // keys send down on DOWN and cancel on UP, and Caps is excluded from both special cases,
        // so every Caps tap sends down then cancel.
        Timber.i(new Gson().toJson(keyBoardBean));
        //处理事件
        if (touchTypEnum == touchType.ACTION_DOWN) {
            //如果有弹簧效果并且已处于韧型，则处理松开
            if (keyBoardBean.isSpringback() && keyBoardBean.isSpringbackType() && !keyBoardBean.getKeyWritten1Words().equals("Caps")) {
                if (mListener != null) {
                    mListener.actionCancelSuccess(keyCode);
                }
            } else {
                //按下
                if (mListener != null) {
                    mListener.actionDownSuccess(keyCode);
                }
            }

            Timber.i("down:" + keyBoardBean.getKeyWritten1Words() + "-----" + keyCode);
        }

        // Latching keys other than Caps send nothing on release, because their release is sent by
        // the next press.
        if (touchTypEnum == touchType.ACTION_CANCEL) {
            //没有弹簧效果或为Caps时才处理弹开
            if (!keyBoardBean.isSpringback() || keyBoardBean.getKeyWritten1Words().equals("Caps")) {
                //取消
                Timber.i("cancel:" + keyBoardBean.getKeyWritten1Words() + "-----" + keyCode);
                if (mListener != null) {
                    mListener.actionCancelSuccess(keyCode);
                }

            }
        }
    }


    /**
     * 手指动作类型，按下和取消
     */
    private enum touchType {
        /**
         * Only the two phases that postKeyCode distinguishes; the touch handler maps both UP and
         * CANCEL to ACTION_CANCEL.
         */
        ACTION_DOWN,
        ACTION_CANCEL
    }

    /**
     * 递归类型，主要包括初始化、Shift键变换、同步、透明度处理、尺寸应用
     */
    private enum recursionType {
        /**
         * INIT must run before SYNC, AlPHA or SHIFT, because those actions parse the bean that
         * INIT stores.
         */
        INIT,//初始化
        SHIFT,//Shift键变换
        SYNC,//同步
        AlPHA,//透明度处理
        /**
         * traverseViewGroup has no action for this value, so a traversal with it only counts
         * leaves.
         */
        CASE_TOGGLE, //切换大小写后的遍历
        SIZE//布局尺寸应用
    }

    /**
     * 按键触摸事件
     */
    View.OnTouchListener keyTouch = new OnTouchListener() {
        // Handles every key touch. It records the touched view, shows the pressed look and bubble
        // on down, restores or latches the key on release, forwards codes through postKeyCode,
        // then re-syncs backgrounds and reapplies the alpha.
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Set for every event, including moves, before any branch runs, because syncKeyBoard
            // and showKeyToast read it.
            currentView = v;
            KeyBoardBean keyBoardBean = null;
            switch (event.getAction()) {
                //按下
                case MotionEvent.ACTION_DOWN:
                    // Text keys only need their bean, while image keys also swap to a pressed icon
                    // below.
                    if (v instanceof KeyTextView) {
                        keyBoardBean = new Gson().fromJson(((KeyTextView) v).getDescribe(), KeyBoardBean.class);
                    }
                    if (v instanceof KeyImageView) {
                        keyBoardBean = new Gson().fromJson(((KeyImageView) v).getDescribe(), KeyBoardBean.class);
                        String imgName = "";
                        if (isLeftShiftPressDown || isRightShiftPressDown) {
                            imgName = keyBoardBean.getKeyImage2Name();
                        } else {
                            imgName = keyBoardBean.getKeyImage1Name();
                        }
                        //设置按下图标
                        Drawable drawable = null;
                        // The pressed icon is "icon_k_<name>_press" among the mipmaps; when it
                        // does not exist the icon stays unchanged. The image name follows the
                        // Shift flags only.
                        int resId = getResources().getIdentifier("icon_k_" + imgName + "_press", "mipmap", "cn.soltenex.android");
                        if (resId != 0) {
                            drawable = getResources().getDrawable(resId);
                            ((KeyImageView) v).setImageDrawable(drawable);
                        }
                    }
                    //根据灰色处理选中颜色
                    if (keyBoardBean.getKeyBackgroupName().equals("44")) {
                        // The pressed drawable depends on the shade, and a bean with any other
                        // shade keeps its current background.
                        v.setBackgroundResource(R.drawable.icon_key_44_pressed_true);
                    } else if (keyBoardBean.getKeyBackgroupName().equals("5b")) {
                        v.setBackgroundResource(R.drawable.icon_key_5b_pressed_true);
                    }
                    //处理气泡的
                    tv_k_toast.setText((isRightShiftPressDown || isLeftShiftPressDown) ?
                            keyBoardBean.getKeyWritten2Words() : keyBoardBean.getKeyWritten1Words());
                    // The bubble shows label2 while either Shift is held and label1 otherwise;
                    // Caps is not considered here.
                    showKeyToast(v);
                    Timber.d(
                            "ACTION_DOWN # " + keyBoardBean
                    );
                    // The DOWN code is sent after the visual feedback, using the bean as it was
                    // before this press.
                    postKeyCode(touchType.ACTION_DOWN, keyBoardBean, v);
                    break;
                //抬起与取消都按释放处理
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The bubble disappears 100 ms after release.
                    tv_k_toast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //处理延时
                            if (tv_k_toast != null) {
                                tv_k_toast.setVisibility(View.GONE);
                            }
                        }
                    }, 100);
                    // The bean is reparsed on release rather than reused from the down event,
                    // because this is a separate call to the listener.
                    if (v instanceof KeyTextView) {
                        keyBoardBean = new Gson().fromJson(((KeyTextView) v).getDescribe(), KeyBoardBean.class);
                    }
                    if (v instanceof KeyImageView) {
                        keyBoardBean = new Gson().fromJson(((KeyImageView) v).getDescribe(), KeyBoardBean.class);
                        String imgName = "";
                        if (isLeftShiftPressDown || isRightShiftPressDown) {
                            imgName = keyBoardBean.getKeyImage2Name();
                        } else {
                            imgName = keyBoardBean.getKeyImage1Name();
                        }
                        //设置图标
                        Drawable drawable = null;

                        int resId = getResources().getIdentifier("icon_k_" + imgName, "mipmap", "cn.soltenex.android");
                        if (resId != 0) {
                            drawable = getResources().getDrawable(resId);
                            ((KeyImageView) v).setImageDrawable(drawable);
                        }
                    }
                    //修改颜色，重要
                    if (keyBoardBean.getKeyBackgroupName().equals("44")) {
                        // Only dark-shade latching keys change state here. setKeyBoardBean gives
                        // springback true only to text keys, so the KeyTextView casts below hold.
                        if (keyBoardBean.isSpringback()) {
                            // Latching Fn shows layout_fn and hides layout_key_number, and
                            // unlatching it reverses the swap.
                            if (keyBoardBean.getKeyWritten1Words().equals("Fn")) {
                                keyBoardBean.setSpringbackType(!keyBoardBean.isSpringbackType());
                                ((KeyTextView) v).setDescribe(new Gson().toJson(keyBoardBean));
                                layout_fn.setVisibility(keyBoardBean.isSpringbackType() ? View.VISIBLE : View.GONE);
                                layout_key_number.setVisibility(!keyBoardBean.isSpringbackType() ? View.VISIBLE : View.GONE);
                            } else if (keyBoardBean.getKeyWritten1Words().equals("Shift")) {
                                // The side is decided by id, and any Shift that is not the left
                                // one counts as right. The new latch is mirrored into that side's
                                // flag, then the SHIFT traversal relabels every key.
                                if (currentView.getId() == ktv_key_shift_left.getId()) {
                                    keyBoardBean.setSpringbackType(!isLeftShiftPressDown);
                                    isLeftShiftPressDown = keyBoardBean.isSpringbackType();
                                    ((KeyTextView) v).setDescribe(new Gson().toJson(keyBoardBean));
                                    traverseViewGroup(layout_keyboard, recursionType.SHIFT);
                                } else {
                                    keyBoardBean.setSpringbackType(!isRightShiftPressDown);
                                    isRightShiftPressDown = keyBoardBean.isSpringbackType();
                                    ((KeyTextView) v).setDescribe(new Gson().toJson(keyBoardBean));
                                    traverseViewGroup(layout_keyboard, recursionType.SHIFT);
                                }
                            } else if (keyBoardBean.getKeyWritten1Words().equals("Caps")) {
                                // The bean is written back before the traversal, because
                                // switchToggleCase reads the Caps latch from ktv_key_caps's stored
                                // bean.
                                keyBoardBean.setSpringbackType(!keyBoardBean.isSpringbackType());
                                ((KeyTextView) v).setDescribe(new Gson().toJson(keyBoardBean));
                                traverseViewGroup(layout_keyboard, recursionType.SHIFT);
                            } else {
                                // Ctrl and Alt only flip their stored latch; the key event for
                                // that flip is decided in postKeyCode.
                                keyBoardBean.setSpringbackType(!keyBoardBean.isSpringbackType());
                                ((KeyTextView) v).setDescribe(new Gson().toJson(keyBoardBean));
                            }
                            // A latched key keeps the pressed drawable after release, and an
                            // unlatched one returns to its resting color.
                            if (keyBoardBean.isSpringbackType()) {
                                v.setBackgroundResource(R.drawable.icon_key_44_pressed_true);
                            } else {
                                v.setBackground(getGradientDrawable("44"));
                            }
                        } else {
                            v.setBackground(getGradientDrawable("44"));
                        }

                    } else if (keyBoardBean.getKeyBackgroupName().equals("5b")) {
                        v.setBackground(getGradientDrawable("5b"));
                    }

                    // The release code is sent after the latch has been updated, but postKeyCode's
                    // release rule depends only on springback and the Caps label.
                    postKeyCode(touchType.ACTION_CANCEL, keyBoardBean, v);
                    break;
                default:
                    break;
            }
            //同步
            traverseViewGroup(layout_keyboard, recursionType.SYNC);
            // The SYNC traversal may have replaced this key's background, so the current alpha is
            // applied to it again.
            v.getBackground().mutate().setAlpha(intAlpha);
            // Returning true consumes the whole gesture, so this key keeps receiving its move, up
            // and cancel events.
            return true;
        }
    };

    /**
     * Hex colors for the dark "44" and light "5b" shades, chosen by setKeyboardAlpha. They are
     * null until the first call, and getGradientDrawable then leaves the drawable without a fill
     * color.
     */
    private String color5b, color44;

    /**
     * Hides the view, saves the current alpha and notifies the listener; the latch reset is done
     * separately by recoveryInit.
     */
    public void hideKeyboard() {
        // Frame 0 of a new Throwable is hideKeyboard itself, so frame 1 names the method that
        // called it.
        Timber.i("hideKeyboard caller=" + new Throwable().getStackTrace()[1]);
        this.setVisibility(GONE);
        // Saving the alpha lets the next construction of this view start the seek bar and key
        // colors from the same value.
        SPUtil.setKeyBoardAlpha(mAlpha);
        mListener.hideView();
    }

    /**
     * Turns hiding on outside taps on or off and shows or hides keyboard_hide to match.
     */
    public void setOutsideTapToHideEnabled(boolean enabled) {
        // Because the default is true, a first call with true returns here and leaves
        // keyboard_hide's visibility as the layout set it.
        if (mOutsideTapToHideEnabled == enabled) {
            return;
        }
        mOutsideTapToHideEnabled = enabled;
        if (keyboard_hide != null) {
            keyboard_hide.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /**
     * Read by onClick when keyboard_hide is tapped.
     */
    private boolean mOutsideTapToHideEnabled = true;

    /**
     * Shows the keyboard and notifies the listener; there is no matching reset of latched keys
     * here.
     */
    public void showKeyboard() {
        // The cell size is recomputed first because the window width may have changed since the
        // last show. The size cache makes this a no-op when it has not.
        computeAndApplyKeySizes();
        this.setVisibility(VISIBLE);
        mListener.showView();
    }

    /**
     * Last alpha from 0 to 1 passed to setKeyboardAlpha, saved by hideKeyboard.
     */
    private float mAlpha;
    /**
     * Alpha from 0 to 255 applied to every key background and the key area. It starts at 255,
     * which is fully opaque.
     */
    private int intAlpha = 255;

    /**
     * 设置键盘透明度
     *
     * @param keyboardAlpha
     */
    public void setKeyboardAlpha(float keyboardAlpha) {
        // Seek-bar progress arrives here as progress/100, so 0 to 100 maps to 0 to 1.
        mAlpha = keyboardAlpha;
        //键盘透明度
        intAlpha = (int) (10 * keyboardAlpha * 25.5);
        // intAlpha is 255 times the alpha, truncated; for example 0.5 gives 10·0.5·25.5 = 127.5,
        // which becomes 127. Each 0.1 band picks a key color pair and a key-area background, with
        // lower alpha giving darker keys and a lighter area. The band upper bounds are inclusive,
        // so exactly 1 falls in this first band.
        if (keyboardAlpha <= 1f && keyboardAlpha > 0.9f) {
            color44 = "#4E4745";
            color5b = "#625F5B";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#D9D0C8"));
        } else if (keyboardAlpha <= 0.9f && keyboardAlpha > 0.8) {
            color44 = "#494645";
            color5b = "#63615E";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#DAD4CD"));
        } else if (keyboardAlpha <= 0.8f && keyboardAlpha > 0.7f) {
            color44 = "#474443";
            color5b = "#605E5B";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#D8D2CC"));
        } else if (keyboardAlpha <= 0.7f && keyboardAlpha > 0.6f) {
            color44 = "#413E3D";
            color5b = "#5B5A57";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#DCD7D3"));
        } else if (keyboardAlpha <= 0.6f && keyboardAlpha > 0.5f) {
            color44 = "#333130";
            color5b = "#4F4E4C";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#E1DEDB"));
        } else if (keyboardAlpha <= 0.5f && keyboardAlpha > 0.4f) {
            color44 = "#232221";
            color5b = "#403F3D";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#E9E5E2"));
        } else if (keyboardAlpha <= 0.4f && keyboardAlpha > 0.3f) {
            color44 = "#131212";
            color5b = "#2B2A28";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#F0ECE8"));
        } else if (keyboardAlpha <= 0.3f && keyboardAlpha > 0.2f) {
            color44 = "#0A0909";
            color5b = "#232221";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#F7F3EE"));
        } else if (keyboardAlpha <= 0.2f) {
            color44 = "#000000";
            color5b = "#000000";
            layout_keyboard_items.setBackgroundColor(Color.parseColor("#FAF8F6"));
        }

        // The key-area background is faded first, then the AlPHA traversal rebuilds every key's
        // background with the newly chosen colors.
        layout_keyboard_items.getBackground().mutate().setAlpha(intAlpha);
        //修改透明度
        traverseViewGroup(layout_keyboard, recursionType.AlPHA);
    }

    /**
     * 设置键盘透明度
     */
    public void setKeyboardAlpha() {
        // Reads the saved alpha from SPUtil and applies it.
        setKeyboardAlpha(SPUtil.getKeyBoardAlpha());
    }

    /**
     * 按当前透明度重设单个按键背景
     *
     * @param view
     */
    private void setKeyboardAlpha(View view) {
        // Only key views are recolored. Their bean must already be stored by INIT, because the
        // shade is read from it.
        if (view instanceof KeyTextView || view instanceof KeyImageView) {
            KeyBoardBean keyBoardBean = null;
            if (view instanceof KeyTextView) {
                keyBoardBean = new Gson().fromJson(((KeyTextView) view).getDescribe(), KeyBoardBean.class);
            }

            if (view instanceof KeyImageView) {
                keyBoardBean = new Gson().fromJson(((KeyImageView) view).getDescribe(), KeyBoardBean.class);
            }
            String messag = ((keyBoardBean != null) ? keyBoardBean.getKeyBackgroupName() : keyBoardBean.getKeyBackgroupName());
            // Whatever background the key had, including a pressed or latched drawable, is
            // replaced by a fresh resting drawable in the current color.
            view.setBackground(getGradientDrawable(messag));
            view.getBackground().mutate().setAlpha(intAlpha);
        }
    }

    /**
     * 根據类型返回灰色
     *
     * @param type
     * @return
     */
    private GradientDrawable getGradientDrawable(String type) {
        // Returns a new drawable on every call, so keys never share background state. It has 6 px
        // rounded corners and is filled from color44 for "44" or color5b for "5b"; any other type
        // gets no fill color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        //背景设置为圆角矩形
        gradientDrawable.setCornerRadius(6);
        //背景颜色
        if (type.equals("44")) {
            if (color44 != null) {
                gradientDrawable.setColor(Color.parseColor(color44));
            }
        }
        if (type.equals("5b")) {
            if (color5b != null) {
                gradientDrawable.setColor(Color.parseColor(color5b));
            }
        }
        return gradientDrawable;

    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean isShortcutMenu = true;

    /**
     * 是否是快捷键
     *
     * @return boolean
     */
    public boolean isShortcutMenu() {
        return isShortcutMenu;
    }

    /**
     * 设置快捷键菜单
     *
     * @param shortcutMenu 快捷键菜单
     */
    public void setShortcutMenu(boolean shortcutMenu) {
        isShortcutMenu = shortcutMenu;
    }

    /**
     * Callbacks to the host. For ordinary keys, actionDownSuccess and actionCancelSuccess arrive
     * as a pair around each tap, while a latching modifier splits the pair across two presses.
     */
    public interface KeyboardListener {

        /**
         * Called when the input-method button is tapped.
         */
        void showTypewriting();

        /**
         * 实时去传递keyCode
         *
         * @param keyCode keycode
         */
        void actionDownSuccess(int keyCode);

        /**
         * 释放键盘
         *
         * @param keyCode keycode
         */
        void actionCancelSuccess(int keyCode);

        /**
         * 隐藏键盘
         */
        void hideView();

        /**
         * 显示键盘
         */
        void showView();

        /**
         * 帮助回调
         */
        void showHelpGuide();

        /**
         * 切换滑鼠球悬浮
         *
         * @param status
         */
        void swHoverBox(boolean status);

        /**
         * Called with the zoom button view when that button is tapped.
         */
        void onZoomClick(View view);

        void goSetting();

    }
}
