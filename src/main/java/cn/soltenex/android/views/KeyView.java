/*
 * A text view that represents an on-screen key. It holds the key's scan code, mode, group data,
 * layout margins and press flags, and derives its label from them. Flags and frequency come from
 * XML attributes in init. setTag and setGroupKeyState rebuild the label through ScanCodeUtils from
 * the current scanCode, keyMode, groupId, groupKeyState, tag and size, so those values should be
 * set before either call. The press flags are only stored; nothing in this class acts on them.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.soltenex.android.R;
import cn.soltenex.android.util.ScanCodeUtils;

import java.util.List;

public class KeyView extends AppCompatTextView {

    protected boolean isLongPress;
    protected boolean isPressDown;
    protected boolean isFling;
    protected boolean isContinuous;
    protected float continuousFrequency;
    public int topMargin;
    /**
     * Member keys of a combination key; stored and returned exactly as given.
     */
    protected List<? extends KeyView> combination;
    public int leftMargin;
    protected boolean isCombination;
    /**
     * Here -4 marks a text key and -100 a group key for labelling; the value is 0 when not set
     * from XML.
     */
    protected int scanCode;
    protected int keyMode; //0 通用，1定制
    protected int size = 6;
    private Context mContext;
    protected boolean isGroupKey;
    protected int groupId;//分组
    /**
     * Starts at 1 and is passed to ScanCodeUtils.getGroupKeyTxt to pick the group key's label.
     */
    protected int groupKeyState = 1;
    protected int keyType;

    protected String tag;

    protected int rockType;

    /**
     * Unlike the attribute constructors, this one skips init, so continuousFrequency stays 0
     * rather than the XML default of 0.1.
     */
    public KeyView(Context context) {
        super(context);
        this.mContext = context;
    }
    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getRockType() {
        return rockType;
    }

    public void setRockType(int rockType) {
        this.rockType = rockType;
    }

    public int getSize() {
        return size;
    }

    /**
     * Text size grows by 1.5 for each step above 5: size 5 gives 12, the default 6 gives 13.5, and
     * size 3 gives 9. The label is not rebuilt here, so ScanCodeUtils sees the new size only on
     * the next setTag or setGroupKeyState.
     */
    public void setSize(int size) {
        this.size = size;
        float tsize = (float) (12 + (size - 5) * 0.1 * 15);
        this.setTextSize(tsize);
    }

    /**
     * Returns only the string stored by setTag(String); a value stored through View.setTag(Object)
     * is not returned.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // -4: text key, -100: group key
        if (keyMode == 0 || scanCode == -4){
            if (scanCode == -100) {
                setText(ScanCodeUtils.getGroupKeyTxt(groupId, groupKeyState,tag,size));
            }  else{
                setText( ScanCodeUtils.scanCode2Txt(scanCode,tag,size));
            }
        }
    }

    public int getKeyMode() {
        return keyMode;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }

    public boolean isCombination() {
        return isCombination;
    }

    public void setCombination(boolean combination) {
        isCombination = combination;
    }

    public List<? extends KeyView> getCombination() {
        return combination;
    }

    public void setCombination(List<? extends KeyView> combination) {
        this.combination = combination;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isGroupKey() {
        return isGroupKey;
    }

    public void setGroupKey(boolean groupKey) {
        isGroupKey = groupKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupKeyState() {
        return groupKeyState;
    }

    public void setGroupKeyState(int groupKeyState) {
        this.groupKeyState = groupKeyState;
        // Only mode 0 keys are relabelled here, without the text-key exception that setTag makes.
        if (keyMode == 0) {
            if (scanCode == -100){
                setText(ScanCodeUtils.getGroupKeyTxt(groupId, groupKeyState,tag,size));
            } else{
                setText( ScanCodeUtils.scanCode2Txt(scanCode,tag,size));
            }
        }
    }

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }

    public float getContinuousFrequency() {
        return continuousFrequency;
    }

    public void setContinuousFrequency(float continuousFrequency) {
        this.continuousFrequency = continuousFrequency;
    }

    public boolean isFling() {
        return isFling;
    }

    public void setFling(boolean fling) {
        isFling = fling;
    }

    public boolean isPressDown() {
        return isPressDown;
    }

    public void setPressDown(boolean pressDown) {
        isPressDown = pressDown;
    }

    public boolean isLongPress() {
        return isLongPress;
    }

    public void setLongPress(boolean longPress) {
        isLongPress = longPress;
    }

    public KeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public KeyView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    /**
     * Reads the XML attributes with defaults: scan code 0, mode 0, each flag false, frequency 0.1.
     * recycle returns the TypedArray and must come after the last read.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.KeyView);
        scanCode = ta.getInt(R.styleable.KeyView_scanCode, 0);
        keyMode = ta.getInt(R.styleable.KeyView_keyMode, 0);
        isLongPress = ta.getBoolean(R.styleable.KeyView_isLongPress, false);

        isFling = ta.getBoolean(R.styleable.KeyView_isFling, false);
        isContinuous = ta.getBoolean(R.styleable.KeyView_isContinuous, false);
        continuousFrequency = ta.getFloat(R.styleable.KeyView_continuousFrequency, 0.1f);
        ta.recycle();
    }


    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    public int getScanCode() {
        return scanCode;
    }

    /**
     * Passes every event to the normal text view handling; no press state is tracked here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Lists every field except the margins, size, keyType and rockType.
     */
    @Override
    public String toString() {
        return "KeyView{" +
                "mContext=" + mContext +
                ", scanCode=" + scanCode +
                ", isLongPress=" + isLongPress +
                ", isPressDown=" + isPressDown +
                ", isFling=" + isFling +
                ", isContinuous=" + isContinuous +
                ", continuousFrequency=" + continuousFrequency +
                ", keyMode=" + keyMode +
                ", isGroupKey=" + isGroupKey +
                ", groupId=" + groupId +
                ", groupKeyState=" + groupKeyState +
                ", isCombination=" + isCombination +
                ", combination=" + combination +
                ", tag='" + tag + '\'' +
                '}';
    }
}
