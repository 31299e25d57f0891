// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator),
// which no registry serves: the mark that a CommonNavigator draws under or behind the selected title
// and moves with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where the titles are, in the indicator's own coordinates: for each tab, the bounds of its
     * title view and the bounds of the text it shows.
     */
    void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds);
}
