/*
 * Screen for changing the second password. The confirm button reads the old, new and repeated
 * passwords, checks them in order and sends the change to the presenter. onChangeSuccess closes
 * the screen only for status 0. The header offers a back action and a link to the help screen.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseGameLauncherActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;

public class JEditSecPwdActivity extends JBaseGameLauncherActivity {


    BaseHeadView baseHeadView;

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_edit_sec_pwd;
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
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

        // Fields are trimmed before the checks, so input of only spaces counts as empty. Each
        // failed check shows one toast and stops, so the first failure wins.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = ((EditText) findViewById(R.id.et_old_pwd)).getText().toString().trim();
                if (oldPwd.isEmpty()) {
                    toastMsg("旧密码不能为空");
                    return;
                }

                String newPwd = ((EditText) findViewById(R.id.et_new_pwd)).getText().toString().trim();
                String rePwd = ((EditText) findViewById(R.id.et_re_pwd)).getText().toString().trim();

                if (newPwd.isEmpty() || rePwd.isEmpty()) {
                    toastMsg("新密码不能为空");
                    return;
                }
                if (!newPwd.equals(rePwd)) {
                    toastMsg("两次密码不一致");
                    return;
                }
                // The limit counts bytes in the platform default charset, UTF-8 on Android. Ten
                // three-byte characters (30 bytes) pass, while eleven (33 bytes) fail.
                if (newPwd.getBytes().length > 30) {
                    toastMsg("密码太长");
                    return;
                }

                JiLibApplication.mJPresenter.changeSecondPwd(oldPwd, newPwd);
            }
        });
    }


    @Override
    public void onChangeSuccess(int status, String msg) {
        // The base handling runs first for every status. Only status 0 also finishes the activity,
        // so on failure the user stays on the screen with the entered values.
        super.onChangeSuccess(status, msg);
        if (status == 0) {
            ActivityUtils.finishActivity(JEditSecPwdActivity.this);
        }
    }


    @Override
    protected void initData() {

    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("修改密码", Color.parseColor("#000000"));

        View viewHeadLeft = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(viewHeadLeft);

        // Left acts like the system back key, and right opens JHelpActivity. The right view with
        // the service icon is attached after this listener is set.
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                JEditSecPwdActivity.this.onBackPressed();
            }

            @Override
            public void onBtnRight() {
                ActivityUtils.startActivity(JHelpActivity.class);
            }
        });

        baseHeadView.setHideDividingLine();

        View viewHeadRight = View.inflate(this, R.layout.layout_base_ui_right_image, null);
        ImageView iv_image = viewHeadRight.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.ic_kefu);
        baseHeadView.setLayoutRightView(viewHeadRight);


    }
}
