// Stand-in for NewbieGuide (com.app.hubert.guide.model.HighLight), which no registry serves: one
// area of a guide page cut out of the dimmed overlay, given as a view or a rectangle, with its shape.
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.app.hubert.guide.util.ViewUtils;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View view;
    private final RectF rectF;
    private final Shape shape;
    private final int round;
    private final HighlightOptions options;

    /** view is measured when the page is shown; rectF is taken as given, in the guide's coordinates. */
    HighLight(View view, RectF rectF, Shape shape, int round, HighlightOptions options) {
        this.view = view;
        this.rectF = rectF;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.round = round;
        this.options = options;
    }

    public Shape getShape() {
        return shape;
    }

    /** Corner radius in px of a ROUND_RECTANGLE. */
    public int getRound() {
        return round;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /**
     * The area cut out, in guideRoot's coordinates: a circle's bounding square (centred on the
     * target, side the target's longer side), otherwise the target's bounds.
     */
    public RectF getBounds(View guideRoot) {
        RectF r;
        if (view != null) {
            Rect loc = ViewUtils.getLocationInView(guideRoot, view);
            r = new RectF(loc);
        } else {
            r = new RectF(rectF);
        }
        if (shape == Shape.CIRCLE) {
            float radius = Math.max(r.width(), r.height()) / 2f;
            float cx = r.centerX();
            float cy = r.centerY();
            r.set(cx - radius, cy - radius, cx + radius, cy + radius);
        }
        return r;
    }
}
