/*
 * Shows a centered prompt about floating-window permission with confirm and cancel buttons. Each
 * button closes the dialog and then reports to an optional CallBack. A "no longer today" toggle
 * flips the static DateControlUtil.isFloatPermissionNoLongerToDay. That flag is shared, so every
 * instance and any other reader see the same value. Each toggle also writes the flag through
 * SPUtil so it is kept beyond this dialog.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.util.DateControlUtil;

import com.pellerel.xframe.util.SPUtil;

/**
 * 悬浮窗权限弹框
 */
public class FloatViewPermissionDialog extends DialogUtil.CenterDialog {
    /**
     * Optional listener set through setCallBack; if it stays null, the buttons still dismiss but
     * report nothing.
     */
    CallBack mCallBack;

    public FloatViewPermissionDialog(Context context) {
        super(context, R.layout.dialog_float_view_permission);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // dismiss() runs before the callback, so the callback fires with the dialog already
        // closing.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onConfirmClick(view);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onCancelClick(view);
                }
            }
        });
        //本日不再提示
        ((ImageView)findViewById(R.id.iv_no_more)).setImageResource(DateControlUtil.isFloatPermissionNoLongerToDay
                ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        // The whole v_no_more view is the tap area. Each tap flips the shared flag, persists the
        // new value, then repaints iv_no_more so the icon matches, for example going from
        // unselected to fav_agree_select.
        findViewById(R.id.v_no_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateControlUtil.isFloatPermissionNoLongerToDay = !DateControlUtil.isFloatPermissionNoLongerToDay;
                SPUtil.setIsFloatPermissionToDayNoLonger(DateControlUtil.isFloatPermissionNoLongerToDay);
                ((ImageView)findViewById(R.id.iv_no_more)).setImageResource(DateControlUtil.isFloatPermissionNoLongerToDay
                        ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        });
    }

    public FloatViewPermissionDialog setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public interface CallBack {
        void onConfirmClick(View v);
        void onCancelClick(View v);
    }
}
