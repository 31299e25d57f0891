/*
 * Resolves directory paths as strings ending in a separator, rooted at the application's external
 * files directory, and creates the folders on demand. Each subfolder getter goes through
 * getAppPath, which builds on getApplicationRootPath and falls back to it when the subfolder
 * cannot be made. The root in turn falls back to getSDCardPath, which yields ROOT_PATH when
 * external storage is not mounted. The name constants are public and mutable, so changing them
 * redirects every later call.
 */
package com.pellerel.xframe.util;

import android.os.Environment;

import com.pellerel.xframe.BaseApplication;

import java.io.File;

public class PathUtil {
	public static String DOWNLOAD_DIR_NAME = "Download";
	public static String IMAGE_DIR_NAME = "CrashLog";
	public static String CRASH_DIR_NAME = "CrashLog";
	public static String TEMP_DIR_NAME = "Temp";
	public static String ROOT_PATH = "/";
	/**
	 * 10 * 1024 * 1024 bytes, that is 10 MiB.
	 */
	public static long LOW_STORAGE_SIZE = 10 * 1024 * 1024; 

	public static String getSDCardPath() {
		String path = ROOT_PATH;
		// Only the mounted state counts; any other state keeps "/".
		if (isMounted()) {
			path = BaseApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + File.separator;
		}
		return path;
	}

	public static String getApplicationRootPath() {
		String path = BaseApplication.getInstance().getExternalFilesDir("") + File.separator;
        try {
            File pictyreFile = new File(path);
            // mkdirs also returns false when the folder already exists, so the exists check keeps
            // an existing folder from being treated as a failure.
            boolean isSucc = pictyreFile.mkdirs();
            if (!isSucc && !pictyreFile.exists()) {
                path = getSDCardPath();
            }
        } catch (Exception e) {
            path = getSDCardPath();
            e.printStackTrace();
        }
	    return path;
	}

	/**
	 * 获取应用程序根路径下的子目录路径，创建失败时返回根路径
	 *
	 */
	private static String getAppPath(String pathName) {
		String path = getApplicationRootPath();
		path = path + pathName + File.separator;
		try {
		    File pictyreFile = new File(path);
		    boolean isSucc = pictyreFile.mkdirs();
			if (!isSucc && !pictyreFile.exists()) {
				// Falls back to the root, which is recomputed, so creating the root directory is
				// attempted again.
				path = getApplicationRootPath();
			}
		} catch (Exception e) {
		    path = getApplicationRootPath();
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * 
	 * 获取图片根路径
	 *@return String
	 */
	public static String getApplicationImagePath() {
		return getAppPath(IMAGE_DIR_NAME);
	}

	/**
	 * 
	 * 获取临时文件路径
	 *@return String
	 */
	public static String getApplicationTempPath() {
		return getAppPath(TEMP_DIR_NAME);
	}

	/**
	 * 
	 * 获取默认文件路径
	 *@return String
	 */
	public static String getApplicationDownloadPath() {
		return getAppPath(DOWNLOAD_DIR_NAME);
	}
	
	public static boolean isMounted() {
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * 判断SD卡可写权限
	 */
	public static boolean isSdCardWrittenable() {
	    // Writability is judged on the public external storage directory, not on the per-app
	    // folder that the path getters return.
	    if (Environment.getExternalStorageDirectory().canWrite()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * 判断SD卡可读权限
	 */
	public static boolean isSdCardReadable() {
	    if (Environment.getExternalStorageDirectory().canRead()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
}
