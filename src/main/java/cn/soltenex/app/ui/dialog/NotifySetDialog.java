/*
 * Shows a centered notice with a close button, a confirm button and a toggle row bound to the
 * shared static flag DateControlUtil.isNotifySetNoLonger. The toggle writes the flag both in
 * memory and through SPUtil, so the choice outlives this dialog. Confirm dismisses and then calls
 * the optional CallBack.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.util.DateControlUtil;

import com.pellerel.xframe.util.SPUtil;

import timber.log.Timber;

public class NotifySetDialog extends DialogUtil.CenterDialog {

    Context context;

    public NotifySetDialog(@NonNull Context context) {
        super(context, R.layout.dialog_notify_set);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());

        ((ImageView) findViewById(R.id.iv_is_today_no_longer)).setImageResource(DateControlUtil.isNotifySetNoLonger ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        // Flips the shared flag, persists the new value, then redraws the checkbox; the image is
        // first drawn from the same flag at creation, so the dialog opens in the stored state.
        findViewById(R.id.cl_is_today_no_longer).setOnClickListener(v -> {
            DateControlUtil.isNotifySetNoLonger = !DateControlUtil.isNotifySetNoLonger;
            SPUtil.setIsNotifySetNoLonger(DateControlUtil.isNotifySetNoLonger);
            ((ImageView) findViewById(R.id.iv_is_today_no_longer)).setImageResource(DateControlUtil.isNotifySetNoLonger ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            Timber.d("tv_confirm:" + mCallBack);
            if (mCallBack != null) mCallBack.onConfirm();
        });

    }

    CallBack mCallBack;

    public interface CallBack {
        void onConfirm();
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public NotifySetDialog setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

}
