/*
 * Shows a centered dialog from the lineupok layout whose single OK view forwards the tap to an
 * optional CallBack set through setCallBack.
 */
package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class LineUpOkDialog extends DialogUtil.CenterDialog {
    public LineUpOkDialog(@NonNull Activity context) {
        super(context, R.layout.layout_dialog_lineupok);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The OK view does not dismiss the dialog; closing is left to the CallBack or the caller,
        // and with no CallBack set the tap does nothing.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack!=null) mCallBack.onOk();
            }
        });
    }

    CallBack mCallBack;
    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onOk();
    }
}
