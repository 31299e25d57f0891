package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

/**
 * 退出排队确认弹框. JConnectHelper fills tv_msg (people ahead), tv_msg1 (wait time) and shows
 * tv_tip only when the float-ball permission is missing, all through iCustomData so the values
 * survive until the dialog is inflated.
 */
public class LineUpExitDialog extends DialogUtil.CenterDialog {
    CallBack mCallBack;

    public LineUpExitDialog(Activity activity) {
        super(activity, R.layout.layout_dialog_lineup_exit);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // 退出排队: dismissed first, then the owner cancels the queue and closes the queue dialog.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) mCallBack.onCancel();
            }
        });

        // 继续排队: only closes this dialog; the queue and its dialog stay as they are.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onCancel();
    }
}
