/*
 * Shows a remote image in a centered popup that pops in with a scale and rotation animation while
 * confetti sprays from its bottom corners. loadImage must run before the dialog is created, since
 * onCreate adds the ImageView and a ConfettiView overlay to the card. When Glide delivers the
 * bitmap, loadImage sizes the image and the overlay to the same box and calls animateCardIn, which
 * runs once and starts a confetti loop that repeats until dismissal. The loop is cancelled from
 * both the popup callback and the onDismiss override. showTestPreview shows the intended call
 * order: load first, then show through JDialogManager only after a successful load.
 */
package cn.soltenex.app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

/**
 * 图片弹窗：图片居中弹出 + 左右下角彩带粒子动画。
 */
public class AdvFavDialog extends DialogUtil.CenterDialog {

    /**
     * Set by loadImage and added to the card in onCreate; null at onCreate would make addView
     * fail.
     */
    ImageView imageView;
    private ConfettiView mConfettiView;
    /**
     * Guards animateCardIn so the pop-in and the confetti start happen at most once per dialog.
     */
    private boolean mCardAnimated = false;
    String imgUrl;
    RequestOptions requestOptions;
    Context context;

    /** 测试预览开关。 */
    public static final boolean TEST_PREVIEW = false;
    /**
     * Image URL used only by showTestPreview.
     */
    private static final String TEST_PREVIEW_IMG_URL =
            "https://www.cdn.example/uploads/preview.png";

    /**
     * Fluent setter; a null callback is allowed and checked at each use.
     */
    public AdvFavDialog setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    CallBack mCallBack;

    public AdvFavDialog(Context context, String imgUrl) {
        super(context, R.layout.dialog_adv_fav);
        this.imgUrl = imgUrl;
        this.context = context;
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate() {
        super.onCreate();
        // A tap outside the popup also dismisses it.
        popupInfo.isDismissOnTouchOutside = true;
        popupInfo.xPopupCallback = new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        // Stops the endless confetti animator so it no longer redraws after
                        // dismissal.
                        cancelLoopAnimations();
                        if (mCallBack != null) mCallBack.onDismiss();
                    }
                };

        FrameLayout card = findViewById(R.id.card);
        // Turns off clipping on the card and on every ancestor of cl_panel, so particles can be
        // drawn outside the ConfettiView's box; they rise well above the image's top edge.
        card.setClipChildren(false);
        View cardRoot = findViewById(R.id.cl_panel);
        ViewParent vp = cardRoot.getParent();
        while (vp instanceof ViewGroup) {
            ((ViewGroup) vp).setClipChildren(false);
            vp = vp.getParent();
        }
        card.addView(imageView);
        mConfettiView = new ConfettiView();
        // The overlay starts at 0x0 and gets its real size once the image loads; until then
        // doBurst does nothing.
        card.addView(mConfettiView, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image just dismisses; this CallBack has no click event.
                AdvFavDialog.this.dismiss();
            }
        });
    }

    /**
     * Animates from the start pose set in loadImage (alpha 0, scale 0.4, rotated -8 degrees) to
     * rest over 350 ms, with an overshoot so it briefly grows past full size.
     */
    private void animateCardIn() {
        if (mCardAnimated || imageView == null) return;
        mCardAnimated = true;
        imageView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .rotation(0f)
                .setDuration(350)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();
        // burst posts its work, giving the size set just before a chance to be laid out.
        if (mConfettiView != null) mConfettiView.burst();
    }

    private void cancelLoopAnimations() {
        if (mConfettiView != null) mConfettiView.cancelAnimator();
    }

    /**
     * Second cancel path, for dismissals that end here rather than through the popup callback.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        cancelLoopAnimations();
    }

    /**
     * Loads first and shows only on success, so the dialog never appears without its image.
     */
    public static void showTestPreview(Activity activity) {
        Timber.d("AdvFavDialog TEST_PREVIEW show");
        AdvFavDialog dialog = new AdvFavDialog(activity, TEST_PREVIEW_IMG_URL);
        ImageView imageView = new ImageView(activity);
        dialog.setCallBack(new CallBack() {
            @Override
            public void onImageLoad(boolean ok) {
                if (ok) {
                    // Runs from Glide's listener, before the target has sized the image, so the
                    // dialog may appear just before the pop-in starts.
                    JDialogManager.show(activity, dialog);
                } else {
                    Timber.d("AdvFavDialog TEST_PREVIEW image load failed");
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        // Called before show, so imageView is set by the time onCreate adds it to the card.
        dialog.loadImage(imageView);
    }

    public void loadImage(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Start pose for animateCardIn; the view stays invisible until the image has been sized.
        imageView.setAlpha(0f);
        imageView.setScaleX(0.4f);
        imageView.setScaleY(0.4f);
        imageView.setRotation(-8f);

        Timber.d("loadImage :" + this.imgUrl);
        Glide.with(imageView).load(this.imgUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                Timber.d("onLoadFailed : " + e.toString());
                e.printStackTrace();
                if (mCallBack != null) mCallBack.onImageLoad(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                Timber.d("onResourceReady" );
                // Fires before the target below receives the drawable, because the listener
                // returns false and Glide then passes the result on.
                if (mCallBack != null) mCallBack.onImageLoad(true);
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Timber.d("onResourceReady.........." );
                // The context must be an Activity; the result is dropped once that Activity is
                // destroyed.
                if (((Activity) context).isDestroyed()) return;
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        // Example: a 600x900 bitmap gives 1.5; with getMaxWidth at 0 on a 1080 px
                        // screen, width falls back to 864 and height becomes 1296.
                        float scale = bitmap.getHeight() / (bitmap.getWidth() * 1f);
                        int newWidth = getMaxWidth();
                        if (newWidth <= 0) newWidth = (int) (ScreenUtils.getScreenWidth() * 0.8f);
                        // 兜底保证宽度 > 0
                        if (newWidth <= 0) newWidth = 1;
                        int newHeight = (int) (newWidth * scale);
                        if (newHeight <= 0) newHeight = newWidth;
                        // 兜底保证高度 > 0
                        if (newHeight <= 0) newHeight = newWidth;
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight);
                        lp.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(lp);
                        imageView.setImageBitmap(bitmap);
                        // confetti 与图片同尺寸
                        if (mConfettiView != null) {
                            FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(newWidth, newHeight);
                            cLp.gravity = Gravity.CENTER;
                            mConfettiView.setLayoutParams(cLp);
                        }
                        // Runs after both views have their size, so the burst that follows can
                        // read a non-zero width and height.
                        animateCardIn();
                    }
                });
            }
        });

    }

    /** 从卡片左右下角（底边）喷射的彩带粒子动画。burst() 触发循环喷射。 */
    private class ConfettiView extends View {
        /**
         * Length of one confetti wave; onDraw also uses it to turn progress into seconds, so t
         * runs from 0 to 1.6 s.
         */
        private static final long DURATION_MS = 1600L;

        /**
         * Start point in px, velocity in px/s, rotation in degrees and degrees per second; round
         * particles use only w, as their diameter.
         */
        private class Particle {
            float x0, y0, vx, vy, rot, rotSpeed, w, h;
            int color;
            boolean round;
        }

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Random mRandom = new Random();
        /**
         * Each particle takes a random colour from this fixed palette.
         */
        private final int[] mColors = new int[]{
                0xFFF44336, 0xFFFFC107, 0xFFFF4081,
                0xFF4CAF50, 0xFF3F51B5, 0xFFFFD700, 0xFFFF7043
        };
        /**
         * Cleared and refilled on every spawn, so only one wave is ever drawn.
         */
        private final List<Particle> mParticles = new ArrayList<>();
        /**
         * The animator's fraction from 0 to 1 within the current wave.
         */
        private float mProgress;
        private ValueAnimator mAnimator;

        ConfettiView() {
            super(context);
            // A plain View skips onDraw unless this is cleared.
            setWillNotDraw(false);
        }

        /** 触发喷射：左右下角朝中上方扇形喷出 + 重力下落。 */
        public void burst() {
            // Posted so the width and height read in doBurst reflect the latest layout.
            post(new Runnable() {
                @Override
                public void run() {
                    doBurst();
                }
            });
        }

        private void doBurst() {
            int w = getWidth();
            int h = getHeight();
            // Does nothing while the view has no size.
            if (w <= 0 || h <= 0) return;
            spawnParticles();
            mProgress = 0f;
            // Cancels any earlier loop so repeated bursts don't stack animators.
            cancelAnimator();
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(DURATION_MS);
            // The 120 ms delay applies only before the first wave; RESTART repeats follow each
            // other with no gap.
            mAnimator.setStartDelay(120);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Each repeat starts a fresh wave of particles from the corners.
                    spawnParticles();
                }
            });
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    // Each frame stores the progress and asks for a redraw; onDraw derives all
                    // positions from it.
                    invalidate();
                }
            });
            mAnimator.start();
        }

        /**
         * Spawns 72 particles, 36 from the bottom-left corner (0, h) and 36 from the bottom-right
         * (w, h).
         */
        private void spawnParticles() {
            mParticles.clear();
            int w = getWidth();
            int h = getHeight();
            int perSide = 36;
            for (int side = 0; side < 2; side++) {
                boolean fromLeft = (side == 0);
                for (int i = 0; i < perSide; i++) {
                    Particle p = new Particle();
                    p.x0 = fromLeft ? 0f : w;
                    p.y0 = h;
                    // 角度：从竖直向上偏向中间 5°..55°
                    float angle = (float) Math.toRadians(5f + mRandom.nextFloat() * 50f);
                    // Speed scales with view height, 1.8h to 2.8h px/s; for h = 1000 that is 1800
                    // to 2800 px/s.
                    float speed = (1.8f + mRandom.nextFloat() * 1.0f) * h;
                    p.vx = (fromLeft ? 1f : -1f) * speed * (float) Math.sin(angle);
                    p.vy = -speed * (float) Math.cos(angle);
                    p.rot = mRandom.nextFloat() * 360f;
                    // Spin between -720 and +720 degrees per second.
                    p.rotSpeed = (mRandom.nextFloat() * 2f - 1f) * 720f;
                    // About one particle in three is a circle.
                    p.round = mRandom.nextInt(3) == 0;
                    if (p.round) {
                        // dp2px returns an int, so particle sizes are whole pixels.
                        p.w = SizeUtils.dp2px(2.5f + mRandom.nextFloat() * 2f);
                    } else {
                        p.w = SizeUtils.dp2px(4f + mRandom.nextFloat() * 3f);
                        // Rectangles are 0.6 to 1.4 times as tall as they are wide.
                        p.h = p.w * (0.6f + mRandom.nextFloat() * 0.8f);
                    }
                    p.color = mColors[mRandom.nextInt(mColors.length)];
                    mParticles.add(p);
                }
            }
        }

        /**
         * Also nulls the field, so calling it twice or before any burst is harmless.
         */
        public void cancelAnimator() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until the first spawn.
            if (mParticles.isEmpty()) return;
            float t = mProgress * (DURATION_MS / 1000f); // 时间(秒)
            // Gravity uses the same height scale as speed, so the arc's shape is the same at any
            // view size. For h = 1000, angle 5 degrees and speed 2800: vy is about -2789, so the
            // particle peaks after about 1.55 s, about 2161 px above its start, which is well
            // above the top edge.
            float gravity = getHeight() * 1.8f;           // 重力加速度(px/s²)
            // 后 35% 时间开始淡出
            int alpha = (mProgress < 0.65f) ? 255
                    : (int) (255 * (1f - (mProgress - 0.65f) / 0.35f));
            mPaint.setAlpha(alpha);
            for (Particle p : mParticles) {
                // 物理：位置 = init + v*t + 0.5*g*t²
                float x = p.x0 + p.vx * t;
                float y = p.y0 + p.vy * t + 0.5f * gravity * t * t;
                mPaint.setColor(p.color);
                // Saving and restoring per particle keeps each translate and rotate from carrying
                // over to the next particle.
                int saveCount = canvas.save();
                canvas.translate(x, y);
                // Circles are not rotated, since rotation would not change them.
                if (p.round) {
                    canvas.drawCircle(0, 0, p.w / 2f, mPaint);
                } else {
                    canvas.rotate(p.rot + p.rotSpeed * t);
                    canvas.drawRect(-p.w / 2f, -p.h / 2f, p.w / 2f, p.h / 2f, mPaint);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }


    /**
     * Unlike the plain image dialog, there is no image-click event; a tap only dismisses.
     */
    public interface CallBack {
        void onImageLoad(boolean ok);

        void onDismiss();
    }
}
