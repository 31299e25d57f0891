package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

/**
 * 云电脑运行中弹框: a session is still waiting to be reconnected. The user reconnects, reboots the
 * machine or ends the session (下机); each button closes the dialog before telling the owner.
 */
public class ReconnectDialog extends DialogUtil.CenterDialog {
    CallBack mCallBack;

    public ReconnectDialog(Activity activity) {
        super(activity, R.layout.dialog_reconnect);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Names the running room when it is known; otherwise the layout's generic text stays.
        IndexConfigImg img = JConnectManager.mCurrentConnectedImg;
        if (img != null && !TextUtils.isEmpty(img.getRoom_name())) {
            ((TextView) findViewById(R.id.tv_content)).setText("「" + img.getRoom_name() + "」正在运行中，是否重新连接？");
        }

        findViewById(R.id.tv_reconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) mCallBack.onReconnect();
            }
        });
        findViewById(R.id.tv_reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) mCallBack.onReboot();
            }
        });
        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) mCallBack.onStop();
            }
        });
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onReboot();

        void onReconnect();

        void onStop();
    }
}
