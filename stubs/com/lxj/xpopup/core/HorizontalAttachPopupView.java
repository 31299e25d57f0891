// Stand-in for XPopup (com.lxj.xpopup.core.HorizontalAttachPopupView), which no registry serves: a
// popup placed beside its anchor (popupInfo.atView), on the right when it fits there or that side
// has more room, otherwise on the left, vertically centred on the anchor and kept in the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class HorizontalAttachPopupView extends BasePopupView {

    public HorizontalAttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        // Without an anchor the content is simply centred.
        return popupInfo.atView == null ? Gravity.CENTER : Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect anchor = getAnchorRectInPopup();
        View content = popupContentView;
        if (anchor == null || content == null) {
            return;
        }
        int w = content.getWidth();
        int h = content.getHeight();
        int spaceRight = getWidth() - anchor.right;
        int spaceLeft = anchor.left;
        int x = (spaceRight >= w || spaceRight >= spaceLeft) ? anchor.right : anchor.left - w;
        int y = anchor.centerY() - h / 2;
        x += popupInfo.offsetX;
        y += popupInfo.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        content.setTranslationX(x - content.getLeft());
        content.setTranslationY(y - content.getTop());
    }
}
