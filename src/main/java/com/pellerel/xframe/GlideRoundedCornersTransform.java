/*
 * Glide bitmap transformation that center-crops to the requested size, then rounds all four
 * corners with one pixel radius. Equality, the hash code and the disk-cache key are all built from
 * the radius and the corner type, so Glide can match cached results to an equally configured
 * instance.
 */
package com.pellerel.xframe;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换: 先按目标尺寸居中裁剪, 再把 cornerType 指定的角裁成半径 radius(像素)的圆角。
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.pellerel.xframe.GlideRoundedCornersTransform";
    /**
     * Written first into the disk-cache key, so this transformation's keys are set apart from
     * other transformations' keys.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * 要裁成圆角的角。
     */
    public enum CornerType {
        /** 四个角 */
        ALL
    }

    private final float mRadius;
    private final CornerType mCornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop can return the input bitmap itself, which is why the intermediate goes back
        // to the pool only when it is a different bitmap.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Applies the same radius to all four corners; mCornerType is not read here, as ALL is its
        // only value.
        Bitmap result = TransformationUtils.roundedCorners(pool, source, mRadius, mRadius, mRadius, mRadius);
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        return mRadius == other.mRadius && mCornerType == other.mCornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8f with ALL gives ID.hashCode() + Float.floatToIntBits(8f) * 31 + 0.
        return ID.hashCode() + Float.floatToIntBits(mRadius) * 31 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: four for the float radius, then four for the ordinal, so a different radius
        // or corner type changes the cache key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mRadius).putInt(mCornerType.ordinal()).array());
    }
}
