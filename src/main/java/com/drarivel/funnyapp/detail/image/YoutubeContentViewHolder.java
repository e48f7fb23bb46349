/*
 * Fills the author and intro row used for YouTube content. The row spans all columns under a
 * staggered grid. The intro starts collapsed to three lines with an end ellipsis, and a tap
 * toggles its length. Tapping either the avatar or the user name passes
 * feedInfo.personalPageSchema to Router.route with the bound context.
 */
package com.drarivel.funnyapp.detail.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;

class YoutubeContentViewHolder extends RecyclerView.ViewHolder {

    static final int LAYOUT_RES = R.layout.image_detail_activity_item_content_youtube;

    private ImageView avatarView;
    private TextView userNameView;
    private TextView contentView;

    YoutubeContentViewHolder(@NonNull View itemView) {
        super(itemView);

        avatarView = (ImageView) itemView.findViewById(R.id.avatar_image_view);
        userNameView = (TextView) itemView.findViewById(R.id.user_name_text_view);
        contentView = (TextView) itemView.findViewById(R.id.content_text_view);

    }

    void bindContent(final Context context, final ImageDetailData data) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        ImageLoader.loadImage(avatarView, data.feedInfo.headImgUrl);
        userNameView.setText(data.feedInfo.userName);
        contentView.setText(data.feedInfo.intro);
        // Every bind resets the intro to three lines, so a recycled row never keeps the expanded
        // state of a different item.
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle checks for exactly 3 lines: at 3 it expands to 1000 lines, which
                // shows the whole text, and any other value collapses it back to 3.
                if (contentView.getMaxLines() == 3) {
                    contentView.setMaxLines(1000);
                } else {
                    contentView.setMaxLines(3);
                }
            }
        });
        // The avatar and the user name open the same personal page.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route(context, data.feedInfo.personalPageSchema);

            }
        });
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route(context, data.feedInfo.personalPageSchema);
            }
        });
    }
}
