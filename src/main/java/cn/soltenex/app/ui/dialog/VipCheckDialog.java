/*
 * Shows a centered VIP prompt with close and confirm buttons, each dismissing and then calling its
 * own CallBack method, plus a toggle row bound to the shared static flag
 * DateControlUtil.isVipNoLongerToDay. Toggling writes the flag in memory and through SPUtil. The
 * checkbox image is drawn from that flag both at creation and after each tap.
 */
package cn.soltenex.app.ui.dialog;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseActivity;
import cn.soltenex.app.util.DateControlUtil;

import com.pellerel.xframe.util.SPUtil;

public class VipCheckDialog extends DialogUtil.CenterDialog {

    /**
     * Requires a JBaseActivity rather than any Context, though only the base constructor uses it.
     */
    public VipCheckDialog(@NonNull JBaseActivity context) {
        super(context, R.layout.dialog_vip_check);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) mCallBack.onClose();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) mCallBack.onConfirm();
        });

        ((ImageView) findViewById(R.id.iv_is_today_no_longer)).setImageResource(DateControlUtil.isVipNoLongerToDay ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        // Flips, persists and redraws in that order; e.g. with the flag false, a tap sets it to
        // true, saves true and shows fav_agree_select.
        findViewById(R.id.cl_is_today_no_longer).setOnClickListener(v -> {
            DateControlUtil.isVipNoLongerToDay = !DateControlUtil.isVipNoLongerToDay;
            SPUtil.setIsVipToDayNoLonger(DateControlUtil.isVipNoLongerToDay);
            ((ImageView) findViewById(R.id.iv_is_today_no_longer)).setImageResource(DateControlUtil.isVipNoLongerToDay ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        });

    }

    CallBack mCallBack;

    public VipCheckDialog setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

    public interface CallBack {
        void onClose();

        void onConfirm();
    }
}
