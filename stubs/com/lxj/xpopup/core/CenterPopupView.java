// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView), which no registry serves: a popup
// whose content sits in the middle of the window, at most 80% of its width unless
// popupInfo.maxWidth says otherwise, and grows in from slightly smaller.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public abstract class CenterPopupView extends BasePopupView {
    private static final float START_SCALE = 0.85f;

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth : (int) (getHostWidth() * 0.8f);
    }

    @Override
    protected void doShowAnimation(Runnable endAction) {
        popupContentView.setScaleX(START_SCALE);
        popupContentView.setScaleY(START_SCALE);
        popupContentView.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
        super.doShowAnimation(endAction);
    }

    @Override
    protected void doDismissAnimation(Runnable endAction) {
        popupContentView.animate().scaleX(START_SCALE).scaleY(START_SCALE).setDuration(ANIMATION_DURATION).start();
        super.doDismissAnimation(endAction);
    }
}
