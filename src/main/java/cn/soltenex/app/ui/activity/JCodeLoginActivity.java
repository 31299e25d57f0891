/*
 * Shows the SMS code entry for the phone number passed in the intent and runs a countdown on the
 * resend button. The static count and countPhone keep the countdown across instances, so reopening
 * the screen for the same number continues where it stopped. A complete code starts the SMS login
 * through the base class, and an error from that login clears the code input.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseLoginActivity;
import cn.soltenex.app.ui.view.VerificationCodeInput;

import com.blankj.utilcode.util.ActivityUtils;

import timber.log.Timber;

public class JCodeLoginActivity extends JBaseLoginActivity {
    VerificationCodeInput et_code;
    TextView tv_count;
    /**
     * Seconds left on the resend countdown. Being static, it is shared by all instances, and the
     * runnable takes one off each second.
     */
    public static int count = 60;
    public static String countPhone;
    private boolean mSmsLoginInFlight;

    /**
     * Each run takes one second off. At zero it resets count to 60 and re-enables the button;
     * otherwise it updates the label and posts itself again a second later. With count at 2 the
     * label shows 1s, and the next run reaches 0 and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;

            Timber.i("");
            if (count <= 0) {
                count = 60;
                tv_count.setEnabled(true);
                tv_count.setTextColor(0xff000000);
                tv_count.setText("再次发送验证码");
            } else {
                tv_count.setText("再次发送验证码(" + count + "s)");
                tv_count.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_code_login;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        strUser = (String) getIntentData("phone");
    }

    @Override
    protected void initViews() {
        super.initViews();

        et_code = findViewById(R.id.et_code);
        tv_count = findViewById(R.id.tv_count);
        // The countdown carries over only for the same phone number
        if (!strUser.equals(countPhone)) {
            count = 60;
        }
        countPhone = strUser;
        tv_count.setText("再次发送验证码(" + count + "s)");
        tv_count.postDelayed(runnable, 1000);
        tv_count.setEnabled(false);
        tv_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress("", false);
                tv_count.setEnabled(false);
                tv_count.setTextColor(Color.parseColor("#CCCCCC"));
                // The runnable runs at once here, so a resend after a reset immediately shows 59s.
                tv_count.post(runnable);

                JCodeLoginActivity.this.getLoginSmsCode(strUser);
            }
        });

        et_code.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                Timber.d("onComplete:" + content);
                // This flag makes doOnErrorMessage clear the input only for errors after a code
                // was submitted, not for errors from sending the code.
                mSmsLoginInFlight = true;
                showProgress("", false);
                JCodeLoginActivity.this.loginToSmsCode(strUser, content);
            }
        });

        View viewBack = findViewById(R.id.iv_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JCodeLoginActivity.this);
            }
        });

        TextView tv_state = findViewById(R.id.tv_state);
        tv_state.setText("验证码已发送至 " + strUser);
    }


    @Override
    protected void initData() {
        Timber.i("initData strUser:" + strUser);
    }

    @Override
    protected void doOnErrorMessage(String message) {
        super.doOnErrorMessage(message);
        // The flag is cleared on the first such error, so a later unrelated error leaves the input
        // alone.
        if (mSmsLoginInFlight) {
            mSmsLoginInFlight = false;
            et_code.reSet();
        }
    }

}
