/*
 * Holds a shared view-type constant, -1, that marks footer rows.
 */
package cn.soltenex.app.ui.adapter;

public class AdapterType {
    /**
     *用于标记当前ViewType为底部布局
     */
    public static final int TYPE_BOTTOM = -1;
}
