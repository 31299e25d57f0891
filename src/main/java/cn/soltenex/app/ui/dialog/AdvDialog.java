/*
 * Shows a remote image in a centered popup and reports what happens to it through CallBack. The
 * caller first calls loadImage with an ImageView, because onCreate adds that view to the card
 * frame. loadImage loads the URL with Glide, reports success or failure through onImageLoad, then
 * sizes the view to the dialog's maximum width at the bitmap's aspect ratio. Tapping the image
 * dismisses the dialog and reports onImageClick, the close icon only dismisses, and every
 * dismissal reports onDismiss. A checkbox row flips DateControlUtil.isAdvNoLongerToDay, persists
 * it through SPUtil and redraws its icon.
 */
package cn.soltenex.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.util.DateControlUtil;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class AdvDialog extends DialogUtil.CenterDialog {

    /**
     * Set by loadImage and added to the card in onCreate, so loadImage must run before the dialog
     * is created.
     */
    ImageView imageView;
    String imgUrl;
    RequestOptions requestOptions;
    /**
     * Cast to Activity when the image arrives, so the dialog must be built with an Activity
     * context.
     */
    Context context;

    /**
     * Fluent setter; the callback may stay null, and every call site checks for that.
     */
    public AdvDialog setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    CallBack mCallBack;

    public AdvDialog(Context context, String imgUrl) {
        super(context, R.layout.dialog_adv);
        this.imgUrl = imgUrl;
        this.context = context;
        // DiskCacheStrategy.ALL caches both the source data and the decoded result on disk.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate() {
        super.onCreate();
        // Replaces the popup's callback so that any dismissal (close icon, image tap or otherwise)
        // reaches CallBack.onDismiss.
        popupInfo.xPopupCallback = new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        if (mCallBack != null) mCallBack.onDismiss();
                    }
                };

        FrameLayout card = findViewById(R.id.card);
        card.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the click.
                AdvDialog.this.dismiss();
                if (mCallBack != null) mCallBack.onImageClick();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvDialog.this.dismiss();
            }
        });
        ImageView ivIsTodayNoLonger = findViewById(R.id.iv_is_today_no_longer);
        // The icon shows the current value of the shared flag each time the dialog is created.
        ivIsTodayNoLonger.setImageResource(DateControlUtil.isAdvNoLongerToDay ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        findViewById(R.id.cl_is_today_no_longer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the in-memory flag, writes the new value through SPUtil, then redraws the
                // icon from the flipped value.
                DateControlUtil.isAdvNoLongerToDay = !DateControlUtil.isAdvNoLongerToDay;
                SPUtil.setIsToDayNoLonger(DateControlUtil.isAdvNoLongerToDay);
                ImageView ivIsTodayNoLonger = findViewById(R.id.iv_is_today_no_longer);
                ivIsTodayNoLonger.setImageResource(DateControlUtil.isAdvNoLongerToDay ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        });
    }

    public void loadImage(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both listener methods return false, so Glide still hands the result to the target below;
        // onImageLoad(true) therefore fires before the view is resized.
        Glide.with(imageView).load(imgUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                if (mCallBack != null) mCallBack.onImageLoad(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                if (mCallBack != null) mCallBack.onImageLoad(true);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Drops the result if the host Activity is already destroyed.
                if (((Activity) context).isDestroyed()) return;
                // Sizing is posted to the view's queue so it runs in a later UI pass.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires a BitmapDrawable; any other drawable type throws
                        // ClassCastException here.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        // Height over width, e.g. a 400x600 bitmap gives 1.5, and a max width of
                        // 800 then gives an 800x1200 view.
                        float scale = bitmap.getHeight() / (bitmap.getWidth() * 1f);
                        int newWidth = getMaxWidth();
                        int newHeight = (int) (newWidth * scale);
                        // If getMaxWidth is 0, newHeight was already computed as 0, so the 80%
                        // screen width is used for both sides; on a 1080 px screen that gives
                        // 864x864.
                        if (newWidth <= 0) newWidth = (int) (ScreenUtils.getScreenWidth() * 0.8f);
                        if (newHeight <= 0) newHeight = newWidth;
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight);
                        lp.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(lp);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });

    }

    /**
     * onImageLoad fires once per load with the Glide outcome, onDismiss on every dismissal, and
     * onImageClick after a tap on the image has dismissed the dialog.
     */
    public interface CallBack {
        void onImageLoad(boolean ok);

        void onDismiss();

        void onImageClick();
    }
}
