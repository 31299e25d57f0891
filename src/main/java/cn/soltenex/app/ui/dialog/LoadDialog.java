/*
 * Shows a full-screen loading dialog that displays the text passed to the constructor, with the
 * shadow background turned off once the base setup has run.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

public class LoadDialog extends DialogUtil.FullDialog {
    /**
     * content may be null; it is read only in onCreate, so whatever is stored here at creation
     * time is what the text view shows.
     */
    public LoadDialog(@NonNull Context context, String content) {
        super(context, R.layout.layout_dialog_load);
        this.content = content;
    }

    String content;

    @Override
    protected void onCreate() {
        super.onCreate();
        popupInfo.hasShadowBg = false;

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);
    }

    CallBack mCallBack;

    public interface CallBack {
        void onConfirm();
    }
}
