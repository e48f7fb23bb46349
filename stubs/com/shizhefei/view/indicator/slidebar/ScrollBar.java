// Stand-in for ViewPagerIndicator's ScrollBar (not served): the bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

/**
 * Sizes are given from the selected tab's size.
 */
public interface ScrollBar {
    Drawable getDrawable();

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    /** Where the bar sits; only BOTTOM is drawn. */
    enum Gravity {
        BOTTOM
    }
}
