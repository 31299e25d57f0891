/*
 * SurfaceView base that runs a drawing loop on its own thread while its surface exists.
 * surfaceCreated sets mIsRunning and starts a thread running run, and surfaceDestroyed clears the
 * flag so the loop ends after its current pass. Each pass calls doDraw, which is empty here, while
 * holding the SurfaceHolder lock. It then busy-waits with Thread.yield until more than
 * TIME_IN_FRAME ms have passed.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BaseMouseView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    boolean mIsRunning = false;

    private final SurfaceHolder surfaceHolder;

    public BaseMouseView(Context context) {
        this(context, null);
    }

    public BaseMouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMouseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setFocusable(true);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsRunning = true;
        new Thread(this).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsRunning = false;
    }


    public void doDraw() {

    }

    /**
     * Frame budget in ms; 50 limits the loop to about 20 passes per second, and a doDraw that runs
     * longer starts the next pass at once.
     */
    final static public int TIME_IN_FRAME = 50;

    @Override
    public void run() {
        long startTime;
        while (mIsRunning) {
            startTime = System.currentTimeMillis();
            synchronized (surfaceHolder) {
                doDraw();
            }
            int useTime = (int) (System.currentTimeMillis() - startTime);
            while (useTime <= TIME_IN_FRAME) {
                useTime = (int) (System.currentTimeMillis() - startTime);
                Thread.yield();
            }
        }
    }
}
