/*
 * Drives an app update for a JBaseActivity: it makes sure the app may install packages, downloads
 * the package through the shared VersionUpdateConfig/VersionUpdateService, and mirrors progress in
 * the activity's dialog. The host activity must set mDownLoadUrl, call checkInstall, and forward
 * its onResume, onDestroy, permission-result and activity-result callbacks. On Android 8+, if
 * install rights are missing, the app asks for the permission, then opens the unknown-sources
 * settings screen, and starts the download after returning from it.
 */
package cn.soltenex.app.ui.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import cn.soltenex.app.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.pellerel.xframe.common.service.VersionUpdateConfig;
import com.pellerel.xframe.common.service.VersionUpdateService;
import com.pellerel.xframe.util.PathUtil;

import timber.log.Timber;

/**
 * 升级辅助类
 */

public class JUpdateCheckHelper implements VersionUpdateService.UpdateListener {

    JBaseActivity mActivity;

    public JUpdateCheckHelper(JBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Nothing in this class assigns it; it must be set before checkInstall, or the download is
     * started with whatever value it holds.
     */
    protected String mDownLoadUrl;

    public void checkInstall() {
        // From Android 8, the per-app unknown-sources right is checked first; earlier versions
        // download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mActivity.getPackageManager().canRequestPackageInstalls();
            if (b) {
                downLoadApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL);

            }
        } else {
            downLoadApk();
        }
    }

    protected void downLoadApk() {
        Timber.d("down:" + mDownLoadUrl);
        Timber.d("down path:" + PathUtil.getApplicationDownloadPath());
        // The download is always saved as update_package.apk in the app download path; a missing
        // storage permission only produces a toast.
        VersionUpdateConfig.getInstance()
                .setContext(mActivity)
                .setFileSavePath(PathUtil.getApplicationDownloadPath())
                .setDownLoadURL(mDownLoadUrl, "update_package.apk")
                .setNotificationSmallIconRes(R.mipmap.icon)
                .setNotificationIconRes(R.mipmap.icon)
                .setListener(new VersionUpdateConfig.Listener() {
                    @Override
                    public void onNoPermission() {
                        //没有下载报警
                        mActivity.toastMsg("没有权限");
                    }
                })
                .startDownLoad();

    }

    /**
     * Registers this helper as the one static progress listener; a later registration replaces it,
     * so the host must call this on each resume.
     */
    protected void onResume() {
        Timber.d(this + " : onResume");
        VersionUpdateService.mListener = this;
    }

    protected void onDestroy() {
        // Clears the static listener so the service stops reaching a destroyed activity.
        VersionUpdateService.mListener = null;
    }

    private static final int REQUEST_INSTALL = 1000;
    private static final int REQUEST_INSTALL_APP_SOURCE = 1002;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.e("onRequestPermissionsResult");
        if (requestCode == REQUEST_INSTALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoadApk();
            } else {
                // On denial, the unknown-sources settings screen for this package is opened and
                // its result is expected under REQUEST_INSTALL_APP_SOURCE.
                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                mActivity.startActivityForResult(intent, REQUEST_INSTALL_APP_SOURCE);

                ActivityUtils.startActivityForResult(mActivity, intent, REQUEST_INSTALL_APP_SOURCE);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult....");
        // The download restarts whatever resultCode is returned, even if the user left the setting
        // off.
        if (requestCode == REQUEST_INSTALL_APP_SOURCE) {
            downLoadApk();
        }
        Timber.i("onActivityResult over ....");
    }

    @Override
    public void onDownLoadUpdate(int progress, long fileTotalLength, String fileName, boolean isComplete) {

        // The progress value is shown as is, for example "正在下载更新：40%"; the other arguments are
        // ignored.
        mActivity.showProgress("正在下载更新：" + progress + "%", false);
    }

    @Override
    public void onDownLoadComplete() {
        Timber.i("onDownLoadComplete dismissProgress ....");
        mActivity.dismissProgress();
    }

    @Override
    public void onDownLoadError() {
        Timber.i("onDownLoadError dismissProgress ....");
        mActivity.dismissProgress();
    }
}
