/*
 * Centered two-button dialog: cancel only dismisses, while auth dismisses and then calls
 * CallBack.onAuth if a callback was set.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class AntiAddictionDialog extends DialogUtil.CenterDialog {


    public AntiAddictionDialog(Context context) {
        super(context, R.layout.layout_dialog_anti_addiction);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionDialog.this.dismiss();
            }
        });


        findViewById(R.id.tv_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionDialog.this.dismiss();
                // The dialog is dismissed before onAuth runs.
                if (mCallBack != null)mCallBack.onAuth();
            }
        });
    }

    /**
     * Optional; with no callback, the auth button only closes the dialog.
     */
    CallBack mCallBack;
    public AntiAddictionDialog setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public interface CallBack {
        void onAuth();
    }

}
