/*
 * Supplies banner pages whose holder wraps a RadiuImageView that fills the whole page. Subclasses
 * supply onBindView, which fills the image for each data item of the generic type.
 */
package cn.soltenex.app.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soltenex.app.ui.RadiuImageView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

// 关键，继承 BannerAdapter, 泛型传入你的数据model
public abstract class BannerAroundImageAdapter<T> extends BannerAdapter<T,BannerImageHolder> {
    public BannerAroundImageAdapter(List<T> data) {
        super(data);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RadiuImageView imageView = new RadiuImageView(parent.getContext());
        imageView.setLayoutParams(layoutParams);
        // This is only a default, and a subclass's onBindView may change it, as the banner in
        // CloudAdapter does.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }
}
