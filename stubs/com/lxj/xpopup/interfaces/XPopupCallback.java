// Stand-in for XPopup (com.lxj.xpopup.interfaces.XPopupCallback), which no registry serves:
// the events a popup reports over its life, from creation to dismissal.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {

    /** The popup's layout was inflated and its onCreate ran; called once per popup. */
    void onCreated(BasePopupView popupView);

    /** Called on every show, before the popup is attached. */
    void beforeShow(BasePopupView popupView);

    /** The show animation ended and the popup is fully on screen. */
    void onShow(BasePopupView popupView);

    /** The popup is off screen. */
    void onDismiss(BasePopupView popupView);

    /** Called when the dismissal starts, before the exit animation. */
    void beforeDismiss(BasePopupView popupView);

    /** Back key while showing. Return true to consume it; false lets the popup apply its own rule. */
    boolean onBackPressed(BasePopupView popupView);

    /** A tap landed outside the popup's content. */
    void onClickOutside(BasePopupView popupView);

    /**
     * A bottom popup is being dragged: value is the drag distance in px, percent that distance over
     * the content height, isScrollUp whether the last move went up.
     */
    void onDrag(BasePopupView popupView, int value, float percent, boolean isScrollUp);

    /** The soft keyboard height changed while showing (0 when it closed). */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
