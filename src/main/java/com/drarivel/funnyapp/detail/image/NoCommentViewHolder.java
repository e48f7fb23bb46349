/*
 * Holder for the single row shown when a detail has no comments. setFullSpan stretches the row
 * across all columns when the RecyclerView uses a StaggeredGridLayoutManager, and does nothing
 * under any other layout manager.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;

public class NoCommentViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_RES = R.layout.image_detail_activity_item_no_comment;

    public NoCommentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setFullSpan() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

}
