/*
 * Shows a key button that, while isRound is true at construction, makes its height equal its width
 * after layout so it renders square. It reads normal and pressed backgrounds plus the inherited
 * key mode and scan code from XML. setScanCode chooses the label text from the code: group keys
 * get a group letter, and other codes get text from ScanCodeUtils that depends on the key mode.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltenex.android.R;
import cn.soltenex.android.util.ScanCodeUtils;

import timber.log.Timber;

public class CustomRoundView extends CustomKeyView {

    public Drawable mNormalBackground;
    public int mNormalBackgroundId;
    public Drawable mPressBackground;
    public int mPressBackgroundId;
    /**
     * Stays true when there are no attributes, and is checked only once, in init.
     */
    public boolean isRound = true;


    public CustomRoundView(Context context) {
        this(context, null);
    }

    public CustomRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attrs, keyMode and scanCode are not assigned here.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
            mNormalBackground = typedArray.getDrawable(R.styleable.RoundView_normalBackground);
            mPressBackground = typedArray.getDrawable(R.styleable.RoundView_pressBackground);
            isRound = typedArray.getBoolean(R.styleable.RoundView_isRound, true);
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyView);
            // keyMode and scanCode both default to 0 when the attribute is absent.
            keyMode=mTypedArray.getInt(R.styleable.KeyView_keyMode,0);
            scanCode=mTypedArray.getInt(R.styleable.KeyView_scanCode,0);
            Timber.d("keyMode :" +keyMode+" scanCode" + scanCode);
            mTypedArray.recycle();
            typedArray.recycle();
        }

        if(isRound){
            // 宽高一致，显示为圆形
            post(new Runnable() {
                @Override
                public void run() {
                    if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams)getLayoutParams());
                        params.height = params.width;
                        setLayoutParams(params);
                        Timber.d("rv post "+getText()+" "+getWidth()+" "+getHeight());
                    }else if(getLayoutParams() instanceof LinearLayout.LayoutParams){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams)getLayoutParams());
                        params.height = params.width;
                        setLayoutParams(params);
                    }
                }
            });

        }
    }

    public void setRound(boolean round) {
        // Does not re-run or cancel the squaring scheduled in init.
        isRound = round;
    }

    public boolean isRound() {
        return isRound;
    }

    public void setNormalBackground(int resId) {
        mNormalBackgroundId = resId;
        // Only stores the drawable and its id; invalidate requests a redraw.
        mNormalBackground = getResources().getDrawable(resId);
        invalidate();
    }

    public void setPressBackground(int resId) {
        mPressBackgroundId = resId;
        mPressBackground = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    public void setScanCode(int scanCode) {
        super.setScanCode(scanCode);
        // Group keys are labelled by group id: 1, 2 and 3 give 分组A, 分组B and 分组C, and any other id
        // clears the text.
        if(scanCode==CustomScanCode.KEY_GROUP){
            int groupId=getGroupId();
            switch (groupId){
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
        }else {
            // keyMode 1 uses gamepad names; every other mode uses key text, which also depends on
            // the view's tag and the inherited size.
            if(getKeyMode()==1){
                String gamePadKeyTxt=ScanCodeUtils.gameDpadScanCode2Txt(scanCode);
                Timber.d("setScanCode:"+gamePadKeyTxt);
                setText(gamePadKeyTxt);
            }else {
                setText(ScanCodeUtils.scanCode2Txt(scanCode,getTag(),size));
            }
        }
    }
}
