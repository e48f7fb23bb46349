/*
 * Shows the feed's text as a full-width row of the detail list, clipped to three lines with an
 * ellipsis at the end. A tap on the text switches between that three-line clip and a limit of 1000
 * lines, which acts as the expanded state.
 */
package com.drarivel.funnyapp.detail.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;

/*
 * 动态详情页面中显示内容的viewholder
 */

class ContentViewHolder extends RecyclerView.ViewHolder {

    static final int CONTENT_LAYOUT = R.layout.image_detail_activity_item_content;

    private TextView contentTextView;

    ContentViewHolder(@NonNull View itemView) {
        super(itemView);
        contentTextView = (TextView) itemView.findViewById(R.id.content_text_view);
    }

    void bind(Context context, ImageDetailData data) {
        // 占满整行
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        // Each bind resets the limit to 3, so a recycled holder starts collapsed even if the text
        // it last showed was expanded.
        contentTextView.setText(data.feedInfo.content);
        contentTextView.setMaxLines(3);
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);


        // 点击内容区域后，展开或收起全文
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is for exactly 3, so any other limit counts as expanded. Example: the
                // first tap sees 3 and sets 1000; the next sees 1000 and goes back to 3.
                if (contentTextView.getMaxLines() == 3) {
                    contentTextView.setMaxLines(1000);
                }
                else {
                    contentTextView.setMaxLines(3);
                }
            }
        });
    }
}
