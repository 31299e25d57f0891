package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

import com.pellerel.xframe.util.ToastUtils;

import java.util.regex.Pattern;

/**
 * 实名认证弹框: takes the real name and the ID card number and hands them to the owner, which sends
 * idcard_auth. The dialog stays open while the check runs: the owner shows the result (toast,
 * auth-failed dialog) and closes it when the server accepts the identity, so a rejected entry can
 * be corrected and sent again.
 */
public class IdAuthDialog extends DialogUtil.CenterDialog {

    /**
     * 18-character resident ID: 17 digits and a digit or X as check character.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$");

    CallBack mCallBack;

    public IdAuthDialog(Activity activity) {
        super(activity, R.layout.layout_dialog_idcard_auth);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
                String idNumber = ((EditText) findViewById(R.id.et_id_number)).getText().toString().trim();
                if (realName.isEmpty()) {
                    toast("请输入真实姓名");
                    return;
                }
                if (!ID_NUMBER.matcher(idNumber).matches()) {
                    toast("请输入正确的身份证号码");
                    return;
                }
                // The check character is sent upper case, as printed on the card.
                if (mCallBack != null) mCallBack.onAuth(realName, idNumber.toUpperCase());
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void toast(String msg) {
        ToastUtils.showToast(getContext(), msg, Toast.LENGTH_SHORT);
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onAuth(String realName, String idNumber);
    }
}
