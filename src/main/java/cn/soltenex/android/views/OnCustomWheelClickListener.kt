/*
 * Callback contract that hands an implementer the clicked CustomKeyView alone, without any touch
 * event.
 */
package cn.soltenex.android.views

interface OnCustomWheelClickListener {


    /**
     * 点击后返回一个view
     */
    fun onWheelClick(view: CustomKeyView)
}
