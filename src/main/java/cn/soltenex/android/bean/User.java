/*
 * Mutable login record of user name, password, token and hmac, with a getter and setter for each
 * field. Every field stays null until it is set.
 */
package cn.soltenex.android.bean;

/**
 * Remembered login, kept as JSON in login_config.txt.
 */
public class User {
    private String userName;
    /**
     * The password is held exactly as given, because nothing in this class transforms it.
     */
    private String pwd;
    private String token;
    private String hmac;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }
}
