/*
 * Holds a static map from tag to IFloatWindow and a Builder that gathers view, size, position,
 * movement and listener settings until build wraps them in a FloatWindowImpl. The map is created
 * on the first build, so get returns null both before any build and for an unknown tag. destroy
 * removes an entry before dismissing it, after which the same tag can be built again. The built
 * window keeps a reference to its Builder, so setters called after build change the listener, move
 * type and slide settings of that window.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 悬浮窗的登记表与建造入口: FloatWindow.with(context).setView(view)...setTag(tag).build()
 * 建立一个悬浮窗并按 tag 登记; 不设 tag 时为默认悬浮窗, 用 get() 取得。
 * 有悬浮窗权限且 setDesktopShow(true) 时用系统悬浮窗, 否则放在界面内容区里。
 */
public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";

    /**
     * tag -> 悬浮窗, 第一次 build 前为 null。
     */
    public static Map<String, IFloatWindow> mFloatWindowMap;

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        // A null result does not tell an unknown tag apart from a registry that has never been
        // built.
        return mFloatWindowMap == null ? null : mFloatWindowMap.get(tag);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 移除并注销 tag 对应的悬浮窗。
     */
    public static void destroy(String tag) {
        if (mFloatWindowMap == null || !mFloatWindowMap.containsKey(tag)) {
            return;
        }
        // remove returns the stored window, so dismiss runs on the instance being dropped; the
        // containsKey check above keeps it from being null.
        mFloatWindowMap.remove(tag).dismiss();
    }

    public static class Builder {
        /**
         * setWidth / setHeight / setY 的 screenType: 按屏幕宽或高的比例计算。
         */
        private static final int SCREEN_WIDTH = 0;
        private static final int SCREEN_HEIGHT = 1;
        /**
         * setMoveType 的类型 3: 可拖动, 松手后滑到最近的左 / 右边; 其它类型可拖动, 松手后停在原处。
         */
        static final int MOVE_TYPE_SLIDE = 3;

        final Context mContext;
        View mView;
        /**
         * Defaults: wrap-content size, top-start gravity at offset 0,0, slide-to-edge movement
         * with zero margins, a 300 ms slide with the animator's default interpolator, the default
         * tag and in-app display.
         */
        public int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        int mGravity = Gravity.TOP | Gravity.START;
        int mXOffset;
        int mYOffset;
        int mMoveType = MOVE_TYPE_SLIDE;
        int mSlideLeftMargin;
        int mSlideRightMargin;
        long mDuration = 300;
        TimeInterpolator mInterpolator;
        String mTag = DEFAULT_TAG;
        boolean mDesktopShow;
        ViewStateListener mViewStateListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            // The product is cut toward zero. Example: setWidth(SCREEN_WIDTH, 0.25f) gives 270 on
            // a screen 1080 or 1081 pixels wide.
            mWidth = (int) (getScreenSize(screenType) * ratio);
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            mHeight = (int) (getScreenSize(screenType) * ratio);
            return this;
        }

        public Builder setX(int x) {
            mXOffset = x;
            return this;
        }

        public Builder setY(int y) {
            mYOffset = y;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            mYOffset = (int) (getScreenSize(screenType) * ratio);
            return this;
        }

        /**
         * @param moveType         移动方式, 3 为松手后贴边
         * @param slideLeftMargin  贴左边时离左边的像素
         * @param slideRightMargin 贴右边时离右边的像素
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            mMoveType = moveType;
            mSlideLeftMargin = slideLeftMargin;
            mSlideRightMargin = slideRightMargin;
            return this;
        }

        /**
         * 贴边动画的时长(毫秒)与插值器。
         */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * 是否在应用退到桌面后仍显示(需要悬浮窗权限)。
         */
        public Builder setDesktopShow(boolean show) {
            mDesktopShow = show;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            mViewStateListener = listener;
            return this;
        }

        public int getScreenWidth() {
            return mContext.getResources().getDisplayMetrics().widthPixels;
        }

        int getScreenHeight() {
            return mContext.getResources().getDisplayMetrics().heightPixels;
        }

        private int getScreenSize(int screenType) {
            // Any screenType other than SCREEN_HEIGHT, including unknown values, uses the width.
            return screenType == SCREEN_HEIGHT ? getScreenHeight() : getScreenWidth();
        }

        /**
         * 建立并登记悬浮窗; 同一 tag 已有悬浮窗时保留原来的。
         */
        public void build() {
            // Checked before the registry is touched, so a builder with no view registers nothing.
            if (mView == null) {
                throw new IllegalArgumentException("FloatWindow needs a view");
            }
            if (mFloatWindowMap == null) {
                mFloatWindowMap = new HashMap<>();
            }
            // A build for a tag that is already taken is ignored, not replaced;
            // FloatWindow.destroy(tag) must run first to rebuild it.
            if (mFloatWindowMap.containsKey(mTag)) {
                Timber.w("FloatWindow " + mTag + " already exists");
                return;
            }
            mFloatWindowMap.put(mTag, new FloatWindowImpl(this));
        }
    }
}
