// Stand-in for XPopup (com.lxj.xpopup.core.BottomPopupView), which no registry serves: a popup whose
// content sits at the bottom of the window and slides up; with popupInfo.enableDrag it can be
// dragged down (past a third of its height it closes), reporting the drag to the callback.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Puts the content at bottom centre, sliding it up from its own height on show and back down on
 * dismiss. Drag starts only when popupInfo.enableDrag is set, the popup is shown, the touch lands
 * on the content, no visible view under the touch can still scroll up, and the finger then moves
 * down more than the touch slop and more than sideways. From then each move shifts the content by
 * the finger's change, never above 0, and sends the offset and its fraction of the content height
 * to xPopupCallback.onDrag. On release or cancel, the popup dismisses past a third of the height
 * and otherwise animates back to 0.
 */
public abstract class BottomPopupView extends BasePopupView {
    private final int touchSlop;
    private boolean dragCandidate;
    private boolean dragging;
    private float dragStartX, dragStartY, lastY;

    public BottomPopupView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void doShowAnimation(Runnable endAction) {
        popupContentView.setTranslationY(popupContentView.getHeight());
        popupContentView.animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
        super.doShowAnimation(endAction);
    }

    @Override
    protected void doDismissAnimation(Runnable endAction) {
        popupContentView.animate().translationY(popupContentView.getHeight()).setDuration(ANIMATION_DURATION).start();
        super.doDismissAnimation(endAction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child took the touch: steal it once it turns into a downward drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDragStart(ev)) {
            dragging = true;
            lastY = ev.getY();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            drag(event);
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTracking(event);
        } else if (action == MotionEvent.ACTION_MOVE && isDragStart(event)) {
            dragging = true;
            lastY = event.getY();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void startTracking(MotionEvent down) {
        dragging = false;
        dragStartX = down.getX();
        dragStartY = down.getY();
        lastY = dragStartY;
        // No drag where the touched list can still scroll up: the gesture belongs to it.
        dragCandidate = popupInfo.enableDrag && isShow() && isInContent(down.getX(), down.getY())
                && !canScrollUpUnder(this, down.getX(), down.getY());
    }

    private boolean isDragStart(MotionEvent move) {
        float dy = move.getY() - dragStartY;
        float dx = move.getX() - dragStartX;
        return dragCandidate && !dragging && dy > touchSlop && dy > Math.abs(dx);
    }

    private void drag(MotionEvent event) {
        View content = popupContentView;
        int height = Math.max(content.getHeight(), 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float ty = Math.max(0f, content.getTranslationY() + (y - lastY));
                boolean isScrollUp = y < lastY;
                lastY = y;
                content.setTranslationY(ty);
                XPopupCallback cb = popupInfo.xPopupCallback;
                if (cb != null) {
                    cb.onDrag(this, (int) ty, ty / height, isScrollUp);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragCandidate = false;
                if (content.getTranslationY() > height / 3f) {
                    dismiss();
                } else {
                    content.animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
                }
                break;
            default:
                break;
        }
    }

    /** Whether a view on the path under (x, y), given in view's coordinates, can scroll up. */
    private static boolean canScrollUpUnder(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getX();
                float cy = y + group.getScrollY() - child.getY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollUpUnder(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
