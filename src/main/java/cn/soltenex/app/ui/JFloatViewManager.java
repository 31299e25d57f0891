package cn.soltenex.app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JCommonActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pellerel.xframe.float_view.FloatViewManager;

import timber.log.Timber;

/**
 * 应用的悬浮球: 排队时显示 "排N位", 云电脑运行时显示 "正在运行" 和所连房间的悬浮图。
 * The ball follows the app's own screens (every JCommonActivity); the in-game screen never gets
 * one. Text and image are remembered, so a ball created later for another screen (in-app windows
 * are one per activity) shows the same state.
 */
public class JFloatViewManager extends FloatViewManager {

    /**
     * Last text and image url given; "" means none. An empty image shows the app icon.
     */
    private String mText = "";
    private String mImageUrl = "";

    public JFloatViewManager(CallBack callBack) {
        super(callBack, R.layout.layout_float_view, JCommonActivity.class);
    }

    public void setText(Activity activity, String text) {
        mText = text == null ? "" : text;
        Timber.d("setText:" + mText + " " + activity);
        applyText(getCurrentView(activity));
    }

    public void setTextAndImage(Activity activity, String text, String imageUrl) {
        mText = text == null ? "" : text;
        mImageUrl = imageUrl == null ? "" : imageUrl;
        Timber.d("setTextAndImage:" + mText + " " + mImageUrl + " " + activity);
        View view = getCurrentView(activity);
        applyText(view);
        applyImage(view);
    }

    @Override
    public View createView(Activity activity) {
        View view = super.createView(activity);
        applyText(view);
        applyImage(view);
        return view;
    }

    @Override
    public View createView() {
        View view = super.createView();
        applyText(view);
        applyImage(view);
        return view;
    }

    private void applyText(View view) {
        if (view == null) {
            return;
        }
        TextView tv = view.findViewById(R.id.tv_text);
        if (tv != null) {
            tv.setText(mText);
            tv.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        }
    }

    private void applyImage(View view) {
        if (view == null) {
            return;
        }
        ImageView iv = view.findViewById(R.id.iv_img);
        if (iv == null) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        // No room image: back to the app icon that App puts in a new ball.
        if (TextUtils.isEmpty(mImageUrl)) {
            Glide.with(iv).load(R.mipmap.icon).apply(options).into(iv);
        } else {
            Glide.with(iv).load(mImageUrl).apply(options.error(R.mipmap.icon).placeholder(R.mipmap.icon)).into(iv);
        }
    }
}
