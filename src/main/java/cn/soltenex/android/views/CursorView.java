/*
 * A FrameLayout that logs generic pointer and captured pointer events through Timber before
 * passing them to the default dispatch. Touch and generic motion events pass straight through
 * unchanged. The constructors that take attributes also cast the context to JiActivity and keep
 * it.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.soltenex.android.ji.JiActivity;

import timber.log.Timber;

public  class CursorView extends FrameLayout {


    JiActivity mJiActivity;

    /**
     * This constructor skips init, so mJiActivity stays null when the view is created this way.
     */
    public CursorView(@NonNull Context context) {
        super(context);
    }

    public CursorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    public CursorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context );
    }

    public CursorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init( context );
    }

    public void init(Context context) {

        // This throws ClassCastException unless the view is created with a JiActivity as its
        // context.
        mJiActivity = ((JiActivity) context);

    }

    /**
     * These overrides only add logging; each returns whatever the default dispatch returns.
     */
    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        Timber.i( "dispatchGenericPointerEvent : " + event );
        return super.dispatchGenericPointerEvent( event );
    }

    @Override
    public boolean dispatchCapturedPointerEvent(MotionEvent event) {
        Timber.i( "dispatchCapturedPointerEvent : " + event );
        return super.dispatchCapturedPointerEvent( event );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent( event );
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return super.dispatchGenericMotionEvent( event );
    }
}
