// Stand-in for NewbieGuide (com.app.hubert.guide.core.Controller), which no registry serves: puts
// the guide's overlay over the anchor (or the whole window), shows one page at a time (dimmed
// background with the highlights cut out, the page's layout, the hints beside the highlights),
// moves between pages and removes the guide, reporting to the builder's listeners.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private GuideLayout guideLayout;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    /** Adds the overlay and shows page 0; skipped when the label was shown before and not alwaysShow. */
    void show() {
        Activity activity = builder.activity;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.label != null && !builder.alwaysShow && prefs.getInt(builder.label, 0) > 0) {
            return;
        }
        if (guideLayout != null || builder.guidePages.isEmpty()) {
            return;
        }
        ViewGroup parent = builder.anchor instanceof ViewGroup
                ? (ViewGroup) builder.anchor
                : (ViewGroup) activity.getWindow().getDecorView();
        guideLayout = new GuideLayout(activity);
        parent.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.label != null) {
            prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        }
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    /** Shows the page at this zero-based index; does nothing once the guide is removed. */
    public void showPage(int position) {
        if (guideLayout == null) {
            return;
        }
        if (position < 0 || position >= builder.guidePages.size()) {
            throw new IllegalArgumentException("No guide page " + position + " of " + builder.guidePages.size());
        }
        current = position;
        guideLayout.setPage(builder.guidePages.get(position));
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(position);
        }
    }

    /** Takes the guide off screen and reports it removed. */
    public void remove() {
        if (guideLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) {
            parent.removeView(guideLayout);
        }
        guideLayout = null;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    private void showNextOrRemove() {
        if (current + 1 < builder.guidePages.size()) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /** The overlay: dims everything but the page's highlights and takes every touch. */
    private class GuideLayout extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private GuidePage page;
        private final List<RectF> bounds = new ArrayList<>();
        private float downX, downY;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void setPage(GuidePage newPage) {
            page = newPage;
            removeAllViews();
            bounds.clear();
            for (HighLight highLight : page.getHighLights()) {
                bounds.add(highLight.getBounds(this));
            }
            if (page.getLayoutResId() != 0) {
                View view = LayoutInflater.from(getContext()).inflate(page.getLayoutResId(), this, false);
                addView(view);
                for (int id : page.getClickToDismissIds()) {
                    View target = view.findViewById(id);
                    if (target != null) {
                        target.setOnClickListener(v -> showNextOrRemove());
                    }
                }
                if (page.getOnLayoutInflatedListener() != null) {
                    page.getOnLayoutInflatedListener().onLayoutInflated(view, Controller.this);
                }
            }
            List<HighLight> highLights = page.getHighLights();
            for (int i = 0; i < highLights.size(); i++) {
                HighlightOptions options = highLights.get(i).getOptions();
                if (options != null && options.relativeGuide != null) {
                    addView(options.relativeGuide.createGuideView(this, Controller.this, bounds.get(i)));
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (page == null) {
                return;
            }
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // The overlay is always filled with this one fixed dim colour in this stub, unlike
            // NewbieGuide, where a page can set its own background colour and the guide paints
            // that colour instead.
            canvas.drawColor(GuidePage.DEFAULT_BACKGROUND_COLOR);
            List<HighLight> highLights = page.getHighLights();
            for (int i = 0; i < highLights.size(); i++) {
                HighLight highLight = highLights.get(i);
                RectF r = bounds.get(i);
                switch (highLight.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, clearPaint);
                        break;
                    case OVAL:
                        canvas.drawOval(r, clearPaint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(r, highLight.getRound(), highLight.getRound(), clearPaint);
                        break;
                    default:
                        canvas.drawRect(r, clearPaint);
                        break;
                }
            }
            canvas.restoreToCount(save);
            for (int i = 0; i < highLights.size(); i++) {
                HighlightOptions options = highLights.get(i).getOptions();
                if (options != null && options.onHighlightDrewListener != null) {
                    options.onHighlightDrewListener.onHighlightDrew(canvas, bounds.get(i));
                }
            }
        }

        /** A tap on a highlight goes to its click handler; elsewhere it moves on if the page allows. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && page != null) {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (dx * dx + dy * dy <= touchSlop * touchSlop) {
                    onTap(event.getX(), event.getY());
                }
            }
            return true;
        }

        private void onTap(float x, float y) {
            List<HighLight> highLights = page.getHighLights();
            for (int i = 0; i < highLights.size(); i++) {
                HighlightOptions options = highLights.get(i).getOptions();
                if (options != null && options.onClickListener != null && bounds.get(i).contains(x, y)) {
                    options.onClickListener.onClick(this);
                    return;
                }
            }
            if (page.isEverywhereCancelable()) {
                showNextOrRemove();
            }
        }
    }
}
