/*
 * Draws a cursor bitmap on a translucent surface stacked above the window, doing the painting on a
 * dedicated HandlerThread. The thread starts when the surface is created and quits when it is
 * destroyed. refresh posts a single MESSAGE_DRAW to that thread, first rebuilding the thread if it
 * is missing or dead, and handleMessage runs draw there. updataMouse and the pulse animator both
 * write the shared position, visibility and scale fields and then call refresh. showCursor and
 * clearCursor lock and paint the surface on the caller's own thread.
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

import cn.soltenex.android.R;

import timber.log.Timber;

/**
 * 在独立的 HandlerThread 上绘制鼠标
 */
public class MouseView3 extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {
	private SurfaceHolder mSurfaceHolder;
    Bitmap mCursorImage;
    Paint mPaint;
    private volatile int hotx,hoty;
    private int imgW,imgH;
    float scale;
    /**
     * These fields are written on the caller's thread and read by draw on the drawing thread, so
     * they are declared volatile.
     */
    volatile float mLeft, mTop;
    volatile boolean mIsVisible;
	public static final String TAG = "MouseView";
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * This is the only message code handled; handleMessage reports any other code as unhandled by
     * returning false.
     */
    public static final int MESSAGE_DRAW = 0;
    private ValueAnimator mMouseAni;
    
	public MouseView3(Context context) {
		super(context);
		init();
	}

	public MouseView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MouseView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case MESSAGE_DRAW:
			draw();
			break;

		default:
			return false;
		}
		return true;
	}
    void init() {
       	mCursorImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor);
       	mCursorImage = mCursorImage.copy(Bitmap.Config.ARGB_8888, true);
       	imgW = mCursorImage.getWidth();
       	imgH = mCursorImage.getHeight();
       	Timber.d("init mCursorImage:" + mCursorImage.getWidth() + " " + mCursorImage.getHeight());
		mPaint = new Paint();
	    setZOrderOnTop(true);
	    mSurfaceHolder = getHolder();
	    mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
	    mSurfaceHolder.addCallback(this);
	    // Pulse animation: the scale rises from 1 to 5 over each 1000 ms and repeats without end.
	    // Each update asks the drawing thread for a new frame.
	    mMouseAni = ValueAnimator.ofFloat(1f, 5f);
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread is named by TAG, and the handler is bound to its looper, so every draw
		// message runs there rather than on the UI thread.
		handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// quit drops any pending draw messages. The handler is kept, but the null thread makes the
		// next refresh build a new thread and handler.
		handlerThread.quit();
		handlerThread = null;
	}

    private void refresh() {
    	try {
    	    Message message = Message.obtain();
    	    message.what = MESSAGE_DRAW;
    	    // 绘制线程不存在或已退出时重新创建
    	    if(handlerThread == null || !handlerThread.isAlive() || handler == null) {
    	       handlerThread = new HandlerThread(TAG);
    	       handlerThread.start();
    	       handler = new Handler(handlerThread.getLooper(), this);
    	    }
    	    // Removing queued draws first leaves at most one pending. Rapid animator updates or
    	    // moves therefore collapse into a single draw of the latest state.
    	    handler.removeMessages(MESSAGE_DRAW);
    	    handler.sendMessage(message);
    	} catch (Exception e) {
		   e.printStackTrace();
		}
    }
    
	public void updataMouse(boolean isVisible, float x, float y) {
		Timber.d("updataMouse:" + isVisible +" " + mLeft + " " + mTop + " " +hotx +" "+hoty);
		mIsVisible = isVisible;
		mLeft = x;
		mTop = y;
		// Any new position cancels the pulse and resets the scale to 1 before the redraw is
		// requested.
		mMouseAni.cancel();
		scale = 1;
	    refresh();
	}

	public void starMouseAni() {
		mMouseAni.start();
	}
	
	public void showCursor() {
		try {
			// Paints on the calling thread, not the drawing thread, at natural size, and ignores
			// mIsVisible.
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
			// The pulse is cancelled so no later frame repaints the cursor. mIsVisible is left
			// unchanged.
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
		mCursorImage = cursorImage;
	}
	
	public void setImageBitmap(Bitmap bitmap,int hotx,int hoty) {
	  // Bitmap and hotspot are replaced together, and the next draw uses both.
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
			// Scale, position and hotspot are read when the message runs, so the latest values are
			// painted rather than those at the time of posting.
			if(!mIsVisible) {
				return;
			}
	       Canvas canvas = getHolder().lockCanvas();
		   // lockCanvas returns null while the surface is not ready, for example after
		   // surfaceDestroyed, and the frame is then dropped.
		   if(canvas == null) {
		 	   return;
		   }
		   Timber.d(Thread.currentThread().getName() + ": drawMouse start :------------------------");
		   canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		   Matrix matrix = new Matrix();
		   // Scaling is applied about the bitmap's top-left corner before the move. With scale 2,
		   // hotspot (4, 4) and pointer (100, 50), the top-left lands at (96, 46).
		   matrix.postScale(scale, scale);
		   matrix.postTranslate(mLeft  - hotx, mTop - hoty);
		   canvas.drawBitmap(mCursorImage, matrix, mPaint);
		   mSurfaceHolder.unlockCanvasAndPost(canvas);
		   Timber.d(Thread.currentThread().getName() + ": drawMouse over :------------------------");
		} catch (Exception e) {
	        Timber.d("drawMouse:" + e.getMessage());
	        e.printStackTrace();
	    }
	}
}
