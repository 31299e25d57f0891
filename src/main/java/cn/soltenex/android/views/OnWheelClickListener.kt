/*
 * Callback contract that hands an implementer the clicked KeyView together with the MotionEvent
 * behind it.
 */
package cn.soltenex.android.views

import android.view.MotionEvent

interface OnWheelClickListener {


    /**
     * 点击后返回一个view
     */
    fun onWheelClick(view: KeyView, e: MotionEvent)
}
