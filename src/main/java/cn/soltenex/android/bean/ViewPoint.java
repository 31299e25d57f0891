/*
 * Mutable record of one touch on a view: its pointer index and id, both -1 until assigned, plus
 * the down and last coordinates. toString prints every field.
 */
package cn.soltenex.android.bean;

import android.view.View;

public class ViewPoint {
    public View view;
    public int pointIndex = -1;
    public int pointId = -1;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;

    @Override
    public String toString() {
        return "ViewPoint{" +
                "view=" + view +
                ", pointIndex=" + pointIndex +
                ", pointId=" + pointId +
                ", downX=" + downX +
                ", downY=" + downY +
                ", lastX=" + lastX +
                ", lastY=" + lastY +
                '}';
    }
}
