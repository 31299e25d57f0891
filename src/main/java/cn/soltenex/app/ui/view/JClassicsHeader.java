package cn.soltenex.app.ui.view;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 下拉刷新头: the classic header with the app's Chinese texts fixed, whatever the device language,
 * and the same icon size as the app's classic footer (20 dp).
 */
public class JClassicsHeader extends ClassicsHeader {

    public JClassicsHeader(Context context) {
        super(context);
        mTextPulling = "下拉可以刷新";
        mTextRefreshing = "正在刷新...";
        mTextLoading = "正在加载...";
        mTextRelease = "释放立即刷新";
        mTextFinish = "刷新完成";
        mTextFailed = "刷新失败";
        mTextUpdate = "上次更新 M-d HH:mm";
        mTextSecondary = "释放进入二楼";
        mLastUpdateFormat = new SimpleDateFormat(mTextUpdate, Locale.CHINA);
        // The parent constructor already showed its own pulling text; show ours instead.
        mTitleText.setText(mTextPulling);
        setDrawableSize(20);
    }
}
