// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): moves an indicator
// when there is no pager, e.g. tabs that switch fragments or containers.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class FragmentContainerHelper {

    private final MagicIndicator mMagicIndicator;
    private int mLastSelectedIndex;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        mMagicIndicator = magicIndicator;
    }

    /**
     * Selects the index at once, as a pager would after a jump without animation.
     */
    public void handlePageSelected(int selectedIndex) {
        if (mLastSelectedIndex == selectedIndex) {
            return;
        }
        mLastSelectedIndex = selectedIndex;
        mMagicIndicator.onPageSelected(selectedIndex);
        mMagicIndicator.onPageScrolled(selectedIndex, 0f, 0);
        mMagicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }
}
