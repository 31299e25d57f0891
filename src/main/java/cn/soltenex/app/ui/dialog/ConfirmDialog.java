/*
 * Shows a centered dialog with a title, a message and two buttons, passes each tap to the matching
 * CallBack method and then dismisses. The texts are held from construction and applied to the
 * views in onCreate.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class ConfirmDialog extends DialogUtil.CenterDialog {
    CharSequence strTitle;
    CharSequence strContent;
    CharSequence strConfirm;
    CharSequence strCancel;

    /**
     * Leaves the texts and callback null, so the labels are empty and both buttons only dismiss.
     */
    public ConfirmDialog(Context context) {
        super(context, R.layout.dialog_confirm);
    }

    CallBack mCallBack;

    public ConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, CallBack callBack) {
        super(context, R.layout.dialog_confirm);
        strTitle = title;
        strContent = content;
        strCancel = cancel;
        strConfirm = confirm;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(strTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(strContent);
        ((TextView) findViewById(R.id.tv_confirm)).setText(strConfirm);
        ((TextView) findViewById(R.id.tv_cancel)).setText(strCancel);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On both buttons the callback runs before dismiss; with no callback a tap only
                // closes the dialog.
                if (mCallBack != null)
                    mCallBack.onConfirm();
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null)
                    mCallBack.onCancel();
                dismiss();
            }
        });
    }


    /**
     * The second button does not have to mean cancel: ComplainDialog uses onCancel to open the
     * help screen.
     */
    public interface CallBack {
        void onConfirm();

        void onCancel();
    }
}
