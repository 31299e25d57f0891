package cn.soltenex.android.views;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that, besides the colour change of SimplePagerTitleView, grows to full size when its
 * tab is selected and shrinks to MIN_SCALE when it is not.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final long SCALE_DURATION = 150;

    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        animate().cancel();
        animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        animate().cancel();
        animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration(SCALE_DURATION).start();
    }
}
