/*
 * Shows every item of a feed's goods list as one full-width row of the staggered detail list.
 * bindGoods first makes the row span all grid columns. It then clears the container and inflates
 * one GoodsItemView per goods entry, so rebinding a recycled holder rebuilds the row instead of
 * adding to the old children.
 */
package com.drarivel.funnyapp.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.feed.GoodsItem;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;

/*
 * 商品列表的ViewHolder
 */
public class GoodsGroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout that supplies the goods_view_group container looked up in the constructor.
     */
    public static final int GOODS_GROUP_LAYOUT = R.layout.goods_view_group;

    public ViewGroup goodsViewGroup;

    public GoodsGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        goodsViewGroup = (ViewGroup) itemView.findViewById(R.id.goods_view_group);
    }

    public void bindGoods(ImageDetailData data) {
        // 商品区域占满整行
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Only a StaggeredGridLayoutManager param can be told to span all columns; with any other
        // layout manager the row keeps its params as they are.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        // Without this clear, a recycled holder would keep the previous feed's item views and
        // append the new ones after them.
        goodsViewGroup.removeAllViews();
        for (int i = 0; i < data.goodList.size(); i++) {
            // 构造商品
            GoodsItem goodItem = data.goodList.get(i);
            // Type 2 selects the goods_view_2 layout. GoodsItemView inflates without attaching, so
            // the view is added to the container explicitly on the next lines.
            GoodsItemView goodsItemView = new GoodsItemView(itemView.getContext(), goodsViewGroup, 2);
            goodsItemView.bind(goodItem);
            goodsViewGroup.addView(goodsItemView.rootView);
        }
    }
}
