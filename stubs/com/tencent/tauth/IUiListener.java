/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which no package registry serves:
 * the result of a QQ sign-in, share or API call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
