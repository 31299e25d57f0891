/*
 * Picks the carrier once, in the constructor. It uses a FloatPhone when desktop display was asked
 * for and the overlay permission is held at that moment, otherwise a FloatApp, and copies size,
 * gravity, offset and view into it. show, hide, updateShow and dismiss forward to the carrier and
 * then notify the optional ViewStateListener. A drag moves the carrier through updateXY. On
 * release, slide mode animates x to the nearer side with a ValueAnimator kept in mAnimator, so a
 * new touch or dismiss can cancel it.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * FloatWindow.Builder 建出的悬浮窗: 选择承载方式(FloatPhone / FloatApp), 处理拖动和贴边。
 */
class FloatWindowImpl implements IFloatWindow {
    private final FloatWindow.Builder mB;
    private final FloatView mFloatView;
    private ValueAnimator mAnimator;

    FloatWindowImpl(FloatWindow.Builder builder) {
        mB = builder;
        if (builder.mDesktopShow && PermissionUtil.hasPermission(builder.mContext)) {
            mFloatView = new FloatPhone(builder.mContext);
        } else {
            mFloatView = new FloatApp(builder.mContext);
        }
        mFloatView.setSize(builder.mWidth, builder.mHeight);
        mFloatView.setGravity(builder.mGravity, builder.mXOffset, builder.mYOffset);
        mFloatView.setView(builder.mView);
        // Installed after the view is handed to the carrier; it replaces any OnTouchListener the
        // caller had set on the view.
        initTouchEvent();
    }

    @Override
    public void show(Activity activity) {
        mFloatView.init(activity);
        mFloatView.show();
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onShow();
        }
    }

    @Override
    public void hide(Activity activity) {
        mFloatView.hide();
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onHide();
        }
    }

    @Override
    public void updateShow(Activity activity, boolean isShow) {
        mFloatView.init(activity);
        mFloatView.updateShowState(isShow);
        // onShow fires whenever the window ends up visible, even if it already was, while a hidden
        // result sends no onHide.
        if (mFloatView.isShow() && mB.mViewStateListener != null) {
            mB.mViewStateListener.onShow();
        }
    }

    @Override
    public boolean isShowing() {
        return mFloatView.isShow();
    }

    @Override
    public View getView() {
        return mB.mView;
    }

    @Override
    public void dismiss() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFloatView.dismiss();
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onDismiss();
        }
    }

    private void initTouchEvent() {
        // Movement below the system touch slop on both axes stays a tap. Example: with a slop of
        // 16 px, a 10 px jitter neither moves the window nor swallows the click.
        final int touchSlop = ViewConfiguration.get(mB.mContext).getScaledTouchSlop();
        mB.mView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean isDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops a slide still running so its frame updates do not fight the new
                        // drag.
                        if (mAnimator != null) {
                            mAnimator.cancel();
                        }
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = mFloatView.getX();
                        startY = mFloatView.getY();
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once the slop is crossed, isDragging stays true for the rest of the
                        // gesture, so later small moves still follow the finger.
                        if (!isDragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            break;
                        }
                        isDragging = true;
                        // Raw coordinates are screen-based, so the delta does not change as the
                        // view moves. Example: down at raw x 500 with window x 40, then a move to
                        // raw x 620, gives x 160.
                        int x = startX + (int) dx;
                        int y = startY + (int) dy;
                        mFloatView.updateXY(x, y);
                        if (mB.mViewStateListener != null) {
                            mB.mViewStateListener.onPositionUpdate(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isDragging && mB.mMoveType == FloatWindow.Builder.MOVE_TYPE_SLIDE) {
                            slideToEdge(v);
                        }
                        // 拖动过就吃掉这次触摸, 不当作点击
                        return isDragging;
                    default:
                        break;
                }
                // Returning false before a drag starts leaves the events to the view's own click
                // handling; returning true once dragging claims the rest of the gesture.
                return isDragging;
            }
        });
    }

    /**
     * 松手后滑到最近的左 / 右边。
     */
    private void slideToEdge(View v) {
        int areaWidth = mB.getScreenWidth();
        // The parent's width is used once it is laid out, because an in-app window moves inside
        // its container; before layout, or with no parent, the screen width is used.
        if (v.getParent() instanceof View && ((View) v.getParent()).getWidth() > 0) {
            areaWidth = ((View) v.getParent()).getWidth();
        }
        int startX = mFloatView.getX();
        // Compares the view's centre with the area's centre. Example: area 1080 wide, view 120
        // wide at x 400: centre 460 < 540, so it goes to the left margin. At x 500 the centre is
        // 560, so it goes to 1080 - 120 - right margin.
        int endX = startX + v.getWidth() / 2 < areaWidth / 2
                ? mB.mSlideLeftMargin
                : areaWidth - v.getWidth() - mB.mSlideRightMargin;
        mAnimator = ValueAnimator.ofInt(startX, endX);
        mAnimator.setDuration(mB.mDuration);
        if (mB.mInterpolator != null) {
            mAnimator.setInterpolator(mB.mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                mFloatView.updateX(x);
                if (mB.mViewStateListener != null) {
                    mB.mViewStateListener.onPositionUpdate(x, mFloatView.getY());
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mB.mViewStateListener != null) {
                    mB.mViewStateListener.onMoveAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mB.mViewStateListener != null) {
                    mB.mViewStateListener.onMoveAnimEnd();
                }
            }
        });
        mAnimator.start();
    }
}
