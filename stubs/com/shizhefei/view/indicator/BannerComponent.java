// Small replacement for ViewPagerIndicator's BannerComponent (not served): an IndicatorViewPager that turns its pages by itself.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * Autoplay turns to the next page every autoPlayTime ms, and back to the first after the last.
 * Endless looping is not supported: the loop flag is ignored.
 */
public class BannerComponent extends IndicatorViewPager {
    private long autoPlayTime = 3000L;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            viewPager.postDelayed(this, autoPlayTime);
        }
    };

    public BannerComponent(Indicator indicator, ViewPager viewPager, boolean loop) {
        super(indicator, viewPager);
    }

    public void setAutoPlayTime(long autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    public void startAutoPlay() {
        viewPager.removeCallbacks(nextPage);
        viewPager.postDelayed(nextPage, autoPlayTime);
    }
}
