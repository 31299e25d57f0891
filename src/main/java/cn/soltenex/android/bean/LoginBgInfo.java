package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * Answer of login_bg.php (request 121). It is handed on to JMainActivity under "login"; no caller
 * reads a field of it.
 */
public class LoginBgInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
