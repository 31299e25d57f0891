/*
 * An editing overlay for a wheel of up to MAX_TOOL_NUM key slots. init inflates the layout and
 * fills the wheel with empty slots. editCombinations preloads existing keys and sizes the wheel
 * from the display width. Key releases from the on-screen keyboard and taps on the three mouse
 * buttons put a scan code into the first empty slot. Save collects the filled slots, requires at
 * least two, passes them to the Listener and then calls reset, which refills the wheel with fresh
 * empty slots and hides the view. The slot list held by mCircleWheel is the shared state that
 * every add, save and reset reads or replaces.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.soltenex.android.R;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CircleWheelEditView extends FrameLayout implements View.OnClickListener {

    Context context;

    private Listener mListener;
    /**
     * This is public and not final, so changing it alters how many slots both init and reset
     * create; addCombination scans whatever list the wheel currently holds.
     */
    public static int MAX_TOOL_NUM = 8;


    public View tv_save;
    public View tv_cancel;

    public View mouse_left;
    public View mouse_right;
    public View mouse_middle;

    public CustomCircleWheelView mCircleWheel;
    public JKeyBoardView mJKeyBoardView;

    /**
     * Only editCombinations sets this to true and only reset sets it to false; this class itself
     * never reads it.
     */
    public boolean isEdit;


    public CircleWheelEditView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CircleWheelEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleWheelEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
     }





    private void init(Context context) {

        this.context = context;
        inflate(context, R.layout.layout_tool_ring_items_edit, this);

        // The root gets a click listener, which makes it clickable, so taps on the backdrop are
        // consumed here instead of reaching views behind the overlay; onClick has no branch for
        // the root, so such taps do nothing.
        findViewById(R.id.root).setOnClickListener(this);
        tv_save=findViewById(R.id.tv_save);
        tv_cancel=findViewById(R.id.tv_cancel);
        mouse_left=findViewById(R.id.ll_custom_vkey_add_mouse_left);
        mouse_right=findViewById(R.id.ll_custom_vkey_add_mouse_right);
        mouse_middle=findViewById(R.id.ll_custom_vkey_add_mouse_middle);
        mJKeyBoardView=findViewById(R.id.keyboard);
        mCircleWheel=findViewById(R.id.circle_wheel);


        // -46 marks an empty slot
        List<CustomKeyView> combinations = new ArrayList<>();
        for (int i = 0; i < MAX_TOOL_NUM; i++) {
            CustomKeyView combination = new CustomRoundView(context);
            combination.setScanCode(-46);
            combinations.add(combination);
        }
        Timber.i("circle wheel editor init!");
        mCircleWheel.setCombination(combinations);

        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mouse_left.setOnClickListener(this);
        mouse_right.setOnClickListener(this);
        mouse_middle.setOnClickListener(this);

        // Keys are added only on release, and the press callback is left empty, so each tap fills
        // at most one slot.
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
        // A styled view is built from the key, but the overload below copies only its scan code
        // into an existing wheel slot, so the text, colour and typeface set here are not carried
        // over.
        CustomRoundView combination = new CustomRoundView(context);
        combination.setText(view.getText());
        combination.setTextColor(Color.WHITE);
        combination.setGravity(Gravity.CENTER);
        combination.setTypeface(Typeface.DEFAULT_BOLD);
        combination.setScanCode(view.getScanCode());
        combination.setLongPress(false);
        addCombination(combination);
    }


    /**
     * 添加鼠标键，保存或取消
     */

    @Override
    public void onClick(View v) {

       // Each mouse branch gives its view a scan code (-10 for left, -20 for right, -11 for
       // middle) and normal/pressed images, then hands it to the same slot-filling overload that
       // keyboard keys use.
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
        }
        else  if (v == tv_cancel) {
            reset();

        } else if (v == tv_save) {

            List<CustomKeyView> save = new ArrayList<CustomKeyView>();
            // The saved list holds the wheel's own slot views with the empty ones skipped; for
            // example, slots coded 30, -46, 31 and the rest -46 yield a list of two, which is
            // enough to save.
            for (CustomKeyView combination : mCircleWheel.getCombination()) {
                if (combination.getScanCode() != -46) {
                    save.add(combination);
                }
            }
            if (save.size() >= 2) {
                if (mListener != null) {
                    mListener.onSave(save);
                }
                // reset hands the wheel a new list of slot views, so the views just passed to the
                // listener are no longer the ones shown.
                this.reset();
            } else {
                // With fewer than two filled slots nothing is saved, and the editor stays open.
                ToastUtils.showToast(BaseApplication.getInstance(), "按键最少为2个", Toast.LENGTH_LONG);

            }


        }
    }



    /**
     * 编辑组合键
     */
    public void editCombinations(List<CustomKeyView> combinations) {
        isEdit = true;
        // A null list opens an empty editor. Otherwise each key is locked against dragging and its
        // scan code fills the next empty slot, and keys beyond the free slots are dropped.
        if (combinations != null) {
            for (CustomKeyView combination : combinations) {
                // This cast requires every element to be a CustomRoundView; any other type throws
                // here.
                Timber.d( "editCombinations : " + ((CustomRoundView) combination).mNormalBackgroundId);
                combination.mCanTouchMove = false;
                addCombination(combination);
            }
        }

        this.setVisibility(View.VISIBLE);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        //layout width &  height
        int w = point.x / 5;
        // w and h only seed the layout params; both width and height are overwritten below from
        // innerRadius.
        int h = w;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        int margin = w / 2;

        float innerRadius = w / 2.0f * 3.0f / 7.0f;
        int discMargin = margin - (int) (0.8f * innerRadius);
        layoutParams.topMargin = layoutParams.leftMargin = discMargin;
        layoutParams.width = (int) (innerRadius * 1.6f);
        layoutParams.height = layoutParams.width;


        //设置轮盘的布局参数
        mCircleWheel.setLayoutParams(layoutParams);

        // This is integer arithmetic, so with a 131-pixel wheel the result is (131 - 62) / 13 = 5,
        // and any width under 75 gives 0.
        mCircleWheel.setSize((layoutParams.width - 62) / 13);
        Timber.i( "circle wheel edit layout width %s", layoutParams.width);
        mCircleWheel.setLeftMargin(layoutParams.leftMargin);
        mCircleWheel.setTopMargin(layoutParams.topMargin);
        mCircleWheel.initSize(layoutParams.width);
        mCircleWheel.setEditMode();
    }


    /**
     * The empty wheel is rebuilt exactly as in init, so both cancel and save leave the editor
     * hidden and ready for the next editCombinations call.
     */
    public void reset() {
        List<CustomKeyView> combinations = new ArrayList<>();
        for (int i = 0; i < MAX_TOOL_NUM; i++) {
            CustomKeyView combination = new CustomRoundView(context);
            combination.setScanCode(-46);
            combinations.add(combination);
        }
        Timber.i("circle wheel editor init!");
        mCircleWheel.setCombination(combinations);

        isEdit=false;
        this.setVisibility(View.GONE);

    }


    public void setListener(Listener listener) {
        mListener = listener;

    }


    /**
     * 删除组合键
     */
    private void removeCombination(int index) {
        // The slot at index is marked empty in place; index must lie within the wheel's list, or
        // get throws.
        CustomKeyView combination = mCircleWheel.getCombination().get(index);
        combination.setScanCode(-46);

    }

    private void addCombination(CustomKeyView combination) {
        // The first slot whose code is -46 takes only the incoming scan code, and the wheel is
        // redrawn. If every slot is taken, the key is dropped with no message.
        List<? extends CustomKeyView> combinations = mCircleWheel.getCombination();
        for (int i = 0; i < combinations.size(); i++) {
            if (combinations.get(i).getScanCode() == -46) {
                CustomKeyView s = combinations.get(i);
                s.setScanCode(combination.getScanCode());
                mCircleWheel.invalidate();
                break;
            }
        }
    }



    /**
     * onSave receives at least two filled slots, in wheel order.
     */
    public interface Listener {

        void onSave(List<CustomKeyView> customKeyViews);
    }



}
