/*
 * Pairs one IndexConfigImg with a fixed row type, TYPE_HERO or TYPE_ROW, which getItemType returns
 * so a multi-type adapter can pick the matching layout.
 */
package cn.soltenex.app.entity;

import cn.soltenex.android.bean.IndexConfigImg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JMyGameItem implements MultiItemEntity {
    public static final int TYPE_HERO = 1;
    public static final int TYPE_ROW = 2;
    private final int type;
    public final IndexConfigImg img;

    public JMyGameItem(IndexConfigImg img, int type) {
        this.img = img;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
