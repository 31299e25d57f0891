/*
 * Runs the login screen: the user picks or types an account, then logs in with a stored token, a
 * stored or typed password, or an SMS code, or uses one of the other login buttons. initViews
 * fills the recent-account dropdown and picks the starting mode. checkUser runs on each edit of
 * the account field and decides whether the password row is needed. onClick sends each tap to its
 * action. doOnErrorMessage resets the mode after a failed login. The fields isShowInCodeLogin and
 * isPwdMode, plus strUser and strPwd, carry the mode and credentials between these methods, and
 * isAgree (reloaded in onResume) gates every login action.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.LoginBgInfo;
import cn.soltenex.android.bean.User;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JUserAccountManager;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.android.util.JNetCheckUtil;
import cn.soltenex.android.util.MsaHelper;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseLoginActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.CustomEditView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * strUser, strPwd, isPwdMode, mLoginBgInfo and the login calls (getLoginSmsCode, loginToSmsCode,
 * loginToJY and the others) are not declared here, so they come from JBaseLoginActivity; this
 * class only sets them and picks which call to make.
 */
public class JLoginActivity extends JBaseLoginActivity  {

    private CustomEditView et_user;
    private CustomEditView et_pwd;

    /**
     * Backs the dropdown adapter: a copy of JUserAccountManager.mLoginUsers, newest first and cut
     * to at most three entries in initViews before the adapter is built. Row positions index
     * straight into this list.
     */
    private List<User> mAccounts = new ArrayList<>();
    private BaseQuickAdapter<User, BaseViewHolder> mAccountAdapter;

    private ImageView iv_account_list;
    private TextView tv_find;
    private TextView tv_agreement;
    private Button btn_login;
    private ImageView btn_wx_login;
    private ImageView  btn_qq_login;
    private ImageView btn_yzm_login;
    private LinearLayout ll_pwd;
    private ImageView iv_agreement_select;
    private View fl_agreement_select;
    private View v_close;
    private RecyclerView rv_account;

    /**
     * Set from isEverLogin in initViews, flipped by btn_yzm_login and forced back in
     * doOnErrorMessage. While true, the main button requests an SMS code and checkUser keeps the
     * password row hidden.
     */
    private boolean isShowInCodeLogin; //false表示密码登录
    /**
     * Read once from preferences in initViews. It only chooses the starting mode: true starts in
     * password mode, false starts in code mode.
     */
    private boolean isEverLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntentData("hour") != null) {
            int hour = (int) getIntentData("hour");
            int minute = (int) getIntentData("minute");

            JiLibApplication.getInstance().mDialogUtil.showConfirmDialog(this,R.layout.dialog_common_msg,null,"挂机成功\n当前设置为挂机时长" + hour + "小时" + minute +"分",null,false);
        }

        if(!SPUtil.isUseAgree()) {
            JDialogManager.showUserAgreeDialog(this, null);
        }
    }

    @Override
    public void getLoginBgSuccess(LoginBgInfo info) {
        super.getLoginBgSuccess(info);
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_login;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The device id is fetched only after the usage agreement is accepted; the user agent is
        // fetched every time.
        if(SPUtil.isUseAgree()) {
            CloudUtils.getDeviceId(JLoginActivity.this);
        }
        CloudUtils.getUserAgent(JLoginActivity.this);

        ImmersionBar.with(this).reset().statusBarDarkFont(true).init();

        isEverLogin = SPUtil.getIsEverLogin();
        Timber.i("isEverLogin：" + isEverLogin);

        Timber.i("MSA OAID init done, current oaid=" + MsaHelper.oaid);
        // When the debug flag equals 1, registerReport runs 3000 ms later on this thread's Looper,
        // after the screen is set up.
        if(JPersenter.XiaomiConfigV4.isDebug == 1) {
            new Handler().postDelayed(() -> {
                JPersenter.registerReport();
            }, 3000);
        }

        iv_account_list =  findViewById(R.id.iv_account_list);
        btn_login =  findViewById(R.id.btn_login);
        btn_wx_login =  findViewById(R.id.btn_wx_login);
        btn_qq_login =  findViewById(R.id.btn_qq_login);
        btn_yzm_login =  findViewById(R.id.btn_yzm_login);
        et_user =  findViewById(R.id.cev_account);
        et_pwd =  findViewById(R.id.cev_pwd);
        tv_find =  findViewById(R.id.tv_find);
        ll_pwd = findViewById(R.id.ll_pwd);
        tv_agreement = findViewById(R.id.tv_agreement);
        iv_agreement_select = findViewById(R.id.iv_agreement_select);
        fl_agreement_select = findViewById(R.id.fl_agreement_select);
        rv_account = findViewById(R.id.rv_account);
        v_close = findViewById(R.id.v_close);

        iv_account_list.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_wx_login.setOnClickListener(this);
        btn_qq_login.setOnClickListener(this);
        btn_yzm_login.setOnClickListener(this);
        tv_find.setOnClickListener(this);
        v_close.setOnClickListener(this);
        fl_agreement_select.setOnClickListener(this);


        // Builds the agreement line with two clickable, colored segments; each opens its page in
        // App.mJCloudLocalFun.go2Web with a page title. SpanUtils applies setForegroundColor and
        // setClickSpan to the segment appended just before them.
        SpannableStringBuilder voucherStr = SpanUtils.with(tv_agreement)
                .append("我已阅读并同意")
                .append("《用户协议》").setForegroundColor(Color.parseColor("#FF7F0E"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        App.mJCloudLocalFun.go2Web(JLoginActivity.this, JiLibApplication.UserAgreementUrl, "用户协议");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        //去除超链接的下划线
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .append( "和" )
                .append( "《隐私条例》" ).setClickSpan( new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        App.mJCloudLocalFun.go2Web(JLoginActivity.this, JiLibApplication.PrivacyPolicyUrl, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        //去除超链接的下划线
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                } )
                .setForegroundColor(Color.parseColor("#FF7F0E"))
                .create();

        tv_agreement.setText(voucherStr);

        // The second login button is removed from the layout (GONE) when
        // JiLibApplication.isAppWithQQ() is false.
        if(!JiLibApplication.isAppWithQQ()) {
            btn_qq_login.setVisibility(View.GONE);
        }

        // Prefills the last saved account. The custom listener is attached only further down, so
        // the button color for this prefill is set here directly, with the same 11-character rule
        // that checkUser uses.
        strUser = SPUtil.getUserAccount();
        et_user.setText(strUser);

        // The password row starts hidden. Only checkUser, a tap on login that finds no stored
        // password, or doOnErrorMessage can show it.
        ll_pwd.setVisibility(View.GONE);

        if(et_user.getTextVal().length() == 11) {
            btn_login.setBackgroundResource(R.drawable.c100_ff7f0e_ffb940);
        }else {
            btn_login.setBackgroundResource(R.drawable.c100_ffdaa1);
        }

        // Any edit closes the dropdown, resets the arrow icon and shows the login button, then
        // checkUser recomputes the mode for the new text.
        et_user.setCustomListener(new CustomEditView.CustomListener() {
            @Override
            public void afterTextChanged(Editable s) {
                rv_account.setVisibility(View.GONE);
                iv_account_list.setImageResource(R.mipmap.ic_account_down);
                btn_login.setVisibility(View.VISIBLE);

                checkUser(s.toString());
            }

            @Override
            public void onHasFocus(boolean hasFocus) {
                if(hasFocus) {
                    rv_account.setVisibility(View.GONE);
                    iv_account_list.setImageResource(R.mipmap.ic_account_down);
                    btn_login.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEditIsNull(boolean b) {

            }
        });

        // A null or empty remembered-user list leaves mAccounts empty, and the dropdown toggle is
        // hidden.
        if(JUserAccountManager.mLoginUsers != null) {
            mAccounts.addAll(JUserAccountManager.mLoginUsers);
        }

        if(mAccounts.size() <= 0) {
            iv_account_list.setVisibility(View.GONE);
        }

        // Reversing puts the most recently stored users first, before the cut to three. For
        // example, stored [a, b, c, d, e] becomes [e, d, c, b, a], and subList keeps [e, d, c].
        Collections.reverse(mAccounts);

        if(mAccounts.size()>3){
            mAccounts = mAccounts.subList(0,3);
        }

        for (User s :
               mAccounts) {
           Timber.d("s:"+s);
        }

        // Each row shows the user name. The divider is hidden on the row whose position is the
        // last index, and the close icon is registered so its taps reach the child-click listener
        // instead of the item-click listener.
        mAccountAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.list_item_account, mAccounts) {
            @Override
            protected void convert(BaseViewHolder helper, User item) {
                helper.setText(R.id.tv_account,item.getUserName());

                if(helper.getLayoutPosition() == mAccounts.size()-1){
                    helper.setVisible(R.id.v_line,false);
                }


                helper.addOnClickListener(R.id.iv_close);
            }
        };

        // setText fires the custom listener, so checkUser runs for the chosen name. The later
        // ll_pwd GONE then overrides whatever row visibility checkUser chose, while isPwdMode
        // keeps checkUser's value.
        mAccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String strClick = mAccounts.get(position).getUserName();
                Timber.i("onItemClick strClick: " + strClick);
                et_user.setText(strClick);
                Timber.i("onItemClick et_user: " + et_user.getTextVal());
                rv_account.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
                iv_account_list.setImageResource(R.mipmap.ic_account_down);
                ll_pwd.setVisibility(View.GONE);
                mAccountAdapter.notifyDataSetChanged();
            }
        });

        // Removing an account drops the first entry with the same user name from the global list
        // and rewrites login_config.txt as JSON of what remains. The break ends the for-each right
        // after the removal, so the iterator does not go on past the structural change.
        mAccountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                User clickUser = mAccounts.get(position);

                Timber.d("clickUser : "+clickUser);
                for (User user :
                        JUserAccountManager.mLoginUsers) {
                    Timber.d("onItemChildClick : "+user);
                    if(user.getUserName() != null && user.getUserName().equals(clickUser.getUserName())){
                        JUserAccountManager.mLoginUsers.remove(user);
                        Gson gson = new Gson();
                        String jsonMeter = gson.toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>() {}.getType());
                        FileUtil.writeText("login_config.txt", jsonMeter);
                        break;
                    }
                }

              // If the field still shows the removed name, it is cleared; the listener then runs
              // checkUser on the empty text.
              if(et_user.getTextVal().equals(clickUser.getUserName())){
                  et_user.setText("");
              }

                mAccounts.remove(position);

                // Once the last row is gone, the dropdown and its toggle are hidden and both the
                // field and the saved account are cleared, so the next launch does not prefill a
                // removed user.
                if(mAccounts.size() == 0){
                    rv_account.setVisibility(View.GONE);
                    iv_account_list.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                    et_user.setText("");
                    SPUtil.setUserAccount("");
                }


                mAccountAdapter.notifyDataSetChanged();
            }
        });

        rv_account.setLayoutManager(new LinearLayoutManager(this));
        rv_account.setAdapter(mAccountAdapter);

        Timber.d("isEverLogin : "+isEverLogin+" SPUtil.getLoginType():"+SPUtil.getLoginType());

        // The starting mode follows isEverLogin: password mode labels the button "登录" and shows
        // the find link; code mode labels it "获取验证码" and makes the link INVISIBLE, which keeps its
        // space in the layout.
        if (isEverLogin) {
            isShowInCodeLogin = false;

            btn_yzm_login.setImageResource(R.mipmap.ic_yzm_login);
            btn_login.setText("登录");
            tv_find.setVisibility(View.VISIBLE);
        } else {
            isShowInCodeLogin = true;

            btn_yzm_login.setImageResource(R.mipmap.ic_id_login);
            btn_login.setText("获取验证码");
            tv_find.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only on exactly 11 characters: it stores strUser and looks up a stored token and
     * password. If either exists, or code mode is on, the password row is hidden and isPwdMode is
     * false; otherwise the row is shown and isPwdMode is true. Any other length only dims the
     * button and leaves strUser and isPwdMode as they were.
     */
    void checkUser(String user) {

        if (user.length() == 11) {
            btn_login.setBackgroundResource(R.drawable.c100_ff7f0e_ffb940);
            strUser = user;

            String smsCode = JUserAccountManager.queryLoginToken(strUser);
            strPwd = JUserAccountManager.queryLogin(strUser);

            if(!TextUtils.isEmpty(strPwd) || !TextUtils.isEmpty(smsCode) || isShowInCodeLogin) {
                ll_pwd.setVisibility(View.GONE);
                isPwdMode = false;
            }else {
                ll_pwd.setVisibility(View.VISIBLE);
                isPwdMode = true;
            }
        }else {
            btn_login.setBackgroundResource(R.drawable.c100_ffdaa1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Reloaded from preferences on every onResume, so a change made on another screen is picked
     * up. The select toggle flips and saves it.
     */
    boolean isAgree;
    @Override
    protected void onResume() {
        super.onResume();

        isAgree = SPUtil.isLoginAgree();
        iv_agreement_select.setImageResource(isAgree?R.mipmap.fav_agree_select:R.mipmap.fav_agree_unselect);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == iv_account_list) {
            if (rv_account.getVisibility() == View.VISIBLE) {
                rv_account.setVisibility(View.GONE);
                iv_account_list.setImageResource(R.mipmap.ic_account_down);
            } else {
                rv_account.setVisibility(View.VISIBLE);
                // bringToFront makes the opened list draw above sibling views that overlap it.
                rv_account.bringToFront();
                iv_account_list.setImageResource(R.mipmap.ic_account_up);
            }
        } else if (v == v_close) {
            // Close logs out and resets the shared static login and reconnect flags, including
            // setting the state to STATE_FAILED. This all happens before doGo2Main(false) leaves
            // the screen.
            JiLibApplication.mJLoginManager.logout();
            JLoginManager.mIsLoginSuccess = false;
            JConnectManager.isReConnect2JiActivity = false;
            JReLoginManager.isOtherLogin = false;
            JReLoginManager.isStopReLogin = true;
            JLoginManager.mCurrentState = JLoginManager.JLoginState.STATE_FAILED;
            JConnectManager.stopFakeLineUpTask();
            doGo2Main(false);
        }  else if (v == btn_login) { // 点击登录
            // Checks run in this order: network, agreement, empty input, then length. Input that
            // is not 11 characters is rejected unless it starts with "JY"; the empty branch lets
            // those inputs go on.
            if(!JNetCheckUtil.isConnected()) {
                toastMsg("网络连接不可用，请检查WiFi或移动数据后重试");
                return;
            }

            if(!isAgree) {
                toastMsg("请同意《用户协议与隐私条款》");
                return;
            }

            strUser = et_user.getTextVal().trim();
            if (strUser.isEmpty()) {
                toastMsg("请输入手机号");
                return;
            }

            if(strUser.length() != 11) {
                if(strUser.startsWith("JY")) {

                }else {
                    toastMsg("手机号必须为11位");
                    return;
                }
            }

            Timber.d("btn_login:" + strUser);
            Timber.d("isShowInCodeLogin:" + isShowInCodeLogin);

            if (isShowInCodeLogin) {
                // Code mode sends a new SMS request only when JCodeLoginActivity.count equals 60
                // or the number differs from countPhone. Otherwise it reopens the code page for
                // the same number without sending another request.
                if(JCodeLoginActivity.count == 60 || !strUser.equals(JCodeLoginActivity.countPhone)) {
                    showProgress("", false);
                    getLoginSmsCode(strUser);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", strUser);
                    ActivityUtils.startActivity(bundle, JCodeLoginActivity.class);
                }

                return;
            }

            // In password mode, a stored token and hmac for this account take priority: when both
            // are non-empty, the SMS-code login runs and no password is read.
            String smsCode = JUserAccountManager.queryLoginToken(strUser);
            String hmac = JUserAccountManager.queryLoginHMac(strUser);

            Timber.d("isCodeLogin: " + smsCode +" \n"+ hmac);

            if (!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(hmac)) {
                loginToSmsCode(strUser, smsCode, hmac);
                showProgress("", false);
                return;
            }

            // isPwdMode requires a typed password. Otherwise the stored password is used. Only
            // null counts as missing: the screen then switches to the password row and sets
            // isPwdMode, so the next tap reads the typed password.
            if(isPwdMode) {
                strPwd = et_pwd.getTextVal().trim();
                if (strPwd.isEmpty()) {
                    toastMsg("请输入密码");
                    return;
                }
            }else {
                strPwd = JUserAccountManager.queryLogin(strUser);
                if (strPwd == null) {
                    toastMsg("当前账号未记录，请使用密码或验证码登录");
                    ll_pwd.setVisibility(View.VISIBLE);
                    rv_account.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);

                    isPwdMode = true;
                    return;
                }
            }

            // For channel id "3145394", login is refused while mLoginBgInfo is null.
            if(JiLibApplication.getInstance().getChanelId().equals("3145394") && mLoginBgInfo == null) {
                toastMsg("网络异常");
                return;
            }

            // loginToJY uses strUser and strPwd as set just above.
            loginToJY();
        } else if (v == tv_find) {
            go2Activity(JFindActivity.class, null, false);
        } else if (v == tv_agreement) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            go2Activity(JAgreementActivity.class, bundle, false);
        } else if (v == btn_wx_login) {
            // Both of the other login buttons need the agreement, like the main button, but they
            // skip the network and account checks.
            if(!isAgree) {
                toastMsg("请同意《用户协议与隐私条款》");
                return;
            }
            loginToWeiXin();
        } else if (v == btn_qq_login) {
            if(!isAgree) {
                toastMsg("请同意《用户协议与隐私条款》");
                return;
            }
            loginToQQ();
        } else if (v == btn_yzm_login) {
            // Leaving code mode restores the password-mode labels and reruns checkUser with the
            // current strUser to set the row; entering code mode hides the row. The flag is
            // flipped only after either branch.
            if (isShowInCodeLogin) {
                btn_yzm_login.setImageResource(R.mipmap.ic_yzm_login);
                btn_login.setText("登录");
                tv_find.setVisibility(View.VISIBLE);
                checkUser(strUser);
            } else {
                btn_yzm_login.setImageResource(R.mipmap.ic_id_login);
                btn_login.setText("获取验证码");
                tv_find.setVisibility(View.INVISIBLE);
                ll_pwd.setVisibility(View.GONE);
            }

            isShowInCodeLogin = !isShowInCodeLogin;
        } else if(v ==  fl_agreement_select) {
            // The new choice is saved right away, so onResume restores it later.
            isAgree = !isAgree;
            SPUtil.setIsLoginAgree(isAgree);
            iv_agreement_select.setImageResource(isAgree?R.mipmap.fav_agree_select:R.mipmap.fav_agree_unselect);
        }
    }

    @Override
    public void onSmsCodeSendSuccess() {
        super.onSmsCodeSendSuccess();
        dismissProgress();
    }

    @Override
    protected void doOnErrorMessage(String smg) {
        super.doOnErrorMessage(smg);

        if(isShowInCodeLogin)
            return;

        if (TextUtils.isEmpty(JUserAccountManager.queryLogin(strUser))) {
            isShowInCodeLogin = true;
            isPwdMode = false;
            ll_pwd.setVisibility(View.GONE);
            btn_yzm_login.setImageResource(R.mipmap.ic_id_login);
            btn_login.setText("获取验证码");
            tv_find.setVisibility(View.INVISIBLE);
        } else {
            isShowInCodeLogin = false;
            ll_pwd.setVisibility(View.VISIBLE);
            btn_yzm_login.setImageResource(R.mipmap.ic_yzm_login);
            btn_login.setText("登录");
            tv_find.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        abandonPendingStartAction();
        super.onBackPressed();
    }
}
