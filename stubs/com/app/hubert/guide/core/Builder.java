// Stand-in for NewbieGuide (com.app.hubert.guide.core.Builder), which no registry serves: collects
// a guide's pages, where it is shown (anchor), its label and listeners, and shows it.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    View anchor;
    String label;
    boolean alwaysShow;
    OnGuideChangedListener onGuideChangedListener;
    OnPageChangedListener onPageChangedListener;
    public List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The guide covers this view (a ViewGroup) instead of the whole window. */
    public Builder anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Name under which the guide records that it was shown, so it shows only once. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** true: show even when the label says the guide was already shown. */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.onGuideChangedListener = listener;
        return this;
    }

    public Builder setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    /** Shows the first page (unless the label was already shown) and returns the guide's controller. */
    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
