package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.soltenex.android.R;
import cn.soltenex.android.util.ScanCodeUtils;

/**
 * Round on-screen key of the game screen (JVKeyView). JVKeyView swaps the background between
 * mNormalBackground and mPressBackground on key down and up; the edit-screen counterpart is
 * CustomRoundView.
 */
public class RoundView extends KeyView {

    public Drawable mNormalBackground;
    public Drawable mPressBackground;
    public boolean isRound = true;

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Keys declared in a layout take their two backgrounds from the RoundView attributes. A
     * missing normal background falls back to android:background and a missing pressed one to the
     * normal background, so a press never clears the key's image.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mNormalBackground = typedArray.getDrawable(R.styleable.RoundView_normalBackground);
        mPressBackground = typedArray.getDrawable(R.styleable.RoundView_pressBackground);
        isRound = typedArray.getBoolean(R.styleable.RoundView_isRound, true);
        typedArray.recycle();
        if (mNormalBackground == null) {
            mNormalBackground = getBackground();
        } else if (getBackground() == null) {
            setBackground(mNormalBackground);
        }
        if (mPressBackground == null) {
            mPressBackground = mNormalBackground;
        }
    }

    /**
     * 宽高一致，显示为圆形: the height follows the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isRound && getMeasuredWidth() != getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    public void setRound(boolean round) {
        if (isRound != round) {
            isRound = round;
            requestLayout();
        }
    }

    public void setNormalBackground(int resId) {
        mNormalBackground = getResources().getDrawable(resId);
    }

    public void setPressBackground(int resId) {
        mPressBackground = getResources().getDrawable(resId);
    }

    /**
     * Same labels as CustomRoundView, so a key looks alike in the editor and in the game: group
     * keys show 分组A to 分组C, game-pad keys (key mode 1) their pad name, and keyboard keys the
     * label of the scan code.
     */
    @Override
    public void setScanCode(int scanCode) {
        super.setScanCode(scanCode);
        if (scanCode == CustomScanCode.KEY_GROUP) {
            switch (getGroupId()) {
                case 1:
                    setText("分组A");
                    break;
                case 2:
                    setText("分组B");
                    break;
                case 3:
                    setText("分组C");
                    break;
                default:
                    setText("");
                    break;
            }
        } else if (getKeyMode() == 1) {
            setText(ScanCodeUtils.gameDpadScanCode2Txt(scanCode));
        } else {
            setText(ScanCodeUtils.scanCode2Txt(scanCode, getTag(), size));
        }
    }
}
