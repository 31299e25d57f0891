/*
 * LinearLayout that claims every touch gesture for itself: onInterceptTouchEvent always returns
 * true, so child views never receive touch events and the container's own touch handling processes
 * them instead.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class QuickExpandPillView extends LinearLayout {
	public QuickExpandPillView(Context context) {
		super(context);
	}

	public QuickExpandPillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickExpandPillView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public QuickExpandPillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
