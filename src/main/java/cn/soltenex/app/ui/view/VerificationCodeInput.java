package cn.soltenex.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框: one box per digit. A single hidden EditText takes the typing (so paste, delete and
 * the number keyboard all work as usual) and the boxes show its digits, the next box to fill
 * outlined. When the last box is filled the listener gets the whole code once.
 * The number of boxes is the layout's android:maxLength (6 when not set).
 */
public class VerificationCodeInput extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_BOX_COUNT = 6;
    private static final int COLOR_BOX = Color.parseColor("#F5F5F5");
    private static final int COLOR_BOX_CURRENT = Color.parseColor("#FFB940");
    private static final int COLOR_TEXT = Color.parseColor("#333333");

    private final int mBoxCount;
    private final EditText mInput;
    private final TextView[] mBoxes;
    private Listener mListener;
    /**
     * Set once the listener was told about the current full code, so re-layouts or focus
     * changes do not report it twice; cleared when a digit is removed.
     */
    private boolean mReported;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = attrs == null ? DEFAULT_BOX_COUNT : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_BOX_COUNT);
        mBoxCount = count > 0 ? count : DEFAULT_BOX_COUNT;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mBoxes = new TextView[mBoxCount];
        int gap = (int) (8 * density);
        for (int i = 0; i < mBoxCount; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(COLOR_TEXT);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Covers the boxes so a tap anywhere focuses it; its own text and cursor are invisible.
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBoxCount)});
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackground(null);
        mInput.setCursorVisible(false);
        mInput.setLongClickable(true);
        addView(mInput, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
        mInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        onCodeChanged("");
    }

    private void onCodeChanged(String code) {
        for (int i = 0; i < mBoxCount; i++) {
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            mBoxes[i].setBackground(boxBackground(i == code.length()));
        }
        if (code.length() < mBoxCount) {
            mReported = false;
            return;
        }
        if (!mReported) {
            mReported = true;
            if (mListener != null) {
                mListener.onComplete(code);
            }
        }
    }

    private GradientDrawable boxBackground(boolean current) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(COLOR_BOX);
        d.setCornerRadius(6 * density);
        if (current) {
            d.setStroke((int) Math.max(1, density), COLOR_BOX_CURRENT);
        }
        return d;
    }

    /**
     * The code was just sent when the box appears, so it takes the keyboard at once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Clears every box and puts the input back on the first one, e.g. after a wrong code.
     */
    public void reSet() {
        mInput.setText("");
        showKeyboard();
    }

    public interface Listener {
        void onComplete(String content);
    }
}
