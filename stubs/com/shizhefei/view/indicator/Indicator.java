// Stand-in for ViewPagerIndicator's Indicator (not served): what IndicatorViewPager needs from a tab row.
package com.shizhefei.view.indicator;

/**
 * A row of tabs, one per page.
 */
public interface Indicator {

    /** Rebuilds the tab views from the adapter. */
    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter);

    /** Marks the tab at position as the current one. */
    void setCurrentItem(int position);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Told when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
