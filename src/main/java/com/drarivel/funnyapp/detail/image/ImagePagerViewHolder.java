/*
 * Shows the feed's pictures as a banner pager with a tab indicator. The constructor links the
 * indicator and ViewPager through a BannerComponent once per holder. Each bindData call installs a
 * new adapter over data.feedInfo.pics and starts auto play only when there is more than one
 * picture.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

class ImagePagerViewHolder extends RecyclerView.ViewHolder {

    static final int LAYOUT_RES = R.layout.image_detail_activity_item_image_pager;

    private ViewPager viewPager;
    private Indicator indicatorView;
    private BannerComponent indicatorPager;

    ImagePagerViewHolder(@NonNull View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
        indicatorView = (Indicator) itemView.findViewById(R.id.indicator_view);
        indicatorPager = new BannerComponent(indicatorView, viewPager, false);
        // Auto play uses an interval of 3000L once startAutoPlay is called in bindData.
        indicatorPager.setAutoPlayTime(3000L);
    }

    void bindData(final ImageDetailData data) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Makes the pager span every column under a staggered grid. Other layout managers skip
        // this step.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        // The anonymous adapter keeps a reference to data and reads pics on each call, so feedInfo
        // and its pics list must be non-null.
        IndicatorViewPager.IndicatorViewPagerAdapter indicatorAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
            @Override
            public int getCount() {
                return data.feedInfo.pics.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup parent) {
                // Each tab reuses the view it is given and inflates banner_indicator only when
                // none is supplied.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_indicator, parent, false);
                }
                return convertView;
            }

            @Override
            public View getViewForPage(int position, View convertView, ViewGroup parent) {
                // Reuses the given page view as an ImageView, creates one when it is null, and
                // loads the picture URL for this position on each call.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImage(imageView, data.feedInfo.pics.get(position).url);

                return imageView;
            }
        };
        indicatorPager.setAdapter(indicatorAdapter);
        // With zero or one picture the banner stays still.
        if (indicatorAdapter.getCount() > 1)
            indicatorPager.startAutoPlay();
    }

}
