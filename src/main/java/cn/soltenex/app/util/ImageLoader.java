/*
 * Loads a URL into an ImageView through Glide, using shared options that cache all data on disk
 * and show default_pic while loading. When the image arrives, the listener switches the view to
 * CENTER_CROP, so the placeholder keeps whatever scale type the view already had.
 */
package cn.soltenex.app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import cn.soltenex.app.R;

public class ImageLoader {
    public static RequestOptions options = new RequestOptions();

    static {
        // RequestOptions setters return the options to keep using, so each result is assigned back
        // to the shared field.
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options = options.placeholder(R.mipmap.default_pic);
    }

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Returning false lets Glide still set the drawable on the view after the
                        // scale type changes.
                        return false;
                    }
                })
                .into(imageView);
    }
}
