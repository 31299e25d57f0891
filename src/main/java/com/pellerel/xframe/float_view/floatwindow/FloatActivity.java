/*
 * A static listener list guarded by the class lock also marks a pending request: null means none
 * is open. The first request made without permission creates the list and starts this activity;
 * later requests only join it. onResult takes the whole list, sets it back to null and then calls
 * each listener once with the same result.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.pellerel.xframe.float_view.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 申请悬浮窗权限的透明界面: 打开系统的悬浮窗权限设置, 用户返回后把结果告诉所有等待的
 * PermissionListener, 然后关闭。需要在 AndroidManifest 中声明。
 */
public class FloatActivity extends Activity {
    private static final int REQUEST_CODE = 0x0F10;
    private static List<PermissionListener> mPermissionListeners;

    /**
     * 已有权限时立即回调 onSuccess; 否则打开权限设置, 同时发起的多个申请共用一次设置界面。
     */
    public static synchronized void request(Context context, PermissionListener listener) {
        // When the permission is already granted, the shared list is left untouched and no
        // activity is started.
        if (PermissionUtil.hasPermission(context)) {
            listener.onSuccess();
            return;
        }
        if (mPermissionListeners == null) {
            mPermissionListeners = new ArrayList<>();
            Intent intent = new Intent(context, FloatActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a Context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mPermissionListeners.add(listener);
            context.startActivity(intent);
        } else {
            mPermissionListeners.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Android 6.0 there is no overlay settings screen to open, so the current state is
        // reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onResult(PermissionUtil.hasPermission(this));
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "no overlay permission settings");
            onResult(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // The result code is ignored; the permission is checked again, since that is what the
            // listeners need.
            onResult(PermissionUtil.hasPermission(this));
        }
    }

    private void onResult(boolean granted) {
        List<PermissionListener> listeners;
        // Taking the list under the same lock as request means a request arriving afterwards opens
        // a new screen instead of joining a list that has already been answered.
        synchronized (FloatActivity.class) {
            listeners = mPermissionListeners;
            mPermissionListeners = null;
        }
        if (listeners != null) {
            for (PermissionListener listener : listeners) {
                if (granted) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }
        finish();
    }
}
