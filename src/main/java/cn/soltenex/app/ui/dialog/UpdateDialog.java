/*
 * Shows a centered dialog with a caller-supplied message and cancel/confirm buttons. Cancel only
 * dismisses; confirm dismisses and then calls the optional CallBack set through the chainable
 * setCallBack.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class UpdateDialog extends DialogUtil.CenterDialog {

    Context context;
    String content;

    public UpdateDialog(@NonNull Context context, String content) {
        super(context, R.layout.dialog_updata);
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // dismiss() is called first, so the CallBack runs after the dialog has been asked to
        // close.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onConfirm();
            }
        });

    }

    CallBack mCallBack;

    public UpdateDialog setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

    public interface CallBack {
        void onConfirm();
    }
}
