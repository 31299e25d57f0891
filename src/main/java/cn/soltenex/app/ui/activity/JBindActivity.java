/*
 * Runs the screen that links a phone number to an account after a WeChat or QQ login. The user
 * requests an SMS code and then submits the phone number and code. Both actions are blocked until
 * the agreement box is ticked. The box state is kept in SPUtil and read again on every resume. The
 * resend countdown is stored in the static JFindActivity.mMillisUntilFinished, so a countdown
 * started elsewhere carries on here. A successful bind runs the same third-party login again, and
 * an error message sends the user back to the login screen.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseBindActivity;
import cn.soltenex.app.ui.view.CustomEditView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;

/**
 * 手机号绑定
 */
public class JBindActivity extends JBaseBindActivity {
    private Button btn_bind;
    private TextView btn_code;
    private View v_close;
    private CustomEditView et_code, et_phone;
    /**
     * Holds the phone number that last passed the 11-character check, set by either the code
     * request or the bind action.
     */
    String strPhone;

    private ImageView iv_agreement_select;
    private View fl_agreement_select;
    private TextView tv_agreement;
    /**
     * Gates both the code request and the bind. It is loaded from SPUtil in onResume, flipped by
     * the agreement frame, and forced true for one channel.
     */
    boolean isAgree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btn_bind = findViewById(R.id.btn_bind);
        btn_code = findViewById(R.id.btn_code);

        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);

        v_close = findViewById(R.id.v_close);
        tv_agreement = findViewById(R.id.tv_agreement);
        iv_agreement_select = findViewById(R.id.iv_agreement_select);
        fl_agreement_select = findViewById(R.id.fl_agreement_select);
        // Only the frame around the checkbox gets a click listener here, so a tap anywhere in it
        // toggles agreement.
        fl_agreement_select.setOnClickListener(this);

        // SpanUtils applies each setForegroundColor and setClickSpan call to the segment appended
        // just before it, so both styles attach to the bracketed titles only.
        SpannableStringBuilder sb = SpanUtils.with(tv_agreement)
                .append("我已阅读并同意")
                .append("《用户协议》").setForegroundColor(Color.parseColor("#FF7F0E")).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        App.mJCloudLocalFun.go2Web(JBindActivity.this, JiLibApplication.UserAgreementUrl, "用户协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the link in the paint's link colour with no underline.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .append("和").append("《隐私条例》").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        App.mJCloudLocalFun.go2Web(JBindActivity.this, JiLibApplication.PrivacyPolicyUrl, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }).setForegroundColor(Color.parseColor("#FF7F0E")).create();
        tv_agreement.setText(sb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a choice made on another screen shows up here.
        isAgree = SPUtil.isLoginAgree();
        iv_agreement_select.setImageResource(isAgree?R.mipmap.fav_agree_select:R.mipmap.fav_agree_unselect);

        // For this channel id the agreement row is hidden and consent is assumed for this session
        // only; SPUtil is not written.
        if (JiLibApplication.getInstance().getChanelId().equals("267147")) {
            isAgree = true;
            findViewById(R.id.ll_agreement).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewSetting() {
        super.initViewSetting();
        v_close.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        // A value of 60000 marks an idle timer, and any other value is the time left on a running
        // countdown. For example, 42000 restarts a 42-second countdown with the code button kept
        // disabled.
        if (JFindActivity.mMillisUntilFinished != 60000) {
            JBindActivity.TimeCount mTimeCount = new JBindActivity.TimeCount(JFindActivity.mMillisUntilFinished, 1000);
            mTimeCount.start();
            btn_code.setClickable(false);
        }
    }

    @Override
    protected void doOnNoBind() {
        dismissProgress();
        toastMsg("绑定失败，请重新绑定");
    }

    @Override
    protected void doOnErrorMessage(String msg) {
        super.doOnErrorMessage(msg);
        // Clears every activity except the newest, opens the login screen, and then closes this
        // one.
        ActivityUtils.finishAllActivitiesExceptNewest();
        ActivityUtils.startActivity(JLoginActivity.class);
        ActivityUtils.finishActivity(JBindActivity.this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_code) {
            if (!isAgree) {
                toastMsg("请同意《用户协议与隐私条款》");
                return;
            }
            // Only the length is checked, so any 11-character text after trimming is accepted.
            final String strPhone2 = et_phone.getTextVal().trim();
            if (strPhone2.length() != 11) {
                toastMsg("手机号不正确");
                return;
            }
            strPhone = strPhone2;
            showProgress("", false);
            // 获取验证码
            getPhoneCode(strPhone);
            // The button is re-enabled either by getPhoneCodeSuccess when sending fails or by
            // TimeCount.onFinish.
            btn_code.setClickable(false);
        } else if (v == v_close) {
            ActivityUtils.finishActivity(this);
        } else if (v == btn_bind) {
            if (!isAgree) {
                toastMsg("请同意《用户协议与隐私条款》");
                return;
            }
            // The number is read from the field again, so the bind uses whatever is typed now,
            // which may differ from the number the code was sent to.
            strPhone = et_phone.getTextVal().trim();
            if (strPhone.length() != 11) {
                toastMsg("手机号不正确");
                return;
            }

            final String strCode = et_code.getTextVal().trim();
            if (strCode.isEmpty()) {
                toastMsg("请填写验证码");
                return;
            }

            showProgress("", false);
            // Type 1 binds with the WeChat unionid and openid, and type 2 binds with the QQ uid.
            // Any other type sends no request.
            if (JLoginManager.mCurrentLoginType == 1) {
                bindWx(strPhone, WXLoginUtil.mUnionid, WXLoginUtil.mOpenid, strCode);
            } else if (JLoginManager.mCurrentLoginType == 2) {
                bindQQ(strPhone, QQLoginUtil.mQQUid, strCode);
            }
        } else if (v == tv_agreement) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            go2Activity(JAgreementActivity.class, bundle, false);
        } else if (v == fl_agreement_select) {
            isAgree = !isAgree;
            // The new choice is persisted at once, so onResume restores it.
            SPUtil.setIsLoginAgree(isAgree);
            iv_agreement_select.setImageResource(isAgree ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        }
    }

    /**
     * 60秒倒计时内部类
     */
    public class TimeCount extends CountDownTimer {
        /**
         * Ticks every countDownInterval milliseconds until millisInFuture has passed, and writes
         * its progress into the shared static field.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts the shared field back to the 60000 idle marker so later screens do not resume a
            // finished countdown.
            JFindActivity.mMillisUntilFinished = 60000;
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            JFindActivity.mMillisUntilFinished = millisUntilFinished;
            // Integer division truncates, so 42999 ms remaining shows as 42 seconds.
            btn_code.setText((millisUntilFinished / 1000) + "秒后重发");
        }
    }

    // 发送短信回调
    @Override
    public void getPhoneCodeSuccess(HttpResult phoneCodeResult) {
        dismissProgress();
        // The server message is shown whether or not sending succeeded.
        if (phoneCodeResult != null) {
            toastMsg(phoneCodeResult.getMessage());
        }
        // Only retcode 0 starts the full 60-second countdown. The button was already made
        // unclickable when it was tapped and stays that way until onFinish.
        if ((phoneCodeResult != null) && (phoneCodeResult.getRetcode() == 0)) {
            // 发送成功，计时
            JBindActivity.TimeCount mTimeCount = new JBindActivity.TimeCount(60000, 1000);
            mTimeCount.start();
        } else {
            // 发送失败，允许再次发送
            btn_code.setClickable(true);
        }
    }

    @Override
    public void onBindWxSuccess() {
        // After binding, the same provider's login runs again. WeChat login needs the app
        // installed, while QQ login starts straight away with this activity.
        if (JLoginManager.mCurrentLoginType == 1) {
            if (JiLibApplication.getInstance().mWXLoginUtil.isWXAppInstalled()) {
                JiLibApplication.getInstance().mWXLoginUtil.doLogin();
            } else {
                // The toast is posted to the UI thread so it still shows if this callback arrives
                // on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastMsg("微信未安装");
                    }
                });
            }
        } else if (JLoginManager.mCurrentLoginType == 2) {
            JiLibApplication.getInstance().mQQLoginUtil.login(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the QQ login helper so a QQ login started from this screen
        // can finish.
        JiLibApplication.getInstance().mQQLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBindWxFailed(String msg) {
        toastMsg(msg);
        dismissProgress();
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_bind;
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
