/*
 * An overlay editor for a key combination of three slots. Each index ties together a RoundView
 * button, a remove button and an entry in mCombinations. Keyboard releases, mouse buttons and
 * scroll buttons each build a CustomRoundView and place it at the lowest free index. Remove
 * buttons clear their own index, and editCombinations preloads existing keys. Save rejects
 * repeated scan codes and fewer than two keys; otherwise it passes the filled entries and isEdit
 * to the Listener and calls reset, which clears every slot and hides the view.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.soltenex.android.R;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class CombinationEditView extends FrameLayout implements View.OnClickListener {

    Context context;
    /**
     * This array runs in parallel with mCrbList and mRemoveViewList by index, and null marks a
     * free slot. It is sized once in init from mCrbList, so all three must keep the same length.
     */
    CustomRoundView[] mCombinations;
    private Listener mListener;


    public View tv_save;
    public View tv_cancel;


    public RoundView crb1;
    public RoundView crb2;
    public RoundView crb3;
    /**
     * The order of adds fixes the slot index, so crb1 is index 0.
     */
    List<RoundView> mCrbList = new ArrayList<>();


    public View iv_remove1;
    public View iv_remove2;
    public View iv_remove3;
    List<View> mRemoveViewList = new ArrayList<>();

    public View mouse_left;
    public View mouse_right;
    public View mouse_middle;
    public View scroll_up;
    public View scroll_down;

    public JKeyBoardView mJKeyBoardView;

    /**
     * This is true only between editCombinations and reset, and it is passed to onSave so the
     * listener learns whether the editor was opened through editCombinations.
     */
    public boolean isEdit;


    public CombinationEditView(Context context) {
        super(context);
        init(context);
    }

    public CombinationEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CombinationEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
     }




    private void init(Context context) {

        this.context = context;
        inflate(context, R.layout.layout_combination_edit, this);

        // A click listener makes the root clickable, so taps on the backdrop are consumed instead
        // of reaching views behind the overlay; onClick has no branch for the root, so such taps
        // do nothing.
        findViewById(R.id.root).setOnClickListener(this);
        tv_save=findViewById(R.id.tv_save);
        tv_cancel=findViewById(R.id.tv_cancel);

        crb1=findViewById(R.id.crb_1);
        crb2=findViewById(R.id.crb_2);
        crb3=findViewById(R.id.crb_3);
        mCrbList.add(crb1);
        mCrbList.add(crb2);
        mCrbList.add(crb3);
        // The array starts with all entries null, so every slot is free when the editor first
        // opens.
        mCombinations=new CustomRoundView[mCrbList.size()];

        iv_remove1=findViewById(R.id.iv_remove1);
        iv_remove2=findViewById(R.id.iv_remove2);
        iv_remove3=findViewById(R.id.iv_remove3);
        mRemoveViewList.add(iv_remove1);
        mRemoveViewList.add(iv_remove2);
        mRemoveViewList.add(iv_remove3);

        mouse_left=findViewById(R.id.ll_custom_vkey_add_mouse_left);
        mouse_right=findViewById(R.id.ll_custom_vkey_add_mouse_right);
        mouse_middle=findViewById(R.id.ll_custom_vkey_add_mouse_middle);
        scroll_up=findViewById(R.id.ll_custom_vkey_add_scroller_up);
        scroll_down=findViewById(R.id.ll_custom_vkey_add_scroller_down);

        mJKeyBoardView=findViewById(R.id.keyboard);




        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        crb1.setOnClickListener(this);
        crb2.setOnClickListener(this);
        crb3.setOnClickListener(this);

        iv_remove1.setOnClickListener(this);
        iv_remove2.setOnClickListener(this);
        iv_remove3.setOnClickListener(this);

        mouse_left.setOnClickListener(this);
        mouse_right.setOnClickListener(this);
        mouse_middle.setOnClickListener(this);
        scroll_up.setOnClickListener(this);
        scroll_down.setOnClickListener(this);

        // Keys are added only on release, and the press callback is empty, so each tap fills at
        // most one slot.
        mJKeyBoardView.setJKeyListener(new JKeyBoardView.JKeyListener() {
            @Override
            public void onJKeyUp(KeyView view) {
                addCombination(view);
            }

            @Override
            public void onJKeyDown(KeyView view) {

            }
        });

    }



    //添加键盘上的组合键
    private void addCombination(KeyView view) {
        int scanCode = view.getScanCode();
        // These three scan codes are ignored, so those keyboard keys never take a slot.
        if (scanCode == -2 || scanCode == -3 || scanCode == -1) {
            return;
        }
        CustomRoundView combination = new CustomRoundView(context);
        combination.setText(view.getText());
        combination.setTextColor(Color.WHITE);
        combination.setGravity(Gravity.CENTER);
        combination.setTypeface(Typeface.DEFAULT_BOLD);
        combination.setScanCode(view.getScanCode());
        combination.setLongPress(false);
        // The text and style set above do not reach the slot buttons, because addCombination below
        // reads only the scan code and the background id.
        addCombination(combination);
    }


    /**
     * 添加鼠标键和滚轮，删除、保存或取消
     */

    @Override
    public void onClick(View v) {

        // Each mouse branch gives its view a scan code (-10 for left, -20 for right, -11 for
        // middle) and stores the image ids that addCombination shows for non-positive codes.
        if (v == mouse_left) {
            CustomRoundView view = new CustomRoundView(context);
            view.setScanCode(-10);
            view.setBackground(this.getResources().getDrawable(R.mipmap.key_mouse_left_normal));
            view.setNormalBackground(R.mipmap.key_mouse_left_normal);
            view.setPressBackground(R.mipmap.key_mouse_left_press);
            addCombination(view);
        }
        else if (v == mouse_right) {
            CustomRoundView view = new CustomRoundView(context);
            view.setScanCode(-20);
            view.setBackground(context.getResources().getDrawable(R.mipmap.key_mouse_right_normal));
            view.setNormalBackground(R.mipmap.key_mouse_right_normal);
            view.setPressBackground(R.mipmap.key_mouse_right_press);
            addCombination(view);
        } else if (v == mouse_middle) {
            CustomRoundView view = new CustomRoundView(context);
            view.setScanCode(-11);
            view.setBackground(context.getResources().getDrawable(R.mipmap.key_mouse_middle_normal));
            view.setNormalBackground(R.mipmap.key_mouse_middle_normal);
            view.setPressBackground(R.mipmap.key_mouse_middle_press);
            addCombination(view);
        } else if (v == scroll_up) {
            CustomRoundView view = new CustomRoundView(context);
            view.setBackground(context.getResources().getDrawable(R.mipmap.scroll_up_normal));
            view.setNormalBackground(R.mipmap.scroll_up_normal);
            view.setPressBackground(R.mipmap.scroll_up_press);
            view.setScanCode(-30);
            addCombination(view);
        } else if (v == scroll_down) {
            CustomRoundView view = new CustomRoundView(context);
            view.setBackground(context.getResources().getDrawable(R.mipmap.scroll_down_normal));
            view.setNormalBackground(R.mipmap.scroll_down_normal);
            view.setPressBackground(R.mipmap.scroll_down_press);
            view.setScanCode(-31);
            addCombination(view);
        } else if (v == iv_remove1 || v == iv_remove2 || v == iv_remove3) {
            removeCombination(v);

        }else  if (v == tv_cancel) {
            reset();

        } else if (v == tv_save) {

            List<CustomRoundView> save = new ArrayList<CustomRoundView>();
            Set<Integer> scanCodeSet = new HashSet<Integer>();
            // Filled slots are collected in index order, skipping gaps left by remove. For
            // example, slots {A(30), null, B(30)} give a list of two but a set of one, so the
            // duplicate message is shown.
            for (CustomRoundView combination : mCombinations) {
                if (combination != null) {
                    save.add(combination);
                    scanCodeSet.add(combination.getScanCode());

                }
            }
            // The duplicate check runs before the count check, so a single filled slot passes here
            // and is rejected below.
            if (save.size() != scanCodeSet.size()) {
                ToastUtils.showToast(BaseApplication.getInstance(), "组合键不支持两个相同的按键", Toast.LENGTH_LONG);
                return;
            }

            if (save.size() >= 2) {
                if (mListener != null) {
                    mListener.onSave(save, isEdit);
                }
                // reset only nulls the array entries, so the list already given to the listener
                // keeps its views.
                this.reset();
            } else {
                ToastUtils.showToast(BaseApplication.getInstance(), "组合键最少为2个", Toast.LENGTH_LONG);

            }


        }


    }



    /**
     * 编辑组合键
     */
    public void editCombinations(List<CustomKeyView> combinations) {
        isEdit = true;
        // The list must be non-null and hold only CustomRoundView instances. Slots are not cleared
        // first, so keys fill whichever indexes are free, and any beyond that are dropped.
        for (CustomKeyView combination : combinations) {
            Timber.d( "editCombinations : " + ((CustomRoundView) combination).mNormalBackgroundId);
            // Dragging is turned off on the caller's own views before they are stored.
            combination.mCanTouchMove = false;
            addCombination((CustomRoundView) combination);
        }
        this.setVisibility(View.VISIBLE);
    }


    public void reset() {

        // Every index goes back to a free slot that shows the generic key image and a question
        // mark, with its remove button hidden.
        for (int i = 0; i < mCombinations.length; i++) {
            mCombinations[i] = null;
            mCrbList.get(i).setBackgroundResource(R.mipmap.key_char_normal);
            mCrbList.get(i).setText("?");

            mRemoveViewList.get(i).setVisibility(INVISIBLE);

        }
        isEdit = false;
        this.setVisibility(View.GONE);

    }


    public void setListener(Listener listener) {
        mListener = listener;

    }


    /**
     * 删除组合键
     */
    private void removeCombination(View v) {
        // The clicked button is hidden first. The loop then finds its index by identity and frees
        // the matching slot, which can leave a gap that the next add fills first.
        v.setVisibility(INVISIBLE);
        for (int i = 0; i < mRemoveViewList.size(); i++) {
            if (mRemoveViewList.get(i) == v) {
                mCrbList.get(i).setBackgroundResource(R.mipmap.key_char_normal);
                mCrbList.get(i).setText("?");
                mCombinations[i] = null;
                break;
            }
        }
    }

    private void addCombination(CustomRoundView combination) {
        // The lowest free index is taken; when all three slots are filled, the key is dropped with
        // no message.
        for (int i = 0; i < mCombinations.length; i++) {
            if (mCombinations[i] == null) {
                mCombinations[i] = combination;
                mCrbList.get(i).setScanCode(combination.getScanCode());
                // Positive scan codes get the generic key image. Zero or negative codes, such as
                // the mouse and scroll codes set in onClick, show the image id stored on the
                // incoming view.
                if (combination.getScanCode() > 0) {
                    mCrbList.get(i).setBackgroundResource(R.mipmap.key_char_normal);
                } else {
                    mCrbList.get(i).setBackgroundResource(combination.mNormalBackgroundId);
                }
                mRemoveViewList.get(i).setVisibility(VISIBLE);
                break;
            }
        }
    }



    /**
     * 外部监听
     */
    public interface Listener {

        /**
         * The list holds two or three views with distinct scan codes, in slot order.
         */
        void onSave(List<CustomRoundView> roundViewList, boolean isEdit);
    }



}
