/*
 * A guide line view that the user can drag within the screen unless it is locked. Screen size
 * comes from the default display, using its real size on KitKat and later. onTouch moves the view
 * with layout() on each move and writes the final margins into its MarginLayoutParams on up.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.soltenex.android.JiLibApplication;

import timber.log.Timber;

public class CustomLineView extends View implements View.OnTouchListener {
    /**
     * 当前View左顶点的外边距
     */
    protected int leftMargin;
    protected int topMargin;

    /**
     * 快速拖动
     */
    private int lastX;
    private int lastY;
    private int startX;
    private int endX;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int screenHeight, screenWidth;

    private int mOrientation;//水平方向还是垂直方向

    public int mViewHeight;
    public int mViewWidth;

    /**
     * When true, move events are ignored, but down and up still run.
     */
    private boolean isLock;//是否锁定

    private boolean isMoved = false;


    public CustomLineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        getWH();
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
        WindowManager wm = (WindowManager) JiLibApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getRealSize includes system decoration areas, so the line can be dragged over them;
            // older versions use getSize, which leaves them out.
            display.getRealSize(point);
        }else {
            display.getSize(point);
        }
        screenHeight = point.y;
        screenWidth = point.x;
    }

    public void setLock(boolean lock){
        isLock = lock;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Timber.d("Line onTouch");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startX = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLock) break;
                isMoved = true;
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                leftMargin = view.getLeft() + dx;
                topMargin = view.getTop() + dy;

                int  right = view.getRight() + dx;
                int  bottom = view.getBottom() + dy;

                if (leftMargin < 0) {
                    leftMargin = 0;
                    // Horizontal clamping uses the cached mViewWidth, while vertical clamping uses
                    // the live view.getHeight().
                    right = leftMargin + mViewWidth;
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    leftMargin = right - mViewWidth;
                }
                if (topMargin < 0) {
                    topMargin = 0;
                    bottom = topMargin + view.getHeight();
                }
                if (bottom > screenHeight ) {
                    bottom = screenHeight;
                    topMargin = bottom - view.getHeight();
                }

                Timber.d("layout: "+ leftMargin + " " + topMargin);
                view.layout(leftMargin, topMargin, right, bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                if(isMoved) {
                    // The parent's params must be MarginLayoutParams for this cast.
                    layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                    layoutParams.topMargin = topMargin;

                    layoutParams.leftMargin = leftMargin;

                    this.setLayoutParams(layoutParams);
                }
                endX = (int) event.getRawX();
                int step = 6;
                // Only horizontal travel is checked: an up less than 6 pixels left or right of the
                // down point returns false, even after a long vertical drag.
                if (Math.abs(startX - endX) < step){
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }
}
