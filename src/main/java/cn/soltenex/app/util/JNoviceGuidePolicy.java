package cn.soltenex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.SPUtil;

import timber.log.Timber;

/*
 - Tells new installs apart from installs that were already logged in.
 - Snapshot "existing_install" once (existing_install = isEverLogin at stamp time), so later SP changes do not alter policy.
 */
public class JNoviceGuidePolicy {
    private static final String SP_FILE = "jcloud_novice_guide_policy";
    private static final String KEY_EXISTING_INSTALL = "existing_install";

    /*
     - If "existing_install" not yet set, write it from isEverLogin and commit.
     */
    public static void stampExistingInstallOnce() {
        // Write-once rule: after the key exists, later changes to isEverLogin never change the
        // stored policy.
        SharedPreferences sp = sp();
        if (sp.contains(KEY_EXISTING_INSTALL)) {
            return;
        }
        boolean isExistingInstall = SPUtil.getIsEverLogin();
        // commit() writes synchronously so the snapshot is on disk before this method returns.
        sp.edit().putBoolean(KEY_EXISTING_INSTALL, isExistingInstall).commit();
        Timber.i("JNoviceGuidePolicy stamp existing_install:" + isExistingInstall);
    }

    /*
     - True for a new install.
     - Fallback isEverLogin if snapshot missing.
     */
    public static boolean isNewInstall() {
        SharedPreferences sp = sp();
        // Until the stamp has been written, the answer follows the live isEverLogin value and can
        // still change.
        return !sp.getBoolean(KEY_EXISTING_INSTALL, SPUtil.getIsEverLogin());
    }

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }
}
