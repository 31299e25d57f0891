/*
 * Collects a secondary password in a centered dialog and passes it to CallBack.onConfirm after
 * checks; cancel closes without calling back. While JConnectManager.mPlayState is 1, the entry
 * must match the stored current secondary password; in other states any non-empty value up to 30
 * bytes is accepted. When the field loses focus, the soft keyboard is hidden.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseActivity;

import com.blankj.utilcode.util.ObjectUtils;

public class EnterPwdDialog extends DialogUtil.CenterDialog {
    JBaseActivity activity;

    public EnterPwdDialog(JBaseActivity context) {
        super(context, R.layout.dialog_enter_second_pwd);
        activity = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = iCustomData.getTextData(R.id.et_pwd).toString().trim();
                // The match check runs first, so in play state 1 a wrong entry gets the mismatch
                // message before any empty or length message.
                if (JConnectManager.mPlayState == 1) {
                    if (!ObjectUtils.equals(JPersenter.mCurrentSecondPwd, pwd)) {
                        activity.toastMsg("二级密错误");
                        return;
                    }
                }
                if (pwd.isEmpty()) {
                    activity.toastMsg("二级密码不能为空");
                    return;
                }
                // Length is counted in bytes of the default charset, UTF-8 on Android: 30 ASCII
                // characters pass, but 11 three-byte Chinese characters (33 bytes) fail.
                if (pwd.getBytes().length > 30) {
                    activity.toastMsg("密码太长");
                    return;
                }
                // The password is delivered only after every check passes, and the dialog then
                // dismisses; a failed check keeps the dialog open.
                if (mCallBack != null)
                    mCallBack.onConfirm(pwd);
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.et_pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The null check covers a missing input service; in that case the keyboard is
                    // left as it is.
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    private  CallBack mCallBack;

    /**
     * Set before confirm is tapped; without a callback, a valid entry just dismisses the dialog.
     */
    public EnterPwdDialog setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }
    public interface CallBack {
        void onConfirm(String pwd);
    }
}
