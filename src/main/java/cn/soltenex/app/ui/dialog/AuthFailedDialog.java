/*
 * Centered two-button dialog that reports confirm or cancel through CallBack, then dismisses
 * itself.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class AuthFailedDialog extends DialogUtil.CenterDialog {


    public AuthFailedDialog(Context context) {
        super(context, R.layout.auth_failed_dialog);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons notify the callback before dismissing, so the handler runs while
                // the dialog is still showing.
                if (mCallBack != null) mCallBack.onConfirm();
                AuthFailedDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) mCallBack.onCancel();
                AuthFailedDialog.this.dismiss();
            }
        });
    }

    /**
     * Optional; with no callback, both buttons only close the dialog.
     */
    CallBack mCallBack;
    public AuthFailedDialog setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public interface CallBack {
        void onConfirm();

        void onCancel();
    }

}
