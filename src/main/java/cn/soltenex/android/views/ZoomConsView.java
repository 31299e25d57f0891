/*
 * A floating control panel that inflates five icon buttons and a title, and can be dragged within
 * the screen bounds. One onTouch handler serves both the container and every icon. DOWN records
 * raw coordinates and shows the pressed drawable, MOVE shifts the panel with layout() and clamps
 * it to the screen, and UP or CANCEL restores the normal drawable and reports a click if the
 * finger did not travel. Screen bounds come only from setScreenSize, and they stay zero until it
 * is called.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.soltenex.android.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/*************************************************************************
 * <p>
 * 功能描述:悬浮框View
 * <p>
 **************************************************************************/
public class ZoomConsView extends FrameLayout implements View.OnTouchListener {
    View mView;
    public boolean isOpenHandScale = true;

    Context mContext;
    /**
     * Parallel lists: the icon at index i in mViewLists uses normals.get(i) when idle and
     * presseds.get(i) while touched, so all three must be appended in the same order.
     */
    List<View> mViewLists;
    List<Integer> normals;
    List<Integer> presseds;
    private int lastX, lastY;
    private int left, top;
    private int screenWidth;
    private int screenHeight;
    int mViewWidth, mViewHeight;
    /**
     * Set once horizontal travel passes 6 pixels; it suppresses the click on release and is
     * cleared at the end of each gesture.
     */
    boolean isMoved;
    private ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Margins captured when the panel is hidden, so they can be restored when it is shown again.
     */
    private int mLeft, mTop, mBottom, mRight;
    TextView tv_title;

    public ZoomConsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ZoomConsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ZoomConsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    private void init() {
        mView = inflate(mContext, R.layout.layout_zoom_cons, this);
        normals = new ArrayList<>();
        presseds = new ArrayList<>();
        mViewLists = new ArrayList<>();
        mViewLists.add(findViewById(R.id.iv_zoom_hand));
        normals.add(R.drawable.iv_zoom_hand);
        presseds.add(R.drawable.iv_zoom_hand_down);
        mViewLists.add(findViewById(R.id.iv_zoom_big));
        normals.add(R.drawable.iv_zoom_big);
        presseds.add(R.drawable.iv_zoom_big_down);
        mViewLists.add(findViewById(R.id.iv_zoom_small));
        normals.add(R.drawable.iv_zoom_small);
        presseds.add(R.drawable.iv_zoom_small_down);
        mViewLists.add(findViewById(R.id.iv_zoom_set));
        normals.add(R.drawable.iv_zoom_set);
        presseds.add(R.drawable.iv_zoom_set_down);
        mViewLists.add(findViewById(R.id.iv_zoom_reset));
        normals.add(R.drawable.iv_zoom_reset);
        presseds.add(R.drawable.iv_zoom_reset_down);

        tv_title = findViewById(R.id.tv_title);

        for (View v : mViewLists) {
            v.setOnTouchListener(this);
        }
        setOnTouchListener(this);
        // Posted so it runs after the view has been laid out and getWidth() is nonzero. It places
        // the panel at the top, 100 pixels short of the right edge; with screenWidth 1080 and
        // width 200, leftMargin becomes 780. It also assigns layoutParams, which
        // setZoomConsVisibility needs, and it requires a parent whose params are
        // MarginLayoutParams.
        post(new Runnable() {
            @Override
            public void run() {
                mViewWidth = getWidth();
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.topMargin = 0;
                left = screenWidth - getWidth() - 100;
                layoutParams.leftMargin = screenWidth - getWidth() - 100;
            }
        });
    }

    /**
     * 设置icon显示和隐藏
     */
    public void setZoomConsVisibility(boolean visibility) {
        if (visibility) {
            setVisibility(VISIBLE);
            layoutParams.topMargin = mTop;
            layoutParams.leftMargin = mLeft;
            layoutParams.rightMargin = mRight;
            layoutParams.bottomMargin = mBottom;
            setLayoutParams(layoutParams);
        } else {
            mLeft = layoutParams.leftMargin;
            mTop = layoutParams.topMargin;
            mBottom = layoutParams.bottomMargin;
            mRight = layoutParams.rightMargin;
            setVisibility(INVISIBLE);
        }
    }

    /**
     * 点击手移
     * 按下图片：R.drawable.iv_zoom_hand_down
     * 正常图片：R.drawable.iv_zoom_hand
     */
    public void setIvZoomHand() {
        // Brings the hand icon's background in line with isOpenHandScale, showing the pressed
        // image while it is on.
        for (View v : mViewLists) {
            if (v.getId() == R.id.iv_zoom_hand) {
                v.setBackgroundResource(isOpenHandScale ? R.drawable.iv_zoom_hand_down : R.drawable.iv_zoom_hand);
            }
        }
    }

    private void onClick(View view) {
        if (view.getId() == R.id.iv_zoom_hand) {
            // Toggled before the listener runs, so the listener sees the new state.
            isOpenHandScale = !isOpenHandScale;
            view.setBackgroundResource(isOpenHandScale ? R.drawable.iv_zoom_hand_down : R.drawable.iv_zoom_hand);
        }
        if (mClick != null) {
            mClick.onClick(view);
        }
    }

    public void setScreenSize(int width, int height) {
        screenHeight = height;
        screenWidth = width;
    }

    public void setTextScale(String scale) {
        tv_title.setText("当前屏幕比例：" + scale);
    }

    public interface ZoomClick {
        void onClick(View v);
    }

    private ZoomClick mClick;

    public void setClick(ZoomClick click) {
        mClick = click;
    }


    /**
     * Only horizontal travel is measured, so a purely vertical drag never sets isMoved and still
     * counts as a click.
     */
    private int startX;
    private int endX;
    private long lastDownTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                //记录手指按下的位置
                startX = lastX;
                // A touch on the container itself is not in the list, so no drawable changes.
                if (mViewLists.contains(v)) {
                    int indexOf = mViewLists.indexOf(v);
                    v.setBackgroundResource(presseds.get(indexOf));
                }
                lastDownTime = System.currentTimeMillis();//按下时的时间戳
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // 获取手指当前的位置
                    endX = (int) event.getRawX();
                    // For example, startX 500 and endX 507 give 7, which is more than 6, so the
                    // gesture counts as a move.
                    if (Math.abs(startX - endX) > 6) {
                        //如果手指的移动距离大于6个像素点，我们认为是移动了
                        isMoved = true;
                        if (mViewLists.contains(v)) {
                            int indexOf = mViewLists.indexOf(v);
                            v.setBackgroundResource(normals.get(indexOf));
                        }
                    }
                    // 计算偏移量
                    int offSetX = (int) event.getRawX() - lastX;
                    int offSetY = (int) event.getRawY() - lastY;

                    //layout方法里面又四个参数，view的四个点，左、上、右、下。
                    left = getLeft() + offSetX;
                    top = getTop() + offSetY;
                    int lastBottom = getBottom() + offSetY;
                    int lastRight = getRight() + offSetX;
                    /*
                     * 下面判断移动是否超出屏幕
                     * */
                    if (left < 0) {
                        left = 0;
                        lastRight = left + mViewWidth;
                    }

                    if (lastRight > screenWidth) {
                        lastRight = screenWidth;
                        left = lastRight - mViewWidth;
                    }

                    if (top < 0) {
                        top = 0;
                        lastBottom = top + getHeight();
                    }

                    if (lastBottom > screenHeight) {
                        lastBottom = screenHeight;
                        top = lastBottom - getHeight();
                    }

                    Timber.d("move:" + left + " " + top + " " + lastRight + " " + lastBottom);
                    this.layout(left, top, lastRight, lastBottom);
                    // 记录移动后的位置
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mViewLists.contains(v)) {
                    // A release counts as a click only if there was no drag. onClick, including
                    // the hand toggle, runs only while a listener is set.
                    if (!isMoved) {
                        int indexOf = mViewLists.indexOf(v);
                        v.setBackgroundResource(normals.get(indexOf));
                        if (mClick != null) {
                            onClick(v);
                        }
                    }
                }
                isMoved = false;
                break;
        }

        // Consuming every event keeps DOWN accepted, so the MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }
}
