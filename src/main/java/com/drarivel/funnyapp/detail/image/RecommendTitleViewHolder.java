/*
 * Holder for the header row above the recommended feed items. setFullSpan stretches the row across
 * all columns only when the item's layout params come from a StaggeredGridLayoutManager; otherwise
 * the call changes nothing.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;

public class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_RES = R.layout.image_detail_activity_item_recommend_title;

    public RecommendTitleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setFullSpan() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }
}
