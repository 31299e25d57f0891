/*
 * Models one row of a multi-type list. entityType holds a TYPE_ constant, and getItemType hands it
 * to the adapter. The banner, config image, product and video URL fields carry that row's content.
 * All of these content fields start null.
 */
package cn.soltenex.app.entity;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

//首页，entity
public class CloudUIEntity implements MultiItemEntity {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_PRODUCT = 2;
    public static final int TYPE_BANNER = 3;

    private List<JServerImage> banner;
    /**
     * Left unset it stays 0, which matches TYPE_VIDEO; setEntityType is the only way to change it.
     */
    private int entityType;
    private List<IndexConfigImg> configImgs;
    private List<CloudProduct> products;
    private String videoUrl;

    public List<JServerImage> getBanner() {
        return banner;
    }

    public void setBanner(List<JServerImage> banner) {
        this.banner = banner;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public List<IndexConfigImg> getConfigImgs() {
        return configImgs;
    }

    public void setConfigImgs(List<IndexConfigImg> configImgs) {
        this.configImgs = configImgs;
    }

    public List<CloudProduct> getProducts() {
        return products;
    }

    public void setProducts(List<CloudProduct> products) {
        this.products = products;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int getItemType() {
        return entityType;
    }

    @Override
    public String toString() {
        // Leaves the banner list out of the text.
        return "CloudUIEntity{" +
                "entityType=" + entityType +
                ", configImgs=" + configImgs +
                ", products=" + products +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
