// Stand-in for ViewPagerIndicator's DrawableBar (not served): a ScrollBar drawn with a drawable resource.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * By default the bar is as wide as the tab and as tall as the drawable.
 */
public class DrawableBar implements ScrollBar {
    private final Drawable drawable;

    public DrawableBar(Context context, int drawableResId, ScrollBar.Gravity gravity) {
        this.drawable = ContextCompat.getDrawable(context, drawableResId);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth(int tabWidth) {
        return tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        return drawable.getIntrinsicHeight();
    }
}
