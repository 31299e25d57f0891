/*
 * Supplies a CommonNavigator with one fixed-style text title per NavigatorEntity and a filled
 * capsule indicator behind the selected title. Title clicks are forwarded by position to the
 * NavigatorListener set on the adapter.
 */
package cn.soltenex.app.ui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class NavigatorAdapter extends CommonNavigatorAdapter {

    private final List<NavigatorEntity> mData;
    /**
     * Title click handlers call this directly, so it must be set before any title can be clicked.
     */
    private NavigatorListener listener;

    public interface NavigatorListener{
        void onClick(int index);
    }

    public void setListener(NavigatorListener listener) {
        this.listener = listener;
    }

    public NavigatorAdapter(List<NavigatorEntity> data) {
        // Only the reference is kept, so the title count follows whatever list the caller passes
        // and later changes.
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero titles, so getTitleView is never asked for one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(mData.get(index).getTitle());
        simplePagerTitleView.setTextSize(15);
        // SimplePagerTitleView switches between this grey and the darker selected colour as
        // selection moves.
        simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#292929"));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // 用 WrapPagerIndicator 让胶囊底按文字宽度自适应
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(Color.parseColor("#FFB940"));
        return indicator;
    }
}
