/*
 * Builds the view for one goods entry from one of two layouts and fills in its picture, title and
 * price. The constructor inflates the layout and finds the child views, but does not attach to the
 * parent, so the caller must add rootView itself. bind fills those views and sets a tap handler.
 * The handler sends an ACTION_VIEW intent for the item's fromUrl and then logs an analytics event.
 */
package com.drarivel.funnyapp.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.feed.GoodsItem;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/*
 * 每一个商品的View组合
 */

public class GoodsItemView {

    public View rootView;

    public ImageView iconImageView;

    public TextView introductionTextView;

    public TextView priceTextView;

    /**
     * type 1 picks goods_view_1; any other value, including the 2 passed by GoodsGroupViewHolder,
     * picks goods_view_2.
     */
    public GoodsItemView(Context context, ViewGroup parentView, int type) {
        // 根据类型选择布局
        if (type == 1) {
            // Passing the parent with attachToRoot false lets the XML layout params be built for
            // that parent while leaving the attach to the caller.
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.goods_view_1, parentView, false);
        }
        else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.goods_view_2, parentView, false);
        }

        iconImageView = (ImageView) rootView.findViewById(R.id.goods_icon_image_view);
        introductionTextView = (TextView) rootView.findViewById(R.id.goods_introduction_text_view);
        priceTextView = (TextView) rootView.findViewById(R.id.goods_price_text_view);
    }

    //  绑定商品详情
    public void bind(final GoodsItem goodsItem) {
        // A null item leaves the inflated views untouched and sets no click listener, so the view
        // shows only what the layout provides.
        if (goodsItem == null) {
            return;
        }

        // With no picture no image load starts, and the icon keeps what the layout gives it.
        if (goodsItem.pic != null) {
            ImageLoader.loadImage(iconImageView, goodsItem.pic.url);
        }
        introductionTextView.setText(goodsItem.title);
        priceTextView.setText(goodsItem.price);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse or startActivity can throw, for example ActivityNotFoundException when
                // no app handles the link. Catching it keeps the tap from crashing and still lets
                // the event below be logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(goodsItem.fromUrl));
                    rootView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sits after the try block, so every tap is counted whether or not the link
                // opened.
                MobclickAgent.onEvent(rootView.getContext(), "FEED_DETAIL_GOODS_CLICK");
            }
        });
    }
}
