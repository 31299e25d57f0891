/*
 * Replaces the Context before it reaches WebView's constructor, and only on API 21 and 22; on
 * other versions the WebView gets the Context unchanged.
 */
package com.pellerel.xframe.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可在 Android 5.0/5.1 上从布局创建的 WebView: 这两个版本用 AppCompat 包装过资源的 Context 创建 WebView
 * 会抛 Resources$NotFoundException, 所以改用它的 createConfigurationContext; 其它版本照常使用传入的 Context。
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The Context used here is a new one from createConfigurationContext, not the wrapper
            // that was passed in.
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
