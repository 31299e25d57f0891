/*
 * An on-screen key that shows a label built by ScanCodeUtils from its scan code, tag and size, and
 * that the user can drag around its parent. onTouch does the dragging: on down it records the
 * finger position, on move it shifts the view with layout() and keeps it inside the activity size
 * read from BaseVKeyViewHelper, and on up it snaps the key to SupportLineView guide lines and
 * writes the final margins into the FrameLayout params. onTouchEvent only forwards to the click
 * listener, and it is reached only for the up events that onTouch returns false for. The move
 * listener is told about down, move and up positions.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.util.ScanCodeUtils;

import java.util.List;

import timber.log.Timber;

public class CustomKeyView extends AppCompatTextView implements View.OnTouchListener {

    /**
     * 当前View左顶点的外边距
     */
    public int leftMargin;
    /**
     * Kept current by the post in init and by every accepted drag step, and written into the
     * layout params when a drag ends.
     */
    public int topMargin;

    protected int keyType;

    public int getKeyMode() {
        return keyMode;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }
    /**
     * 摇杆类型
     */
    protected int         rockType;
    protected int         scanCode;
    protected boolean     isLongPress;
    protected boolean     isFling;
    /**
     * Label size level; setSize maps it to a text size, and ScanCodeUtils also gets it when
     * building the label.
     */
    protected int         size = 6;
    protected boolean     isContinuous;
    protected float       continuousFrequency = 0.1f;
    protected int         keyMode;

    public String getTag() {
        return tag;
    }

    /**
     * The label is rebuilt only when keyMode is 0 or the scan code is -4; scan code -100 marks a
     * group key, whose text also depends on groupId and groupKeyState.
     */
    public void setTag(String tag) {
        this.tag = tag;
        if (keyMode == 0 || scanCode == -4){
            if (scanCode == -100){
                //如果是组包按键
                setText(ScanCodeUtils.getGroupKeyTxt(groupId,groupKeyState,tag,size));
            }else {
                setText(ScanCodeUtils.scanCode2Txt(scanCode, tag,size));
            }
        }
    }

    protected String tag = "";

    //是否是组合按键，默认否
    protected boolean isCombination;
    protected List<? extends CustomKeyView> combination;

    protected boolean isGroupKey;
    protected int groupId;
    /**
     * Passed to ScanCodeUtils.getGroupKeyTxt together with groupId to choose the group key's text.
     */
    protected int groupKeyState = 1;

    protected float rockAngleSensitivity = 30f;

    public boolean isCombination() {
        return isCombination;
    }

    public void setCombination(boolean combination) {
        isCombination = combination;
    }

    public List<? extends CustomKeyView>  getCombination() {
        return combination;
    }

    public void setCombination( List<? extends CustomKeyView> combination) {
        this.combination = combination;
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

    /**
     * Rebuilds the label as setTag does, but only when keyMode is 0 (the scan code -4 exception
     * does not apply here); setSize also calls this just to refresh the label.
     */
    public void setGroupKeyState(int groupKeyState) {
        this.groupKeyState = groupKeyState;
        if (keyMode == 0){
            if (scanCode == -100){
                //如果是组包按键
                setText(ScanCodeUtils.getGroupKeyTxt(groupId,groupKeyState,tag,size));
            }else {
                setText(ScanCodeUtils.scanCode2Txt(scanCode, tag,size));
            }
        }
    }

    /**
     * 快速拖动
     */
    private int              lastX;
    private int              lastY;
    private int              startX;
    private int              startY;
    private int              endX;
    private int              endY;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Filled once by getWH at construction from BaseVKeyViewHelper's static fields, so later
     * changes to those fields are not seen by this view.
     */
    private int screenHeight, screenWidth;

    //需要给外界获取View高度
    public float vHeight;
    public float vWidth;
    /**
     * Refreshed at the start of every touch event and by the post in init, because the size is 0
     * until the view has been laid out.
     */
    public int mViewHeight;
    public int mViewWidth;

    private OnCusKeyViewClickListener mLister;
    //摁下移动监听
    private OnCusKeyViewMoveListener mMoveListener;

    /**
     * When false, move events are ignored and ACTION_UP returns false, so each up reaches
     * onTouchEvent and the click listener.
     */
    public boolean mCanTouchMove = true;//是否可以拖动


    protected int gameDpadRockerTouchType;
    protected int gameDpadRockAngleMode; //扇形的角度模式;

    /**
     * Set by any accepted move; nothing in this class sets it back to false, so once true every
     * later ACTION_UP runs the snap-and-commit branch.
     */
    private boolean isMoved = false;

    public CustomKeyView(Context context) {
        super(context);
        init();
    }

    public CustomKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isFling() {
        return isFling;
    }

    public void setFling(boolean fling) {
        this.isFling = fling;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        // Text size is 12 + (size - 5) * 1.5: size 5 gives 12, the default 6 gives 13.5, and 10
        // gives 19.5; the label is then rebuilt so its text matches the new size.
        setTextSize((float) (12f + (size-5)*0.1*15));
        setGroupKeyState(groupKeyState);
    }

    public boolean isLongPress() {
        return isLongPress;
    }

    public void setLongPress(boolean longPress) {
        this.isLongPress = longPress;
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

    public int getScanCode() {
        return scanCode;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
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

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        this.isContinuous = continuous;
    }

    public float getContinuousFrequency() {
        return continuousFrequency;
    }

    public void setContinuousFrequency(float continuousFrequency) {
        this.continuousFrequency = continuousFrequency;
    }

    public int getGameDpadRockerTouchType() {
        return gameDpadRockerTouchType;
    }

    public void setGameDpadRockerTouchType(int gameDpadRockerTouchType) {
        this.gameDpadRockerTouchType = gameDpadRockerTouchType;
    }

    public int getGameDpadRockAngleMode() {
        return gameDpadRockAngleMode;
    }

    public void setGameDpadRockAngleMode(int gameDpadRockAngleMode) {
        this.gameDpadRockAngleMode = gameDpadRockAngleMode;
    }

    public float getRockAngleSensitivity() {
        return rockAngleSensitivity;
    }

    public void setRockAngleSensitivity(float rockAngleSensitivity) {
        this.rockAngleSensitivity = rockAngleSensitivity;
    }

    public void setOnCusKeyViewClickListener(OnCusKeyViewClickListener listener) {
        mLister = listener;
    }

    //摁下移动监听
    public void setOnMoveListener(OnCusKeyViewMoveListener listener){
        mMoveListener = listener;
    }

    public interface OnCusKeyViewClickListener {
        /**
         * 自定义VKey按钮单击回调
         */
        void onCusKeyViewClick(CustomKeyView view);
    }

    /**
     * VKeyView移动回调
     */
    public interface OnCusKeyViewMoveListener {

        void onMove(int  x,int y);
        void onDown(int x,int y);
        void onUp(int x, int y);
    }

    public void init() {
        setOnTouchListener(this);
        getWH();
        // Posted so the size and position are read after the view is attached and laid out; read
        // directly in the constructor they would all be 0.
        post(new Runnable() {
            @Override
            public void run() {
                mViewHeight = getHeight();
                mViewWidth = getWidth();
                leftMargin = getLeft();
                topMargin = getTop();
            }
        });
    }

    private void getWH() {
        screenHeight = BaseVKeyViewHelper.mActivityHeight;
        screenWidth = BaseVKeyViewHelper.mActivityWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch listener that returns true stops onTouchEvent from running, and onTouch consumes
        // down, move and cancel, so in practice this fires the click on the ACTION_UP cases where
        // onTouch returns false.
        Timber.i("onTouchEvent # " + event);
        if(mLister!=null){
            mLister.onCusKeyViewClick(this);
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mViewHeight = getHeight();
        mViewWidth = getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the delta is not affected by the view itself
                // moving under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startX = lastX;
                startY = lastY;
                if(mMoveListener!=null){
                    mMoveListener.onDown(startX,startY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mCanTouchMove) {
                    break;
                }
                isMoved = true;
                // The delta is measured from the previous event, not from the start, so each step
                // moves the view only by the new travel.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                leftMargin = view.getLeft() + dx;
                topMargin = view.getTop() + dy;

                int  right = view.getRight() + dx;
                int  bottom = view.getBottom() + dy;

                // Clamp to the activity bounds by moving the whole view: for example, width 100
                // with screenWidth 1080 and a new left of 1000 gives right 1100, so right becomes
                // 1080 and left 980.
                if (leftMargin < 0) {
                    leftMargin = 0;
                    right = leftMargin + mViewWidth;
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    leftMargin = right - mViewWidth;
                }
                if (topMargin < 0) {
                    topMargin = 0;
                    bottom = topMargin + mViewHeight;
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    topMargin = bottom - mViewHeight;
                }

                Log.e("save","custom move:"+leftMargin+" "+topMargin);
                // layout() moves the view at once without changing its params, so a parent
                // relayout before ACTION_UP would put it back at the old margins.
                view.layout(leftMargin,topMargin,right,bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if(mMoveListener!=null){
                    mMoveListener.onMove(leftMargin,topMargin);
                }
                break;
            case MotionEvent.ACTION_UP:
                Timber.d("ACTION_UP mCanTouchMove #"+mCanTouchMove);
                if (!mCanTouchMove) {
                    // Returning false passes this up event on to onTouchEvent, which fires the
                    // click listener.
                    return false;
                }
                if(isMoved) {
                    // The margins can only be committed through FrameLayout params; otherwise the
                    // event is handed to onTouchEvent as a click.
                    if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                        return false;
                    }
                    layoutParams = (android.widget.FrameLayout.LayoutParams) this.getLayoutParams();
                    Log.e("save","custom a:"+leftMargin+" "+topMargin);
                    //FrameLayout的LayoutParams
                    FrameLayout layout = (FrameLayout) getParent();//获取父容器
                    int childCount = layout.getChildCount();//获取子控件的数目
                    //子控件的参数
                    int viewLeft = -1, viewWidth = 0;
                    int viewTop = -1, viewHeight = 0;
                    //遍历子控件，找出竖直(1)和水平(2)辅助线
                    for (int i = 0; i < childCount; i++) {
                        View childView = layout.getChildAt(i);
                        if (childView instanceof SupportLineView && ((SupportLineView) childView).getOrientation() == 1) {
                            //判断View类型
                            viewLeft = ((SupportLineView) childView).getLeftMargin();
                            viewWidth = childView.getWidth();
                        }
                        if (childView instanceof SupportLineView && ((SupportLineView) childView).getOrientation() == 2) {
                            //判断View类型
                            viewTop = ((SupportLineView) childView).getTopMargin();
                            viewHeight = childView.getHeight();
                        }
                    }


                    final int threshold = 50;
                    if (viewLeft != -1) {
                        //判断Left是否相同
                        if (viewLeft + viewWidth / 2 - (leftMargin + mViewWidth) >= -(mViewWidth / 2)
                                && (viewLeft + viewWidth / 2 - (leftMargin + mViewWidth)) < threshold) {
                            leftMargin = viewLeft + viewWidth / 2 - mViewWidth;
                        } else if (leftMargin - (viewLeft + viewWidth / 2) >= -(mViewWidth / 2)
                                && (leftMargin - (viewLeft + viewWidth / 2)) < threshold) {
                            leftMargin = viewLeft + viewWidth / 2;
                        }

                    }

                    if (viewTop != -1) {
                        //判断Top是否相同
                        if (viewTop + viewHeight / 2 - (topMargin + mViewHeight) >= -(mViewHeight / 2)
                                && (viewTop + viewHeight / 2 - (topMargin + mViewHeight)) < threshold) {
                            topMargin = viewTop + viewHeight / 2 - mViewHeight;
                        } else if (topMargin - (viewTop + viewHeight / 2) >= -(mViewHeight / 2)
                                && (topMargin - (viewTop + viewHeight / 2)) < threshold) {
                            topMargin = viewTop + viewHeight / 2;
                        }

                    }

                    // Writing the margins into the params keeps the dragged and snapped position
                    // across later layout passes.
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.topMargin = topMargin;

                    Log.e("save","custom b:"+leftMargin+" "+topMargin);

                    this.setLayoutParams(layoutParams);

                }
                endX = (int) event.getRawX();
                endY = (int) event.getRawY();
                // Ending within 1 pixel of the down point counts as a tap: onUp is skipped and
                // false is returned so onTouchEvent fires the click. This test runs after the
                // commit above.
                int step = 1;
                if (Math.abs(startX - endX)<step &&
                        Math.abs(startY - endY)<step){

                    return false;
                }

                // onUp gets the raw finger position, while onMove gets the view's new margins.
                if(mMoveListener!=null){
                    mMoveListener.onUp(endX,endY);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CustomKeyView{" +
                "leftMargin=" + leftMargin +
                ", topMargin=" + topMargin +
                ", keyType=" + keyType +
                ", rockType=" + rockType +
                ", scanCode=" + scanCode +
                ", isLongPress=" + isLongPress +
                ", isFling=" + isFling +
                ", size=" + size +
                ", isContinuous=" + isContinuous +
                ", continuousFrequency=" + continuousFrequency +
                ", keyMode=" + keyMode +
                ", tag='" + tag + '\'' +
                ", isCombination=" + isCombination +
                ", combination=" + combination +
                ", isGroupKey=" + isGroupKey +
                ", groupId=" + groupId +
                ", groupKeyState=" + groupKeyState +
                ", mMoveListener=" + mMoveListener +
                ", mCanTouchMove=" + mCanTouchMove +
                ", gameDpadRockerTouchType=" + gameDpadRockerTouchType +
                '}';
    }
}
