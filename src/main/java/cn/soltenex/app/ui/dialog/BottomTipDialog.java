/*
 * Shows a bottom tip with a title, body text and one confirm button, and reports the confirm tap
 * through CallBack. The texts and callback are fixed at construction and only applied to the views
 * when onCreate runs.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class BottomTipDialog extends DialogUtil.BottomDialog {
    CharSequence strTitle;
    CharSequence strContent;
    CharSequence strConfirm;

    /**
     * Loads a different layout and leaves the texts and callback null, so onCreate sets empty
     * labels and the confirm tap only dismisses.
     */
    public BottomTipDialog(Context context) {
        super(context, R.layout.dialog_tip);
    }

    CallBack mCallBack;

    public BottomTipDialog(Context context, String title, CharSequence content, String confirm, CallBack callBack) {
        super(context, R.layout.bottom_dialog_tip);
        strTitle = title;
        strContent = content;
        strConfirm = confirm;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(strTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(strContent);
        ((TextView) findViewById(R.id.tv_confirm)).setText(strConfirm);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it can still read dialog state; with no
                // callback the tap just closes the dialog.
                if (mCallBack != null)
                    mCallBack.onConfirm();
                dismiss();
            }
        });
    }


    public interface CallBack {
        void onConfirm();
    }
}
