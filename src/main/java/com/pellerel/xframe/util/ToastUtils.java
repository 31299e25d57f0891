/*
 * Shows messages from any thread, posting to the main looper when needed. The last toast is kept
 * in a static field so each new one cancels it first.
 */
package com.pellerel.xframe.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示提示: 任何线程都可调用(在主线程显示); 新提示替换还在显示的旧提示。
 */
public class ToastUtils {
    /**
     * Read and written only inside show, which always runs on the main thread, so cancel and
     * replace never overlap.
     */
    private static Toast sToast;

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void showToast(final Context context, final CharSequence msg, final int duration) {
        if (context == null) {
            return;
        }
        // When already on the main thread, the message is shown at once instead of waiting for a
        // later loop turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration);
                }
            });
        }
    }

    private static void show(Context context, CharSequence msg, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so the static toast holds no activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }
}
