/*
 * Screen for recovering or resetting an account password, chosen by a mode byte passed in the
 * intent. In find mode the code field holds an SMS code fetched through getPhoneCode. In reset
 * mode the same field holds the old password. checkInfo checks the form before findUser or
 * resetPwd is called. The resend countdown keeps its remaining time in a static field, so a screen
 * opened again carries on counting. On findPwdSuccess the saved password is changed in the local
 * login list, and the user is sent back to a fresh login screen.
 */
package cn.soltenex.app.ui.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.User;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseFindActivity;
import cn.soltenex.app.ui.view.CustomEditView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.SPUtil;

import java.util.List;

/**
 * 找回密码
 */
public class JFindActivity extends JBaseFindActivity {

    /**
     * 找回密码模式
     */
    public static final byte MODE_FIND = 0;

    /**
     * 重置密码模式
     */
    public static final byte MODE_RESET = 1;
    /**
     * Submit button; its background switches between two drawables as the phone number becomes
     * exactly 11 characters or not.
     */
    private Button btn_find;
    private TextView btn_code;
    private CustomEditView
            et_phone,
            et_pass,
            et_repass,
            et_code;
    /**
     * strPhone and strPass are set by checkInfo and read again in findPwdSuccess to update the
     * saved account; strPhoneByCode is the number the last code was sent to.
     */
    private String strPhone, strPass, strRepass, strPhoneByCode;
    private ImageView iv_btn_close;
    /**
     * Defaults to MODE_FIND when the intent carries no mode.
     */
    private byte mMode = 0;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // The extra must be a boxed Byte; it is read before the content view is set, so the mode
        // is known before initViews runs.
        if (getIntentData("mode") != null) {
            mMode = (Byte) getIntentData("mode");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        btn_find = findViewById(R.id.btn_find);
        btn_code = findViewById(R.id.btn_code);
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        et_pass = findViewById(R.id.et_pass);
        et_repass = findViewById(R.id.et_repass);
        et_phone.setCustomListener(new CustomEditView.CustomListener() {
            @Override
            public void onHasFocus(boolean hasFocus) {

            }

            @Override
            public void onEditIsNull(boolean isNull) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is the only check here: any 11 characters give the active background.
                if (editable.toString().length() == 11) {
                    btn_find.setBackgroundResource(R.drawable.c100_ff7f0e_ffb940);

                } else {
                    btn_find.setBackgroundResource(R.drawable.c100_ffdaa1);

                }
            }
        });
        iv_btn_close = findViewById(R.id.iv_btn_close);
        iv_btn_close.setOnClickListener(this);

    }

    @Override
    protected void initViewSetting() {
        super.initViewSetting();
        btn_find.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        // 60000 marks "no countdown running"; any other value means an earlier countdown was cut
        // short, so the timer resumes with the remaining milliseconds and the button stays
        // disabled.
        if (mMillisUntilFinished != 60000) {
            TimeCount timeCount = new TimeCount(mMillisUntilFinished, 1000);
            timeCount.start();
            btn_code.setClickable(false);
        } else {
            btn_code.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_find) {
            if (checkInfo()) {
                showProgress("正在重置..", false);
                // In reset mode the code field's text is sent as the old password; in find mode it
                // is sent as the SMS code.
                if (mMode == MODE_RESET) {
                    resetPwd(strPhone, et_code.getTextVal().trim(), strPass);
                } else {
                    findUser(strPhone, et_code.getTextVal().trim(), strPass);
                }

            }

        } else if (v == btn_code) {
            // The phone number must be 11 characters before a code is requested; the button is
            // disabled at once to stop repeat requests until the reply arrives.
            String strTmpPh = et_phone.getTextVal().trim();
            strPass = et_pass.getTextVal().trim();
            strRepass = et_repass.getTextVal().trim();
            if (strTmpPh.isEmpty() || strTmpPh.length() != 11) {
                toastMsg("手机号不正确");
            } else {
                strPhoneByCode = strTmpPh;
                showProgress("正在获取验证码", false);
                getPhoneCode(strPhoneByCode);
                btn_code.setClickable(false);
            }
        } else if (v == iv_btn_close) {
            finish();
        }

    }

    /**
     * Resend countdown that ticks once a second, shows the seconds left on the code button and
     * re-enables it at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the time left in the static field so a new instance can resume from it; for
            // example 42500 ms left shows "42" seconds.
            mMillisUntilFinished = millisUntilFinished;
            btn_code.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Resets the field to the 60000 marker that initViewSetting reads as idle.
            mMillisUntilFinished = 60000;
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);//重新获得点击
        }
    }

    /**
     * Static, so it outlives a single activity instance within the process.
     */
    static long mMillisUntilFinished = 60000;

    /**
     * Checks in order: phone length exactly 11, the two passwords match and have at least 6
     * characters, at most 20 characters, then a non-empty code. The first failure shows its
     * message and returns false; for example "abc12" entered twice fails the 6-character rule.
     */
    private boolean checkInfo() {
        strPhone = et_phone.getTextVal().trim();
        strPass = et_pass.getTextVal().trim();
        strRepass = et_repass.getTextVal().trim();
        if (strPhone.length() != 11) {
            toastMsg("手机号码错误");
            return false;
        }
        if (!strPass.equals(strRepass) || strPass.length() < 6) {
            toastMsg("密码错误或小于6位");
            return false;
        }
        if (strPass.length() > 20) {
            toastMsg("密码不能大于20位");
            return false;
        }
        // The empty-field message depends on mode, because the same field is the SMS code in find
        // mode and the old password in reset mode.
        if (et_code.getTextVal() == null || et_code.getTextVal().trim().isEmpty()) {
            if (mMode == MODE_FIND) {
                toastMsg("请填写验证码");
            } else {
                toastMsg("请填写旧密码");
            }

            return false;
        }
        return true;
    }

    @Override
    public void getPhoneCodeSuccess(HttpResult result) {
        super.getPhoneCodeSuccess(result);
        dismissProgress();
        // The countdown starts only on retcode 0; a null or failed result re-enables the button
        // right away.
        if (result != null && result.getRetcode() == 0) {
            TimeCount timeCount = new TimeCount(60000, 1000);
            timeCount.start();
        } else {
            btn_code.setClickable(true);
        }
    }

    /**
     * 找回密码成功后,处理缓存
     */
    @Override
    public void findPwdSuccess(HttpResult result) {
        super.findPwdSuccess(result);
        dismissProgress();
        // login_config.txt holds a JSON list of saved User entries; an empty file skips the
        // update.
        String strTmp = FileUtil.readText("login_config.txt").trim();
        if (!strTmp.isEmpty()) {
            Gson gson = new Gson();
            List<User> usersTmp = gson.fromJson(strTmp, new TypeToken<List<User>>() {
            }.getType());
            // Only the first entry whose user name equals the submitted phone gets the new
            // password, and the whole list is written back.
            for (User user : usersTmp) {
                if (user.getUserName() != null && user.getUserName().equals(strPhone)) {
                    user.setPwd(strPass);
                    int index = usersTmp.indexOf(user);
                    usersTmp.set(index, user);
                    FileUtil.writeText("login_config.txt", gson.toJson(usersTmp, new TypeToken<List<User>>() {
                    }.getType()));
                    break;
                }
            }
        }
        // An active session is logged out before everything else is closed and the login screen
        // opened, so the user must sign in with the new password.
        if (SPUtil.getIsLogin()) {
            JiLibApplication.mJPresenter.requestClientLogout();
        }
        ActivityUtils.finishAllActivitiesExceptNewest();
        ActivityUtils.startActivity(JLoginActivity.class);
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_find;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }
}
