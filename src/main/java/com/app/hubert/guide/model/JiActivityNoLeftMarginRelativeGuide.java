package com.app.hubert.guide.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * Relative guide for the in-game screen's virtual-key guide whose hint starts at the left edge of
 * the guide instead of under the highlight's left side; only the vertical placement beside the
 * highlight is kept.
 */
public class JiActivityNoLeftMarginRelativeGuide extends RelativeGuide {

    public JiActivityNoLeftMarginRelativeGuide(int layout, int gravity, int padding) {
        super(layout, gravity, padding);
    }

    @Override
    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
        marginInfo.leftMargin = 0;
    }
}
