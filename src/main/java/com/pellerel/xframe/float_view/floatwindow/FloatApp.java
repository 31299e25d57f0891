/*
 * Hosts a float inside an Activity by adding its view to the activity's android.R.id.content
 * FrameLayout rather than to a system window. Layout params, position (mX, mY) and the last show
 * state are static, so every instance shares them, and a float created on a new screen picks up
 * the previous one's placement and hidden state. init attaches the view and applies those params
 * and coordinates. show, hide and updateShowState switch it between VISIBLE and INVISIBLE, and the
 * update methods move it while recording the new coordinates.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import timber.log.Timber;

public class FloatApp extends FloatView {
    /**
     * Last explicit show or hide across all instances; it starts true, so the first float is
     * visible.
     */
    private static boolean isCurrentShow = true;
    public static FrameLayout.LayoutParams mLayoutParams ;
    public static int mX, mY;

    public FloatApp(Context context) {
        // Each new instance replaces the shared params, dropping any size or gravity set on an
        // earlier one.
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    void setSize(int width, int height) {
        mLayoutParams.width = width;
        mLayoutParams.height = height;
    }

    @Override
    void setView(View view) {
        mView = view;
    }

    @Override
    void setGravity(int gravity, int x, int y) {
        Timber.d("setGravity:" + x  + " "+ y);
        mLayoutParams.gravity = gravity;
        // Stored in the static position, so this also moves the start point of every later float.
        mX = x;
        mY = y;
    }

    @Override
    void init(Activity activity) {
        Timber.d("init -->" + activity);
        // setView must have run first, since the view is added to the container and given params
        // here.
        attach(activity);
        mView.setLayoutParams(mLayoutParams);
        mView.setX(mX);
        mView.setY(mY);
        Timber.d("init mLayoutParams " + mLayoutParams );
        Timber.d("init mX " + mX + " mY:"+ mY);
        Timber.d("init isCurrentShow " + isCurrentShow + " "+ activity);
    }

    @Override
    boolean isShow() {
        return isShow;
    }

    @Override
    void show() {
        isCurrentShow = true;
        isShow = true;
        Timber.d("isCurrentShow --- > true");
        mView.setVisibility(View.VISIBLE);
        Timber.d("show: " + isCurrentShow );
    }

    @Override
    void hide() {
        isCurrentShow = false;
        isShow = false;
        Timber.e("isCurrentShow --- > false");
        // INVISIBLE hides the view but leaves it in its container.
        mView.setVisibility(View.INVISIBLE);

        Timber.d("hide: " + isCurrentShow);
    }

    @Override
    public void updateShowState(boolean isShow) {
        Timber.d("updateShowState: " + isCurrentShow + " " + isShow);
        mView.setX(mX);
        mView.setY(mY);
        // Example: after hide(), updateShowState(false) keeps the view INVISIBLE, while
        // updateShowState(true) shows it; the view is visible if either the last explicit call or
        // the argument says so.
        this.isShow = isCurrentShow || isShow;
        mView.setVisibility(this.isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    void dismiss() {
        // Only clears the flag; the view stays in its container.
        isShow = false;
    }


    /**
     * 绑定到activity
     */
    public FloatApp attach(Activity activity) {
        Timber.d("attach --> " + activity);
        FrameLayout frameLayout = getActivityRoot(activity);
        Timber.i("layout:" + frameLayout.getWidth() + " " + frameLayout.getHeight());
        attach(frameLayout);
        return this;
    }

    /**
     * 绑定到容器
     */
    public FloatApp attach(FrameLayout container) {
        Timber.d("attach --> " + container);
        // With no container or no view yet, only the container is recorded and nothing is added.
        if (container == null || mView == null) {
            Timber.d("attach return 1");
            mContainer = container;
            return this;
        }

        Timber.d("attach mView:" + mView);
        Timber.d("attach mView parent :" + mView.getParent());
        if (mView.getParent() == container) {
            Timber.d("attach return 2");
            return this;
        }

        // A view can have only one parent, and addView throws otherwise, so the view is first
        // removed from its old container.
        if (mView.getParent() != null) {
            Timber.d("attach removeView ");
            ((ViewGroup)mView.getParent()).removeView(mView);
        }
        mContainer = container;
        Timber.d("attach addView");
        container.addView(mView);

        return this;
    }

    /**
     * 从activity上移除
     */
    public FloatApp detach(Activity activity) {
        FrameLayout frameLayout = getActivityRoot(activity);
        detach(frameLayout);
        return this;
    }

    /**
     * 从容器移除
     */
    public FloatApp detach(FrameLayout container) {
        // Removes the view only while it is attached to a window; mContainer is cleared only when
        // it is this same container.
        if (mView != null && container != null && ViewCompat.isAttachedToWindow(mView)) {
            container.removeView(mView);
        }

        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    /**
     * 获得activity容器
     */
    private FrameLayout getActivityRoot(Activity activity) {
        // Returns null for a null activity, or when the content view cannot be found or cast.
        if (activity == null) return null;
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private FrameLayout getContainer() {
        if (mContainer == null) return null;
        return mContainer;
    }

    @Override
    public void updateXY(int x, int y) {
        // Updates the static coordinates as well, so later floats start at this spot.
        mX = x;
        mY = y;
        mView.setX(mX);
        mView.setY(mY);
    }

    @Override
    public void updateX(int x) {
        mX = x;
        mView.setX(mX);
    }

    @Override
    public void updateY(int y) {
        mY = y;
        mView.setY(mY);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    private FrameLayout mContainer;
    private View mView;
}
