/*
 * Draws a mouse cursor bitmap on a transparent SurfaceView placed above other windows, with the
 * drawing done on a background HandlerThread. Callers set visibility, position, and the cursor
 * image with its hot spot. refresh queues a MESSAGE_DRAW, and handleMessage turns it into draw on
 * that thread, which clears the surface and paints the bitmap scaled by the current pulse factor.
 * surfaceCreated starts the thread, and quit stops drawing for good by setting isQuit.
 */
package cn.soltenex.android.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.util.JThrottleLog;

import timber.log.Timber;

public class MouseView extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {
    public static final String TAG = "MouseView";
    Bitmap mCursorImage;
    Paint mPaint;
    /**
     * These are written by callers and read on the draw thread, hence volatile.
     */
    volatile boolean mIsVisible;
    volatile float mLeft;
    volatile float mTop;
    /**
     * Taken only from the built-in cursor in init; the width and height getters read the current
     * bitmap instead.
     */
    private int imgW;
    private int imgH;
    /**
     * Hot spot offset inside the bitmap. The image is drawn at (mLeft - hotx, mTop - hoty) so that
     * point lands on the position: with hotx 4 and mLeft 100, the image starts at x 96.
     */
    private volatile int hotx;
    private volatile int hoty;
    private ValueAnimator mMouseAni;
    /**
     * Set by the animator and read in draw on the handler thread.
     */
    float scale;

    public MouseView(Context context) {
        super(context);
        init();
    }

    public MouseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MouseView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        isQuit = false;
        // Decoded from the resource, then copied as a mutable ARGB_8888 bitmap.
        mCursorImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor).copy(Bitmap.Config.ARGB_8888, true);
        imgW = mCursorImage.getWidth();
        imgH = mCursorImage.getHeight();
        Timber.d("init mCursorImage:" + mCursorImage.getWidth() + " " + mCursorImage.getHeight());
        mPaint = new Paint();

        // Top z-order plus a translucent format lets the cleared areas show the content
        // underneath.
        this.setZOrderOnTop(true);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceHolder.addCallback(this);

        // Goes from 1 to 5 every 1000 ms, repeating forever, and queues a redraw on each frame.
        mMouseAni = ValueAnimator.ofFloat(1f, 5.0f);
        mMouseAni.setRepeatCount(ValueAnimator.INFINITE);
        mMouseAni.setDuration( 1000);
        mMouseAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               scale = (float) animation.getAnimatedValue();
                refresh();
            }
        });
    }

    public int getImageWidth() {


        return mCursorImage.getWidth();
    }

    public int getImageHeight() {
        return mCursorImage.getHeight();
    }

    public void updateMouse(boolean visible, float left, float top) {
        mIsVisible = visible;
        mLeft = left;
        mTop = top;
        mMouseAni.cancel();
        // Resets to unscaled; the long literal converts to 1.0f.
        scale = 1L;
        // A hidden cursor is not cleared here; the last drawn image stays until clearCursor or a
        // later draw.
        if (mIsVisible) {
            refresh();
        }
    }


    public void starMouseAni() {
        mMouseAni.start();
    }

    public void showCursor() {
        try {
            // Draws directly on the calling thread at scale 1, bypassing the handler thread.
            Canvas sfc = this.getHolder().lockCanvas();
            if (sfc != null) {
                sfc.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 绘制透明颜色
                Timber.d("showCursor # " + mLeft + " " + mTop);
                sfc.drawBitmap(mCursorImage, mLeft - hotx , mTop - hoty, mPaint);
                mSurfaceHolder.unlockCanvasAndPost(sfc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCursor() {
        try {
            Timber.d("clearCursor .........");
            mMouseAni.cancel();
            Canvas sfc = this.getHolder().lockCanvas();
            if (sfc != null) {
                sfc.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 绘制透明颜色
                mSurfaceHolder.unlockCanvasAndPost(sfc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the previous hot spot. The log line appears only when JThrottleLog.acquire returns
     * non-null.
     */
    public void setImageBitmap(Bitmap bmp) {
        String str = JThrottleLog.acquire("cursorbmp");
        if (str != null)
            Timber.i("setImageBitmap: " + bmp + str);
        mCursorImage = bmp;
    }

    public void setImageBitmap(Bitmap bmp,int w, int h) {
        String str = JThrottleLog.acquire("cursorbmp");
        if (str != null)
            Timber.i("setImageBitmap H : " + bmp + str);
        hotx = w;
        hoty = h;
        mCursorImage = bmp;
    }

    public float getImageLeft() {
        return mLeft ;
    }

    public float getImageTop() {
        return mTop;
    }

    public float getImageRight() {
        // Right and bottom add the unscaled bitmap size to mLeft and mTop and ignore the hot spot.
        return mLeft + getImageWidth();
    }

    public float getImageBottom() {
        return mTop + getImageHeight();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.i("surfaceCreated:" + this);
        Timber.i("surfaceCreated holder:" + holder);
        isDestroyed = false;
        if (handlerThread == null) {
            initHandler();
        }
    }

    private void initHandler() {
        handlerThread = new HandlerThread(TAG);
        // An unstarted HandlerThread has no looper yet, so it is started here; getLooper then
        // waits until the looper exists.
        if (handlerThread.getLooper() == null) {
            handlerThread.start();
        }
        // The view itself is handed over along with the looper; handleMessage below answers
        // MESSAGE_DRAW.
        handler = new WeakHandler(handlerThread.getLooper(), this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.i("surfaceDestroyed:" + this);
        Timber.i("surfaceDestroyed holder:" + holder);
        // Only sets a flag; draw relies on lockCanvas returning null when the surface is gone.
        isDestroyed = true;

    }

    public void quit() {

        try {
            // Once this is set, refresh and draw return early and never start the thread again.
            isQuit = true;
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }

        } catch (Exception e) {
            Timber.e(e.getMessage());
            e.printStackTrace();
        }
    }

    private void refresh() {
        try {
            Timber.d("refresh # isDestroyed:" + isDestroyed + " IsJiActivityLive: " + JiLibApplication.mJPresenter.IsJiActivityLive+" isQuit:"+isQuit +" getVisibility:"+this.getVisibility());
            if (isQuit) return;
            Message msg = Message.obtain();
            msg.what = MESSAGE_DRAW;
            // Recreates the thread when surfaceCreated has not run yet or the thread has died.
            if (handlerThread == null || !handlerThread.isAlive() || handler == null) {
                initHandler();
            }
            // Removing any pending draw first keeps at most one in the queue, so rapid animator
            // frames or moves collapse into a single draw of the latest state.
            handler.removeMessages(MESSAGE_DRAW);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int MESSAGE_DRAW = 0;
    private WeakHandler handler;

    private HandlerThread handlerThread;
    public boolean isDestroyed;
    private SurfaceHolder mSurfaceHolder;
    public boolean isQuit;

    void draw() {
        try {
            if (isQuit) return;
                if (mIsVisible) {
                    Canvas sfc = this.getHolder().lockCanvas();
                    if (sfc != null) {
                        sfc.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 绘制透明颜色

                        Matrix matrix = new Matrix();
                        float s = scale ;
                        // Scale is applied before translation, so the bitmap grows right and down
                        // from its drawn top-left corner; at scale 5, a 32-pixel-wide cursor
                        // covers 160 pixels.
                        matrix.postScale(s,s);
                        matrix.postTranslate(mLeft - hotx , mTop - hoty);
                        sfc.drawBitmap(mCursorImage,matrix, mPaint);
                        mSurfaceHolder.unlockCanvasAndPost(sfc);
                    }
                }
        } catch (Exception e) {
            Timber.d("drawMouse:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_DRAW:
                draw();
                return true;
        }
        return false;
    }



}
