/*
 * Shows a centered one-button message dialog with caller-supplied title, content and button text;
 * tapping the button calls the optional CallBack and then dismisses.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class TipDialog extends DialogUtil.CenterDialog {
    /**
     * CharSequence fields let styled text such as spans reach the TextViews, although the
     * constructor takes content as CharSequence but title and button as String.
     */
    CharSequence strTitle;
    CharSequence strContent;
    CharSequence strConfirm;

    /**
     * Leaves all texts and the CallBack null, so the button only dismisses unless the fields are
     * set before onCreate.
     */
    public TipDialog(@NonNull Context context) {
        super(context, R.layout.dialog_tip);
    }

    public TipDialog(@NonNull Context context, String strTitle, CharSequence strContent, String strConfirm, CallBack mCallBack) {
        super(context, R.layout.dialog_tip);
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strConfirm = strConfirm;
        this.mCallBack = mCallBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(strTitle);

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(strContent);

        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setText(strConfirm);

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mCallBack != null) mCallBack.onConfirm();
            dismiss();
        });

    }

    CallBack mCallBack;

    public interface CallBack {
        void onConfirm();
    }
}
