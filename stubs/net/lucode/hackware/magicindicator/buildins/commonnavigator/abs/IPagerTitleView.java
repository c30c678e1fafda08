// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): one title of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while this title is still the selected one, 1 once fully left
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 while another title is selected, 1 once this one is
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
