package cn.soltenex.android.bean;

/**
 * Account returned by bound.php after a WeChat/QQ account is bound to a phone number.
 */
public class BindInfo {
    // 绑定后的账号
    private String uname;
    // 绑定后的密码
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
