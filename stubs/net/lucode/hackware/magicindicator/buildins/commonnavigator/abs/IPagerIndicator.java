// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the mark under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The bounds of every title, in the navigator's coordinates, after each layout.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
