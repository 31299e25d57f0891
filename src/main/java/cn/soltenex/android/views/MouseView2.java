/*
 * Draws a cursor bitmap onto a translucent surface stacked above the window, at a position and
 * hotspot supplied by callers. updataMouse stores visibility and position, cancels the pulse
 * animation and resets the scale to 1. starMouseAni starts an animator that repeatedly ramps the
 * scale from 1 to 5. draw clears the surface and paints the bitmap scaled and offset by the
 * hotspot, and doDraw runs it after the base class's own doDraw. showCursor and clearCursor paint
 * or wipe the surface directly, without the scale.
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
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import cn.soltenex.android.R;

import timber.log.Timber;

public class MouseView2 extends BaseMouseView {
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Pointer position in surface pixels, declared volatile so a write from one thread is seen by
	 * another thread that reads it for drawing.
	 */
	volatile float mLeft, mTop;
    Bitmap mCursorImage;
    Paint mPaint;
    /**
     * Hotspot offset inside the bitmap: the drawn top-left is the pointer position minus this
     * offset, so at scale 1 the hotspot pixel lands on the pointer.
     */
    private volatile int hotx,hoty;
    float scale;
    volatile boolean mIsVisible;
    private ValueAnimator mMouseAni;
    
	public MouseView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public MouseView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MouseView2(Context context) {
		super(context);
		init();
	}
	
	void init() {
       	mCursorImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor);
       	// The decoded bitmap is replaced by a mutable ARGB_8888 copy, which has an alpha channel
       	// for drawing on the translucent surface.
       	mCursorImage = mCursorImage.copy(Bitmap.Config.ARGB_8888, true);
       	Timber.d("init mCursorImage:" + mCursorImage.getWidth() + " " + mCursorImage.getHeight());
		mPaint = new Paint();
	    // Keeps the surface above the window so the cursor is not hidden; the translucent format
	    // lets cleared pixels show the content beneath.
	    setZOrderOnTop(true);
	    mSurfaceHolder = getHolder();
	    mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
	    mSurfaceHolder.addCallback(this);
	    // Pulse animation: the scale rises from 1 to 5 over each 1000 ms and restarts without end,
	    // until updataMouse or clearCursor cancels it.
	    mMouseAni = ValueAnimator.ofFloat(1.0f, 5.0f);
	    mMouseAni.setRepeatCount(ValueAnimator.INFINITE);
	    mMouseAni.setDuration(1000);
	    mMouseAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scale = (float) animation.getAnimatedValue();
			    refresh();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}
	
	@Override
	public void doDraw() {
		// The cursor is painted after the base class's own step; draw returns at once while
		// mIsVisible is false.
		super.doDraw();
	    draw();
	}
	
    private void refresh() {
    }
    
	public void updataMouse(boolean isVisible, float x, float y) {
		Timber.d("updataMouse:" + isVisible +" " + mLeft + " " + mTop + " " +hotx +" "+hoty);
		mIsVisible = isVisible;
		mLeft = x;
		mTop = y;
		// Any new position cancels the pulse and puts the scale back to 1, so a moving cursor is
		// drawn at its natural size.
		mMouseAni.cancel();
		scale = 1;
	    refresh();
	}

	public void starMouseAni() {
		// The pulse begins from scale 1 and keeps running until updataMouse or clearCursor cancels
		// it.
		mMouseAni.start();
	}
	
	public void showCursor() {
		try {
			// Paints at natural size at the hotspot-adjusted position whatever mIsVisible holds;
			// nothing is drawn when lockCanvas returns null because the surface is not ready.
			Canvas canvas = getHolder().lockCanvas();
			if(canvas != null) {
			     canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			     Timber.d("showCursor # " + mLeft + " " + mTop);
			   	 canvas.drawBitmap(mCursorImage, mLeft - hotx, mTop - hoty, mPaint);
			   	 mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		} catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	public void clearCursor() {
		try {
			Timber.d("clearCursor .........");
			// The pulse is cancelled before the wipe. mIsVisible is left unchanged, so a later
			// draw can paint the cursor again.
			mMouseAni.cancel();
			Canvas canvas = getHolder().lockCanvas();
			if(canvas != null) {
			     canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			   	 mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	public int getImageWidth() {
	    return mCursorImage.getWidth();
	}

	public int getImageHeight() {
	    return mCursorImage.getHeight();
	}

	public void setImageBitmap(Bitmap cursorImage) {
		// Keeps the current hotspot; only the three-argument form changes it.
		mCursorImage = cursorImage;
	}
	
	public void setImageBitmap(Bitmap bitmap,int hotx,int hoty) {
	    this.hotx=hotx;
	    this.hoty=hoty;
		mCursorImage = bitmap;
	}

	public float getImageLeft() {
	    return mLeft;
	}

	public float getImageTop() {
	    return mTop;
	}

	public float getImageRight() {
		// Right edge is mLeft plus the unscaled bitmap width, with no hotspot offset: for mLeft
		// 100 and a 32-pixel bitmap, 132.
		return mLeft + getImageWidth();
	}

	public float getImageBottom() {
		return mTop + getImageHeight();
	}
	
	void draw() {
		try {
			if(!mIsVisible) {
				return;
			}
		    Canvas canvas = getHolder().lockCanvas();
		    if(canvas != null) {
		     // CLEAR mode erases the previous frame, so only one cursor image is visible at a
		     // time.
		     canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		     // The scale is applied first about the bitmap's top-left corner, then the whole image
		     // is moved. With scale 2, hotspot (4, 4) and pointer (100, 50), the top-left lands at
		     // (96, 46) and a 32-pixel bitmap spans 64 pixels.
		     Matrix matrix = new Matrix();
		     matrix.postScale(scale, scale);
		     matrix.postTranslate(mLeft  - hotx, mTop - hoty);
		     canvas.drawBitmap(mCursorImage, matrix, mPaint);
		     mSurfaceHolder.unlockCanvasAndPost(canvas);
		   }
		} catch (Exception e) {
	        Timber.d("drawMouse:" + e.getMessage());
	        e.printStackTrace();
	    }
	}
}
