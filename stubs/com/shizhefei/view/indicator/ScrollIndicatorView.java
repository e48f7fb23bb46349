// Small replacement for ViewPagerIndicator's ScrollIndicatorView (not served): a scrolling row of tabs with selected colour and bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs laid out in a horizontal row. The current tab is selected, coloured and underlined by the
 * scroll bar; tapping a tab tells the OnItemSelectedListener.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabLayout;
    private ScrollBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private OnItemSelectedListener itemSelectedListener;
    private boolean splitAuto;
    private int currentItem;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        setCurrentItem(currentItem);
    }

    /** True shares the width equally among the tabs; false lets each tab take its own width. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        setFillViewport(splitAuto);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setLayoutParams(newTabParams());
        }
    }

    @Override
    public void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        List<View> oldTabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            oldTabs.add(tabLayout.getChildAt(i));
        }
        tabLayout.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldTabs.size() ? oldTabs.get(i) : null;
            View tab = adapter.getViewForTab(i, convertView, tabLayout);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position);
                    }
                }
            });
            tabLayout.addView(tab, newTabParams());
        }
        setCurrentItem(currentItem);
    }

    @Override
    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            if (transitionListener != null) {
                // The listener only gets selected or not, so tab colours switch at once; the
                // library shifts them gradually by the pager's scroll offset.
                transitionListener.onTransition(tab, i == position);
            }
        }
        View current = tabLayout.getChildAt(position);
        if (current != null) {
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is drawn under currentItem only, so it jumps from tab to tab when setCurrentItem
        // runs; in the library it slides between tabs following the pager's scroll offset.
        View tab = tabLayout.getChildAt(currentItem);
        if (scrollBar == null || tab == null || scrollBar.getDrawable() == null) {
            return;
        }
        int width = scrollBar.getWidth(tab.getWidth());
        int height = scrollBar.getHeight(tab.getHeight());
        int left = tabLayout.getLeft() + tab.getLeft() + (tab.getWidth() - width) / 2;
        int bottom = tabLayout.getTop() + tab.getBottom();
        Drawable drawable = scrollBar.getDrawable();
        drawable.setBounds(left, bottom - height, left + width, bottom);
        drawable.draw(canvas);
    }

    private LinearLayout.LayoutParams newTabParams() {
        return splitAuto
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
