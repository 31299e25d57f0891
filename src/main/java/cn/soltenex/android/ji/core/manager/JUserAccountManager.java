/*
 * Keeps an in-memory list of saved logins, loaded from the JSON file login_config.txt, and answers
 * lookups by user name. syncUsers replaces the shared list from the file. The query methods return
 * the password, User, token or HMAC of the first matching entry. clearLoginToken blanks one
 * entry's token and HMAC and writes the whole list back.
 */
package cn.soltenex.android.ji.core.manager;

import cn.soltenex.android.bean.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 用户账户管理器 User account manager
 */
public class JUserAccountManager {

    /**
     * Shared, public and replaceable; it can become null when the file holds a JSON null, which is
     * why each lookup checks for null.
     */
    public static List<User> mLoginUsers = new ArrayList<>();

    public static void syncUsers() {
        try {
            // Any exception from reading, trimming or parsing is caught below and leaves
            // mLoginUsers unchanged, since the assignment runs only after fromJson returns.
            String content = FileUtil.readText("login_config.txt").trim();
            Timber.d("syncUsers:%d", content.length());
            // A blank file keeps the current list instead of clearing it.
            if (!content.isEmpty()) {

                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic type, so Gson builds User objects
                // rather than maps.
                mLoginUsers = gson.fromJson(content, new TypeToken<List<User>>() {
                }.getType());
            }

        } catch (Exception e) {
            Timber.w(e);
        }
    }

    public static String queryLogin(String name) {
        Timber.i("queryLogin " + name);
        if (mLoginUsers == null) {
            return null;
        }
        if (mLoginUsers.size() == 0) {
            return null;
        }
        // The match is exact and case-sensitive; a null name never matches, and with duplicate
        // names the first entry wins.
        for (User user : mLoginUsers) {
            Timber.i("user:" + user);
            if (user != null && user.getUserName() != null) {
                if (user.getUserName().equals(name)) {
                    return user.getPwd();
                }
            }
        }
        return null;
    }

    /**
     * Returns the shared User object itself, so changes made through it alter the list.
     */
    public static User queryLoginUser(String name) {
        Timber.i("queryLoginUser " + name);
        if (mLoginUsers == null) {
            return null;
        }
        if (mLoginUsers.size() == 0) {
            return null;
        }
        for (User user : mLoginUsers) {
            Timber.i("queryLoginUser user:" + user);
            if (user != null && user.getUserName() != null) {
                if (user.getUserName().equals(name)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * 根据登录名查询登录token
     * Query login token by login name
     */
    public static String queryLoginToken(String name) {
        Timber.i("queryLoginToken " + name);
        if (name == null) {
            return null;
        }
        if (mLoginUsers == null) {
            return null;
        }
        if (mLoginUsers.size() == 0) {
            return null;
        }
        for (User user : mLoginUsers) {
            Timber.i("user:" + user);
            if (user != null && user.getUserName() != null) {
                if (user.getUserName().equals(name)) {
                    return user.getToken();
                }
            }
        }
        return null;
    }

    /**
     * 根据登录名查询登录HMAC
     * return HMAC value
     */
    public static String queryLoginHMac(String name) {
        Timber.i("queryLoginHMac " + name);
        if (name == null) {
            return null;
        }
        if (mLoginUsers == null) {
            return null;
        }
        if (mLoginUsers.size() == 0) {
            return null;
        }
        for (User user : mLoginUsers) {
            Timber.i("user:" + user);
            if (user != null && user.getUserName() != null) {
                if (user.getUserName().equals(name)) {
                    return user.getHmac();
                }
            }
        }
        return null;
    }


    /**
     * 清除指定用户登录token
     * Clear the specified user login token
     */
    public static void clearLoginToken(String name) {
        Timber.d("clearLoginToken : " + name);
        if (name == null) {
            return;
        }
        if (mLoginUsers == null) {
            return;
        }
        if (mLoginUsers.size() == 0) {
            return;
        }
        for (User user : mLoginUsers) {
            Timber.i("user:" + user);
            if (user != null && user.getUserName() != null) {
                if (user.getUserName().equals(name)) {
                    // Cleared values are empty strings, not null, and the user stays in the list.
                    user.setHmac("");
                    user.setToken("");
                    Gson gson = new Gson();
                    String json = gson.toJson(mLoginUsers, new TypeToken<List<User>>() {
                    }.getType());
                    // The file is rewritten with every user, and only when a name matched.
                    FileUtil.writeText("login_config.txt", json);
                    // A later entry with the same name keeps its token.
                    break;
                }
            }
        }
    }

}
