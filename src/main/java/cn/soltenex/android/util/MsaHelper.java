package cn.soltenex.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * 获取设备的匿名设备标识符 OAID（MSA）。
 *
 * The OAID is asked of the identifier service the system itself offers: the id provider class of
 * MIUI, or the identifier content provider of vivo. On a system with neither, oaid stays "".
 * The lookup runs on a worker thread; oaid is set when it finishes.
 */
public class MsaHelper {

    public static volatile String oaid = "";

    private static final String MIUI_ID_PROVIDER = "com.android.id.impl.IdProviderImpl";
    private static final Uri VIVO_OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public void getDeviceIds(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = readMiuiOaid(appContext);
                if (TextUtils.isEmpty(id)) {
                    id = readVivoOaid(appContext);
                }
                if (!TextUtils.isEmpty(id)) {
                    oaid = id;
                }
                Timber.i("MSA OAID: " + (TextUtils.isEmpty(id) ? "not supported by this device" : id));
            }
        }, "msa-oaid").start();
    }

    private static String readMiuiOaid(Context context) {
        try {
            Class<?> clz = Class.forName(MIUI_ID_PROVIDER);
            Object provider = clz.newInstance();
            Method getOaid = clz.getMethod("getOAID", Context.class);
            return (String) getOaid.invoke(provider, context);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String readVivoOaid(Context context) {
        try (Cursor cursor = context.getContentResolver().query(VIVO_OAID_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Throwable e) {
            Timber.d("vivo OAID provider unavailable: " + e);
        }
        return null;
    }
}
