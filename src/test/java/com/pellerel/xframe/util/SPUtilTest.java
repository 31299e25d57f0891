/*
 * Checks that SPUtil's values reach the preference files and are not only held in memory. The test
 * points SPUtil's two static SharedPreferences fields at this application's files and writes the
 * agree flag and a signature keyed by an id and a name. It then replaces both fields with objects
 * read fresh from disk and reads the values back. A key that was never written must yield an empty
 * string.
 */
package com.pellerel.xframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.pellerel.xframe.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SPUtilTest {

    /** A new preferences object loaded from the file on disk, as after the app restarts. */
    private static SharedPreferences reloadFromDisk(Context context, String name) throws Exception {
        // Constructing SharedPreferencesImpl directly skips the context's per-name cache, which
        // would otherwise return the same in-memory object that was just written to.
        File file = context.getSharedPreferencesPath(name);
        Class<?> impl = Class.forName("android.app.SharedPreferencesImpl");
        Constructor<?> constructor = impl.getDeclaredConstructor(File.class, int.class);
        constructor.setAccessible(true);
        return (SharedPreferences) constructor.newInstance(file, Context.MODE_PRIVATE);
    }

    @Test
    public void keepsValuesAcrossRestartOfPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SPUtil opens its files once per process; earlier tests' applications had other data dirs.
        SPUtil.SP_USER_INFO = app.getSharedPreferences("SP_USER_INFO_FILE", Context.MODE_PRIVATE);
        SPUtil.SP_APP_INFO = app.getSharedPreferences("SP_APP_INFO_FILE", Context.MODE_PRIVATE);
        // Both setters return true on a successful write; only values that reached the file are
        // visible after the reload.
        assertTrue(SPUtil.setIsUseAgree(true));
        assertTrue(SPUtil.setPlatePicSignOneBkt(12L, "bkt", "sig-12"));

        SPUtil.SP_USER_INFO = reloadFromDisk(app, "SP_USER_INFO_FILE");
        SPUtil.SP_APP_INFO = reloadFromDisk(app, "SP_APP_INFO_FILE");

        assertTrue(SPUtil.isUseAgree());
        assertEquals("sig-12", SPUtil.getPlatePicSignOneBkt(12L, "bkt"));
        // Id 13 under the same name was never written, so the id is part of the key and a missing
        // key yields an empty string.
        assertEquals("", SPUtil.getPlatePicSignOneBkt(13L, "bkt"));
    }
}
