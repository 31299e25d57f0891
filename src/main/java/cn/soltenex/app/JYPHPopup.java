/*
 * Static factories for the app's dialogs, each built through a fresh DialogUtil. showOrdinary
 * returns a centered dialog that closes on an outside touch or a back press. The three mouse-guide
 * factories build full-screen view-mode dialogs that ignore both, and they show the dialog before
 * returning it. The two second-step guides run a ten-second countdown in tv_count. When it reaches
 * zero, the countdown dismisses the dialog and calls the close listener, the same path as tapping
 * tv_count.
 */
package cn.soltenex.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.util.DialogUtil;

import com.blankj.utilcode.util.SpanUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class JYPHPopup {
    public static DialogUtil.CenterDialog showOrdinary(Activity context, CharSequence content, String cancel , String confirm, View.OnClickListener confirmListener, View.OnClickListener closeListener) {
        int layoutId = R.layout.im_ji_dialog;
        DialogUtil dialogUtil = new DialogUtil();
        // The title is empty, and confirm is passed before cancel, the reverse of this method's
        // parameter order. Unlike the guide factories, this one does not show the dialog.
        DialogUtil.CenterDialog dialog = dialogUtil.createJiDialog(context, layoutId, "", content, confirm, cancel,confirmListener, closeListener);
        dialog.popupInfo.isDismissOnTouchOutside = true;
        dialog.popupInfo.isDismissOnBackPressed = true;
        return dialog;
    }

    public static DialogUtil.FullDialog showMouseGuide(Activity context, View.OnClickListener cardListener, View.OnClickListener sbListener) {
        int layoutId = R.layout.dialog_mouse_guide_1;
        DialogUtil dialogUtil = new DialogUtil();
        DialogUtil.FullDialog mPopupView = dialogUtil.createFullDialog(context, layoutId);
        mPopupView.popupInfo.isViewMode = true;
        // With outside-touch and back-press dismissal off, the dialog stays until code dismisses
        // it, here from the callers' listeners.
        mPopupView.popupInfo.isDismissOnTouchOutside = false;
        mPopupView.popupInfo.isDismissOnBackPressed = false;

        mPopupView.iCustomData.addClickListener(R.id.cl_ck, cardListener);
        mPopupView.iCustomData.addClickListener(R.id.cl_sb, sbListener);

        mPopupView.show();
        return mPopupView;
    }

    public static DialogUtil.FullDialog showMouseGuideSb(Activity context, View.OnClickListener backListener, View.OnClickListener closeListener) {
        int layoutId = R.layout.dialog_mouse_guide_2;
        DialogUtil dialogUtil = new DialogUtil();
        DialogUtil.FullDialog mPopupView = dialogUtil.createFullDialog(context, layoutId);
        mPopupView.popupInfo.isViewMode = true;
        mPopupView.popupInfo.isDismissOnTouchOutside = false;
        mPopupView.popupInfo.isDismissOnBackPressed = false;
        // Tapping tv_count dismisses this dialog before calling the caller's close listener, which
        // receives the tapped view.
        mPopupView.iCustomData.addClickListener(R.id.tv_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
                closeListener.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.ll_back, backListener);
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback(){
            // The countdown state lives in the callback, so it persists across shows of this
            // dialog.
            int count = 10;
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);
                final TextView tv_count = popupView.findViewById(R.id.tv_count);
                mPopupView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Each run shows the current count, decrements it and reposts itself one
                        // second later. Starting from 10, the numbers 10 down to 1 appear. The
                        // eleventh run, about ten seconds in, sees 0, resets count to 10 for a
                        // later show, dismisses the dialog and calls the close listener with
                        // tv_count. If tv_count is missing, the runnable stops without reposting,
                        // so no auto-close happens.
                        if (count > 0) {
                            if (tv_count != null) {
                                tv_count.setText(new SpanUtils().append(count + "秒后").append("开始使用").setForegroundColor(Color.parseColor("#2C5FF9")).create());
                                count--;
                                tv_count.postDelayed(this, 1000);
                            }
                        } else {
                            count = 10;
                            popupView.dismiss();
                            closeListener.onClick(tv_count);
                        }
                    }
                });
            }
        };

        mPopupView.show();
        return mPopupView;
    }

    public static DialogUtil.FullDialog showMouseGuideCk(Activity context, View.OnClickListener backListener, View.OnClickListener closeListener) {
        int layoutId = R.layout.dialog_mouse_guide_3;
        DialogUtil dialogUtil = new DialogUtil();
        DialogUtil.FullDialog mPopupView = dialogUtil.createFullDialog(context, layoutId);
        mPopupView.popupInfo.isViewMode = true;
        mPopupView.popupInfo.isDismissOnTouchOutside = false;
        mPopupView.popupInfo.isDismissOnBackPressed = false;
        mPopupView.iCustomData.addClickListener(R.id.tv_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
                closeListener.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.ll_back, backListener);
        // Same countdown and close behaviour as showMouseGuideSb, using a different layout.
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback(){
            int count = 10;
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);
                final TextView tv_count = popupView.findViewById(R.id.tv_count);
                mPopupView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (count > 0) {
                            if (tv_count != null) {
                                tv_count.setText(new SpanUtils().append(count + "秒后").append("开始使用").setForegroundColor(Color.parseColor("#2C5FF9")).create());
                                count--;
                                tv_count.postDelayed(this, 1000);
                            }
                        } else {
                            count = 10;
                            popupView.dismiss();
                            closeListener.onClick(tv_count);
                        }
                    }
                });
            }
        };
        mPopupView.show();
        return mPopupView;
    }
}
