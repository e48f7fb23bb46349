package com.drarivel.funnyapp.core.view.verticalviewpager;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter a VerticalViewPager takes; pages are built as for any PagerAdapter.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
