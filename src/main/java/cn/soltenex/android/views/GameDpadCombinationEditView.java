/*
 * Edits a key combination of two or three keys shown in three preview slots, each paired with a
 * remove button by list index. Keys arrive by touching a RoundView (onTouch forwards ACTION_DOWN
 * to onClick) or from editCombinations, and each one fills the first empty slot of mCombinations.
 * Save passes the filled slots to the Listener after checking them. Save and cancel both end in
 * reset, which empties every slot, clears isEdit and hides the view.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.soltenex.android.R;
import cn.soltenex.android.util.CustomVKeyUtil;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Index i of mCrbList, mRemoveViewList and mCombinations always refers to the same slot, so the
 * three lists must stay in the same order.
 */
public class GameDpadCombinationEditView extends FrameLayout implements View.OnClickListener, View.OnTouchListener{

    Context context;

    public CustomRoundView crb1, crb2, crb3;
    List<CustomRoundView> mCrbList = new ArrayList<>();


    public View tv_save, tv_cancel;


    /**
     * True only while existing keys loaded by editCombinations are being changed; it is passed to
     * onSave so the listener can replace keys instead of adding new ones.
     */
    public boolean isEdit;

    /**
     * Keys picked for each slot, with null for an empty slot; its length comes from mCrbList, so
     * slots are added to that list before it is created.
     */
    CustomRoundView[] mCombinations;

    public View iv_remove1, iv_remove2, iv_remove3;

    List<View> mRemoveViewList = new ArrayList<>();


    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_gamedpad_combination_edit, this);
        findViewById(R.id.root).setOnClickListener(this);
        tv_save = findViewById(R.id.tv_save);
        tv_cancel = findViewById(R.id.tv_cancel);
        crb1 = findViewById(R.id.crb_1);
        crb2 = findViewById(R.id.crb_2);
        crb3 = findViewById(R.id.crb_3);

        mCrbList.add(crb1);
        mCrbList.add(crb2);
        mCrbList.add(crb3);

        mCombinations = new CustomRoundView[mCrbList.size()];

        iv_remove1 = findViewById(R.id.iv_remove1);
        iv_remove2 = findViewById(R.id.iv_remove2);
        iv_remove3 = findViewById(R.id.iv_remove3);

        mRemoveViewList.add(iv_remove1);
        mRemoveViewList.add(iv_remove2);
        mRemoveViewList.add(iv_remove3);

        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        crb1.setOnClickListener(this);
        crb2.setOnClickListener(this);
        crb3.setOnClickListener(this);
        iv_remove1.setOnClickListener(this);
        iv_remove2.setOnClickListener(this);
        iv_remove3.setOnClickListener(this);
        findViews(this);
    }

    /**
     * Depth-first walk that attaches this view's touch listener to every RoundView in the inflated
     * layout; a child that is a ViewGroup is searched rather than given the listener itself.
     */
    private void findViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ViewGroup) {
                findViews((ViewGroup) parent.getChildAt(i));
            } else if (parent.getChildAt(i) instanceof RoundView) {
                parent.getChildAt(i).setOnTouchListener(this);
            }
        }
    }


    public GameDpadCombinationEditView(Context context) {
        super(context);
        init(context);
    }

    public GameDpadCombinationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameDpadCombinationEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void addCombination(KeyView view) {
        int scanCode = view.getScanCode();
        // special keys cannot be part of a combination
        if (scanCode != -2 && scanCode != -3 && scanCode != -1) {
            CustomRoundView crb = new CustomRoundView(context);
            crb.setText(view.getText());
            crb.setTextColor(0xFFFFFFFF);
            crb.setGravity(Gravity.CENTER);
            crb.setTypeface(Typeface.DEFAULT_BOLD);
            crb.setScanCode(view.getScanCode());
            crb.setLongPress(false);
            addCombination(crb);
        }
    }

    /**
     * Touch input is sent here as well, so a RoundView can arrive both from a click and from
     * onTouch.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof RoundView) {
            RoundView roundView = (RoundView) view;
            CustomRoundView crb = new CustomRoundView(context);
            crb.setKeyMode(1);
            crb.setScanCode(roundView.getScanCode());
            crb.setTextColor(0xFFFFFFFF);
            crb.setGravity(Gravity.CENTER);
            crb.setTypeface(Typeface.DEFAULT_BOLD);
            // The background comes from the scan code; the preview slot later uses the new key's
            // mNormalBackgroundId as its own background.
            crb.setBackground(getResources().getDrawable(CustomVKeyUtil.getVKeyGameDpadBackground(roundView.getScanCode())));
            crb.setNormalBackground(CustomVKeyUtil.getVKeyGameDpadBackground(roundView.getScanCode()));
            crb.setPressBackground(CustomVKeyUtil.getVKeyGameDpadPressBackground(roundView.getScanCode()));
            addCombination(crb);
        } else if (view == iv_remove1 || view == iv_remove2 || view == iv_remove3) {
            removeCombination(view);
        } else if (view == tv_cancel) {
            reset();
        } else if (view == tv_save) {
            // Only filled slots are collected, in slot order, so a gap left by a removed key is
            // skipped.
            List<CustomRoundView> combinations = new ArrayList<>();
            Set<Integer> set = new HashSet<>();
            for (CustomRoundView crb : mCombinations) {
                if (crb != null) {
                    combinations.add(crb);
                    set.add(crb.getScanCode());
                }
            }
            // The set drops repeated scan codes, so the sizes differ only when one key is picked
            // twice; for example, A in slot 1 and A in slot 3 gives a list of 2 and a set of 1.
            if (combinations.size() != set.size()) {
                ToastUtils.showToast(BaseApplication.getInstance(), "组合键不支持两个相同的按键", 1);
                return;
            }
            if (combinations.size() < 2) {
                ToastUtils.showToast(BaseApplication.getInstance(), "组合键最少为2个", 1);
                return;
            }
            if (mListener != null) {
                mListener.onSave(combinations, isEdit);
            }
            // reset runs even when no listener is set, so the view always closes after a valid
            // save.
            reset();
        }
    }

    /**
     * The given views themselves go into the slots, and each one must be a CustomRoundView or the
     * cast fails. Moving is turned off on each one, and entries beyond the third are dropped
     * because no slot is left.
     */
    public void editCombinations(List<CustomKeyView> combinations) {
        isEdit = true;
        for (int i = 0; i < combinations.size(); i++) {
            CustomKeyView kv = combinations.get(i);
            kv.mCanTouchMove = false;
            addCombination((CustomRoundView) kv);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Puts each slot back to the placeholder background and "?" text and hides its remove button,
     * then hides the whole view.
     */
    public void reset() {
        for (int i = 0; i < mCombinations.length; i++) {
            mCombinations[i] = null;
            mCrbList.get(i).setBackgroundResource(R.mipmap.key_char_normal);
            mCrbList.get(i).setText("?");
            mRemoveViewList.get(i).setVisibility(INVISIBLE);
        }
        isEdit = false;
        setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) onClick(v);
        // Returning false does not consume the touch, so the touched view still handles the event
        // itself.
        return false;
    }

    /**
     * Fills the first empty slot only. If slot 1 was removed while slots 2 and 3 stay filled, the
     * new key goes into slot 1. When all three are filled, the key is dropped without any message.
     */
    private void addCombination(CustomRoundView crb) {
        for (int i = 0; i < mCombinations.length; i++) {
            if (mCombinations[i] == null) {
                mCombinations[i] = crb;
                mCrbList.get(i).mCanTouchMove = false;
                mCrbList.get(i).setKeyMode(1);
                mCrbList.get(i).setScanCode(crb.getScanCode());
                mCrbList.get(i).setBackgroundResource(crb.mNormalBackgroundId);
                mRemoveViewList.get(i).setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * Finds the slot that belongs to the remove button by its index and empties it; later slots
     * stay in place and are not moved down.
     */
    private void removeCombination(View view) {
        view.setVisibility(INVISIBLE);
        for (int i = 0; i < mRemoveViewList.size(); i++) {
            if (mRemoveViewList.get(i) == view) {
                mCrbList.get(i).setBackgroundResource(R.mipmap.key_char_normal);
                mCrbList.get(i).setText("?");
                mCrbList.get(i).mCanTouchMove = false;
                mCombinations[i] = null;
                break;
            }
        }

    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onSave(List<CustomRoundView> combinations, boolean isEdit);
    }
}
