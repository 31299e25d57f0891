// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo), which no registry serves: the settings a
// popup is shown with, filled by XPopup.Builder and readable/writable on BasePopupView.popupInfo.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    /** The back key closes the popup. */
    public boolean isDismissOnBackPressed = true;
    /** A tap outside the content closes the popup. */
    public boolean isDismissOnTouchOutside = true;
    /** Dim the activity behind the popup. */
    public boolean hasShadowBg = true;
    /** The popup window takes input focus; false leaves keys with the activity. */
    public boolean isRequestFocus = true;
    /** On show, the first EditText of the content takes focus. */
    public boolean autoFocusEditText = true;
    /** On show, the soft keyboard opens for the focused EditText. */
    public boolean autoOpenSoftInput = false;
    /** A bottom popup may be dragged down to close it. */
    public boolean enableDrag = true;
    /** Drop the popup's window after dismissal; a later show makes a new one. */
    public boolean isDestroyOnDismiss = false;
    /** Attach the popup to the activity's decor view instead of its own window. */
    public boolean isViewMode = false;
    /** The popup window also covers the navigation bar area when false. */
    public boolean hasNavigationBar = true;
    /** Anchor of an attach popup. */
    public View atView;
    /** Fixed content width in px; 0 keeps the layout's own width. */
    public int popupWidth;
    /** Upper bound of the content width in px; 0 means none. */
    public int maxWidth;
    /** Shift of the content from its place, in px. */
    public int offsetX;
    public int offsetY;
    public XPopupCallback xPopupCallback;
}
