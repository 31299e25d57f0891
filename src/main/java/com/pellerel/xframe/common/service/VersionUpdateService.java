/*
 * Runs one download at a time on a worker thread and reports it through one notification and the
 * static listener. onStartCommand checks mDownloading, which is read and written only on the main
 * thread. download streams into a .tmp file beside the target, renames it on success and then
 * opens the installer. On success or failure it posts the reset of mDownloading and stopSelf to
 * the main handler. Listener callbacks are posted to the same handler, so they run on the main
 * thread in the order they were posted.
 */
package com.pellerel.xframe.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * 下载升级安装包(VersionUpdateConfig 启动): 用 HttpURLConnection 下载到 EXTRA_FILE, 通知栏显示进度,
 * 进度和结果在主线程回调 mListener; 下载完成后打开安装界面, 通知点击也可安装。一次只下载一个。
 * 安装包经 FileProvider(授权 "<包名>.fileprovider")交给安装程序。
 */
public class VersionUpdateService extends Service {
    /**
     * Extra keys shared with VersionUpdateConfig, which fills them in startDownLoad.
     */
    static final String EXTRA_URL = "version_update_url";
    static final String EXTRA_FILE = "version_update_file";
    static final String EXTRA_SMALL_ICON = "version_update_small_icon";
    static final String EXTRA_ICON = "version_update_icon";

    private static final String CHANNEL_ID = "version_update";
    /**
     * One fixed id, so each notify replaces the same notification as it moves from progress to
     * finished or failed.
     */
    private static final int NOTIFICATION_ID = 0x7e01;
    /**
     * These timeouts cover connecting and each blocking read, not the whole download.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * 下载进度和结果的接收者(界面显示时设置, 离开时清空)。
     */
    public static UpdateListener mListener;

    public interface UpdateListener {
        /**
         * progress 为百分比; fileTotalLength 为文件字节数, 服务器没给出时为 -1; isComplete 在下载完成时为 true。
         */
        void onDownLoadUpdate(int progress, long fileTotalLength, String fileName, boolean isComplete);

        void onDownLoadComplete();

        void onDownLoadError();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a download until the reset posted in download's finally block runs;
     * any start in that window is ignored.
     */
    private boolean mDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An Intent without a URL starts nothing; the service stops itself only when that would
        // not cut off a running download.
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
            if (!mDownloading) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        if (mDownloading) {
            Timber.i("VersionUpdateService: already downloading");
            return START_NOT_STICKY;
        }
        mDownloading = true;
        final String url = intent.getStringExtra(EXTRA_URL);
        final File file = new File(intent.getStringExtra(EXTRA_FILE));
        final int smallIcon = intent.getIntExtra(EXTRA_SMALL_ICON, android.R.drawable.stat_sys_download);
        final int icon = intent.getIntExtra(EXTRA_ICON, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, smallIcon, icon);
            }
        }, "VersionUpdate").start();
        return START_NOT_STICKY;
    }

    private void download(String url, final File file, int smallIcon, int icon) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0; creating a channel that already
        // exists again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle("正在下载更新")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        if (icon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon));
        }
        nm.notify(NOTIFICATION_ID, builder.build());

        final String fileName = file.getName();
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            Timber.i("VersionUpdateService: download %s -> %s", url, file);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength returns -1 when the server sends no length, which turns off both
            // the progress updates and the completeness check below.
            final long total = conn.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow; for example, 8192 of
                        // 200000 bytes gives 819200 / 200000 = 4 percent after integer division.
                        final int progress = (int) (done * 100 / total);
                        // 百分比变了才更新通知和界面
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            builder.setProgress(100, progress, false).setContentText(progress + "%");
                            nm.notify(NOTIFICATION_ID, builder.build());
                            postUpdate(progress, total, fileName, false);
                        }
                    }
                }
            }
            // Otherwise a stream that ends early without an error would be saved as a complete
            // package.
            if (total > 0 && done != total) {
                throw new IOException("incomplete: " + done + "/" + total);
            }
            // An old file with the target name is deleted first; if that delete or the rename
            // fails, the catch block removes the temporary file.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("can not save " + file);
            }
            Timber.i("VersionUpdateService: done %d bytes", done);
            Intent install = getInstallIntent(this, file);
            // FLAG_IMMUTABLE exists only from Android 6.0, so older versions get
            // FLAG_UPDATE_CURRENT alone.
            int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            builder.setContentTitle("下载完成，点击安装")
                    .setContentText(fileName)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, install, piFlags));
            nm.notify(NOTIFICATION_ID, builder.build());
            // The final update reports 100 with the number of bytes actually read, which is the
            // real size even when the server gave no length.
            postUpdate(100, done, fileName, true);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDownLoadComplete();
                    }
                }
            });
            // install carries FLAG_ACTIVITY_NEW_TASK, which an activity started from a service
            // requires.
            startActivity(install);
        } catch (Exception e) {
            Timber.e(e, "VersionUpdateService: download failed");
            // Removes any partial download so no half-written package stays on disk.
            tmp.delete();
            builder.setContentTitle("下载失败")
                    .setContentText(fileName)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
            nm.notify(NOTIFICATION_ID, builder.build());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDownLoadError();
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Posted after the completion or error callbacks, so the handler runs those first; the
            // flag is reset on the main thread, where onStartCommand reads it.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDownloading = false;
                    stopSelf();
                }
            });
        }
    }

    private void postUpdate(final int progress, final long total, final String fileName, final boolean isComplete) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDownLoadUpdate(progress, total, fileName, isComplete);
                }
            }
        });
    }

    /**
     * 打开安装界面的 Intent; Android 7.0 起文件经 FileProvider 授权给安装程序。
     */
    private static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider the app declares under this package-based
            // name, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
