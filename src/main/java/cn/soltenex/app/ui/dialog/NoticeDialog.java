package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

/**
 * 公告弹框: one notice with its title, body, time, the small line below the body (the notice's
 * first font segment) and the sender line. Empty small or sender lines are hidden.
 */
public class NoticeDialog extends DialogUtil.CenterDialog {
    String strTitle;
    CharSequence strText;
    String strTime;
    CharSequence strAppName;
    CharSequence strSender;

    public NoticeDialog(Activity activity, String title, CharSequence text, String time, CharSequence appName, CharSequence sender) {
        super(activity, R.layout.dialog_notice);
        strTitle = title;
        strText = text;
        strTime = time;
        strAppName = appName;
        strSender = sender;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ((TextView) findViewById(R.id.tv_title)).setText(strTitle);
        ((TextView) findViewById(R.id.tv_time)).setText(strTime);

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(strText);
        // The body comes from HTML and may hold links; the movement method also lets a long
        // notice scroll inside its box.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        setLine((TextView) findViewById(R.id.tv_app_name), strAppName);
        setLine((TextView) findViewById(R.id.tv_sender), strSender);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setLine(TextView tv, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }
}
