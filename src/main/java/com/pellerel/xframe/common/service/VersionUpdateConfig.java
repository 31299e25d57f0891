/*
 * Collects download settings on one shared instance through setters that return it, so the calls
 * can be chained, and turns them into a service start. startDownLoad first checks that the save
 * directory exists or can be created and is writable, and calls onNoPermission if not. Only then
 * does it pass the URL, the target file path and the icon ids to VersionUpdateService as Intent
 * extras. Settings stay on the singleton between downloads until they are set again.
 */
package com.pellerel.xframe.common.service;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import timber.log.Timber;

/**
 * 应用升级下载的设置: 链式设好下载地址、保存目录和通知图标后 startDownLoad, 由 VersionUpdateService
 * 在后台下载、在通知栏显示进度, 下载完成后打开安装界面。
 */
public class VersionUpdateConfig {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static VersionUpdateConfig sInstance;

    private Context mContext;
    private String mFileSavePath;
    private String mDownLoadUrl;
    private String mFileName;
    private int mNotificationSmallIconRes;
    /**
     * A value of 0 makes the service show no large icon.
     */
    private int mNotificationIconRes;
    private Listener mListener;

    public interface Listener {
        /**
         * 保存目录不能创建或不可写, 没有开始下载。
         */
        void onNoPermission();
    }

    public static synchronized VersionUpdateConfig getInstance() {
        if (sInstance == null) {
            sInstance = new VersionUpdateConfig();
        }
        return sInstance;
    }

    public VersionUpdateConfig setContext(Context context) {
        // 单例只留应用 Context, 不持有界面
        mContext = context.getApplicationContext();
        return this;
    }

    /**
     * 安装包保存的目录。
     */
    public VersionUpdateConfig setFileSavePath(String fileSavePath) {
        mFileSavePath = fileSavePath;
        return this;
    }

    /**
     * 下载地址和保存的文件名。
     */
    public VersionUpdateConfig setDownLoadURL(String downLoadUrl, String fileName) {
        mDownLoadUrl = downLoadUrl;
        mFileName = fileName;
        return this;
    }

    public VersionUpdateConfig setNotificationSmallIconRes(int notificationSmallIconRes) {
        mNotificationSmallIconRes = notificationSmallIconRes;
        return this;
    }

    public VersionUpdateConfig setNotificationIconRes(int notificationIconRes) {
        mNotificationIconRes = notificationIconRes;
        return this;
    }

    public VersionUpdateConfig setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 开始下载; 已在下载时服务不会重复下载。
     */
    public void startDownLoad() {
        File dir = new File(mFileSavePath);
        // Fails when the path is not a directory and mkdirs cannot create it, or when the
        // directory is not writable; for example, an existing read-only directory fails the second
        // test.
        if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
            Timber.w("startDownLoad: can not write %s", mFileSavePath);
            if (mListener != null) {
                mListener.onNoPermission();
            }
            return;
        }
        Intent intent = new Intent(mContext, VersionUpdateService.class);
        intent.putExtra(VersionUpdateService.EXTRA_URL, mDownLoadUrl);
        // The file name is resolved inside the checked directory, so the service receives one
        // absolute path.
        intent.putExtra(VersionUpdateService.EXTRA_FILE, new File(dir, mFileName).getAbsolutePath());
        intent.putExtra(VersionUpdateService.EXTRA_SMALL_ICON, mNotificationSmallIconRes);
        intent.putExtra(VersionUpdateService.EXTRA_ICON, mNotificationIconRes);
        mContext.startService(intent);
    }
}
