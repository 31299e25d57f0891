// Stand-in for NewbieGuide (com.app.hubert.guide.model.RelativeGuide), which no registry serves: a
// hint layout placed beside a highlight, on the side gravity names (LEFT/START, TOP, RIGHT/END,
// BOTTOM) at padding px from it.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;

public class RelativeGuide {

    /** Top-left place of the hint in the guide, in px; subclasses may move it in offsetMargin. */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
    }

    private final int layout;
    private final int gravity;
    private final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Called with the inflated hint, before it is placed; subclasses bind its views here. */
    protected void onLayoutInflated(View view, Controller controller) {
        // Hook for subclasses.
    }

    /** Last say on the hint's place, after the default one beside the highlight was worked out. */
    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
        // Hook for subclasses.
    }

    /** Inflates the hint into guideRoot's coordinates next to highlight and returns it, not yet added. */
    public View createGuideView(ViewGroup guideRoot, Controller controller, RectF highlight) {
        View view = LayoutInflater.from(guideRoot.getContext()).inflate(layout, guideRoot, false);
        onLayoutInflated(view, controller);
        // The guide may not be laid out yet on its first page; it will fill its parent.
        View sizeSource = guideRoot.getWidth() > 0 || !(guideRoot.getParent() instanceof View)
                ? guideRoot : (View) guideRoot.getParent();
        int parentW = sizeSource.getWidth() > 0 ? sizeSource.getWidth()
                : guideRoot.getResources().getDisplayMetrics().widthPixels;
        int parentH = sizeSource.getHeight() > 0 ? sizeSource.getHeight()
                : guideRoot.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(parentW, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parentH, View.MeasureSpec.AT_MOST));
        MarginInfo m = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.START:
                m.leftMargin = (int) highlight.left - padding - view.getMeasuredWidth();
                m.topMargin = (int) highlight.top;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                m.leftMargin = (int) highlight.right + padding;
                m.topMargin = (int) highlight.top;
                break;
            case Gravity.TOP:
                m.leftMargin = (int) highlight.left;
                m.topMargin = (int) highlight.top - padding - view.getMeasuredHeight();
                break;
            case Gravity.BOTTOM:
                m.leftMargin = (int) highlight.left;
                m.topMargin = (int) highlight.bottom + padding;
                break;
            default:
                throw new IllegalArgumentException("RelativeGuide gravity must be a side: " + gravity);
        }
        offsetMargin(m, guideRoot, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getLayoutParams());
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = m.leftMargin;
        lp.topMargin = m.topMargin;
        view.setLayoutParams(lp);
        return view;
    }
}
