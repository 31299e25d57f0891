/*
 * Centered queue dialog whose close, cancel and change-server buttons forward to an optional
 * CallBack. A VIP prompt appears only when JPersenter.mVipLevel is zero or below.
 */
package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

/**
 * 排队弹框
 */
public class LineUpDialog extends DialogUtil.CenterDialog {
    CallBack mCallBack;

    public LineUpDialog(Activity activity) {
        super(activity, R.layout.layout_dialog_lineup_in);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The level is read once, at creation, so a change while the dialog is open does not
        // update it. A positive level hides iv_vip and leaves it without a listener.
        if (JPersenter.mVipLevel > 0) {
            findViewById(R.id.iv_vip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mCallBack != null) mCallBack.onVip();
                }
            });
        }

        // Close notifies the callback before dismissing; the VIP and change-server buttons dismiss
        // first.
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) mCallBack.onClose();
                dismiss();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this one does not call dismiss(), so the dialog stays
                // up unless the callback closes it.
                if (mCallBack != null) mCallBack.onCancel();
            }
        });

        findViewById(R.id.tv_change_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) mCallBack.onChangeServer();
            }
        });
    }

    /**
     * Returns void, so unlike the other dialogs' setCallBack it cannot be chained. The listeners
     * read mCallBack at tap time, so it only needs to be set before a tap.
     */
    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onCancel();

        void onClose();

        void onVip();

        void onChangeServer();
    }
}
