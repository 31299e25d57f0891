// Stand-in for XPopup (com.lxj.xpopup.core.BubbleAttachPopupView), which no registry serves: a
// popup in a rounded bubble whose arrow points at its anchor (popupInfo.atView); it opens below the
// anchor when it fits there or that side has more room, otherwise above, centred on the anchor and
// kept in the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.XPopupUtils;

/**
 * Wraps the content in a frame that fills a rounded rectangle plus a triangle and pads the arrow's
 * side by arrowHeight. When measuring, the arrow goes on top (bubble below the anchor) if the room
 * below is at least the bubble height or at least anchor.top. Layout centres the bubble on the
 * anchor plus the offsets, clamps it inside the popup and moves it by translation. It then sets
 * the arrow at the anchor centre, held off the corners by radius plus half the arrow width. Both
 * steps are skipped when there is no anchor rectangle or no bubble.
 */
public abstract class BubbleAttachPopupView extends BasePopupView {
    private int bubbleBgColor = Color.WHITE;
    private int arrowWidth;
    private int arrowHeight;
    private int bubbleRadius;
    private BubbleFrame bubble;

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
        arrowWidth = XPopupUtils.dp2px(context, 10);
        arrowHeight = XPopupUtils.dp2px(context, 6);
        bubbleRadius = XPopupUtils.dp2px(context, 6);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubbleBgColor = color;
        if (bubble != null) {
            bubble.invalidate();
        }
        return this;
    }

    /** Width of the arrow's base, in px. */
    public BubbleAttachPopupView setArrowWidth(int width) {
        arrowWidth = width;
        if (bubble != null) {
            bubble.invalidate();
        }
        return this;
    }

    /** Height of the arrow, in px. */
    public BubbleAttachPopupView setArrowHeight(int height) {
        arrowHeight = height;
        if (bubble != null) {
            bubble.applyPadding();
        }
        return this;
    }

    /** Corner radius of the bubble, in px. */
    public BubbleAttachPopupView setBubbleRadius(int radius) {
        bubbleRadius = radius;
        if (bubble != null) {
            bubble.invalidate();
        }
        return this;
    }

    @Override
    protected View wrapImplView(View implView) {
        bubble = new BubbleFrame(getContext());
        bubble.addView(implView);
        bubble.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bubble;
    }

    @Override
    protected int getPopupGravity() {
        return popupInfo.atView == null ? Gravity.CENTER : Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Rect anchor = getAnchorRectInPopup();
        if (anchor == null || bubble == null) {
            return;
        }
        // Choosing the side only moves the arrow's padding between top and bottom; the size stays.
        int h = bubble.getMeasuredHeight();
        int spaceBelow = getMeasuredHeight() - anchor.bottom;
        bubble.setArrowOnTop(spaceBelow >= h || spaceBelow >= anchor.top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect anchor = getAnchorRectInPopup();
        if (anchor == null || bubble == null) {
            return;
        }
        int w = bubble.getWidth();
        int h = bubble.getHeight();
        int x = anchor.centerX() - w / 2 + popupInfo.offsetX;
        int y = (bubble.arrowOnTop ? anchor.bottom : anchor.top - h) + popupInfo.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        bubble.setTranslationX(x - bubble.getLeft());
        bubble.setTranslationY(y - bubble.getTop());
        bubble.setArrowX(anchor.centerX() - x);
    }

    /** Frame that draws the bubble and its arrow behind the popup's layout. */
    private class BubbleFrame extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path arrow = new Path();
        private final RectF body = new RectF();
        boolean arrowOnTop = true;
        private int arrowX = -1;

        BubbleFrame(Context context) {
            super(context);
            setWillNotDraw(false);
            applyPadding();
        }

        void applyPadding() {
            setPadding(0, arrowOnTop ? arrowHeight : 0, 0, arrowOnTop ? 0 : arrowHeight);
            invalidate();
        }

        void setArrowOnTop(boolean onTop) {
            if (arrowOnTop != onTop) {
                arrowOnTop = onTop;
                applyPadding();
            }
        }

        void setArrowX(int x) {
            if (arrowX != x) {
                arrowX = x;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            paint.setColor(bubbleBgColor);
            body.set(0, arrowOnTop ? arrowHeight : 0, w, arrowOnTop ? h : h - arrowHeight);
            canvas.drawRoundRect(body, bubbleRadius, bubbleRadius, paint);
            // The arrow stays clear of the rounded corners.
            float half = arrowWidth / 2f;
            float ax = arrowX < 0 ? w / 2f : arrowX;
            ax = Math.max(bubbleRadius + half, Math.min(ax, w - bubbleRadius - half));
            arrow.reset();
            if (arrowOnTop) {
                arrow.moveTo(ax - half, arrowHeight);
                arrow.lineTo(ax, 0);
                arrow.lineTo(ax + half, arrowHeight);
            } else {
                arrow.moveTo(ax - half, h - arrowHeight);
                arrow.lineTo(ax, h);
                arrow.lineTo(ax + half, h - arrowHeight);
            }
            arrow.close();
            canvas.drawPath(arrow, paint);
        }
    }
}
