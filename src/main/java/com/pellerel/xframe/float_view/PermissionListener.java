/*
 * Result callbacks for the floating-window permission request; FloatViewManager implements both.
 */
package com.pellerel.xframe.float_view;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
