/*
 * Builds a centered confirm/cancel dialog with caller-supplied title, content and button texts,
 * plus a toggle row whose state, isNoMore, is passed to whichever CallBack method matches the
 * pressed button. The texts and CallBack come from the six-argument constructor and are applied in
 * onCreate. Both buttons report the current flag and then dismiss.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class NoMoreDialog extends DialogUtil.CenterDialog {
    String strTitle;
    String strContent;
    String strConfirm;
    String strCancel;

    /**
     * Leaves every text and the CallBack null, so the views get null text and the buttons only
     * dismiss, unless the package-visible fields are set before onCreate runs.
     */
    public NoMoreDialog(@NonNull Context context) {
        super(context, R.layout.dialog_no_more);

    }

    public NoMoreDialog(@NonNull Context context, String strTitle, String strContent, String strConfirm, String strCancel, CallBack mCallBack) {
        super(context, R.layout.dialog_no_more);
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strCancel = strCancel;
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

        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setText(strCancel);

        // The CallBack is called before dismiss() and receives the flag as it stands at the moment
        // of the tap.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mCallBack != null) mCallBack.onConfirm(isNoMore);
            dismiss();
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mCallBack != null) mCallBack.onCancel(isNoMore);
            dismiss();
        });

        // Each tap flips isNoMore and swaps the iv_select image to match, e.g. false to true shows
        // fav_agree_select.
        findViewById(R.id.ll_no_more).setOnClickListener(v -> {
            isNoMore = !isNoMore;
            ((ImageView) findViewById(R.id.iv_select)).setImageResource(isNoMore ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        });
    }

    CallBack mCallBack;
    /**
     * Public so callers can read the choice after the dialog closes; it starts false.
     */
    public boolean isNoMore;

    public interface CallBack {
        void onConfirm(boolean isNoMore);

        void onCancel(boolean isNoMore);
    }
}
