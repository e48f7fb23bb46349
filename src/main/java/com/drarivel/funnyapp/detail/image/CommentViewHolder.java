/*
 * Shows one comment as a full-width row of the detail list: avatar, name, time, and a body
 * rendered from HTML that may start with a grey "Reply name" prefix. bind gets the row position so
 * that only the first comment draws the top divider. Avatar taps route to the commenter's personal
 * page, and the reply button is hidden on the signed-in user's own comments. Top divider and reply
 * button visibility are set in both branches, so a recycled holder does not keep the previous
 * comment's state.
 */
package com.drarivel.funnyapp.detail.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.feed.Comment;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.helper.Router;

/*
 * 显示单个评论的viewholder
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Row layout; the constructor looks up seven child ids in it.
     */
    public static final int COMMENT_LAYOUT = R.layout.image_detail_activity_item_comment;

    public View dividerTop;
    public View dividerBottom;
    public ImageView avatarImageView;
    public TextView userNameTextView;
    public TextView updateTimeTextView;
    public TextView contentTextView;
    public TextView replyButton;

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);

        dividerTop = itemView.findViewById(R.id.divider_1);
        dividerBottom = itemView.findViewById(R.id.divider_2);
        avatarImageView = (ImageView) itemView.findViewById(R.id.avatar_image_view);
        userNameTextView = (TextView) itemView.findViewById(R.id.user_name_text_view);
        updateTimeTextView = (TextView) itemView.findViewById(R.id.update_time_text_view);
        contentTextView = (TextView) itemView.findViewById(R.id.content_text_view);
        replyButton = (TextView) itemView.findViewById(R.id.reply_button);
    }

    public void bind(final Context context, int position, final Comment comment) {
        // 占满整行
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }

        // Only position 0 shows the top divider. Later rows use INVISIBLE rather than GONE, so the
        // divider still takes its space and every row keeps the same height.
        if (position == 0) {
            dividerTop.setVisibility(View.VISIBLE);
        }
        else {
            dividerTop.setVisibility(View.INVISIBLE);
        }

        ImageLoader.loadImage(avatarImageView, comment.headImgUrl);
        // The listener captures this bind's comment and context. Setting it on each bind replaces
        // the one left from an earlier comment.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route(context, comment.personalPageSchema);
            }
        });
        userNameTextView.setText(comment.userName);
        updateTimeTextView.setText(comment.showTime);

        String content = "";
        // A reply whose user name is empty is shown as a plain comment. Example: content
        // "hi\nthere" with no reply gives "hi<br>there"; with reply.userName "Ann" it gives the
        // grey "Reply Ann" span followed by ": hi<br>there".
        if (comment.reply == null || TextUtils.isEmpty(comment.reply.userName)) {
            // htmlEncode makes fromHtml show user text literally; for example "<b>" appears as
            // typed instead of turning bold. Newlines become <br> as in the reply form.
            content = TextUtils.htmlEncode(comment.content).replace("\n","<br>");
        }
        else {
            // The reply name is encoded too, so markup in a user name cannot close the font tag or
            // add its own styling.
            content = "<font color='#999999'>Reply " + TextUtils.htmlEncode(comment.reply.userName) + "</font>: " + TextUtils.htmlEncode(comment.content).replace("\n","<br>");
        }
        // fromHtml turns the encoded entities back into plain characters and each <br> into a line
        // break.
        contentTextView.setText(Html.fromHtml(content));

        // 自己的评论不显示 reply 按钮
        if (AccountManager.getInstance().getCurrentUser().id != null &&
                AccountManager.getInstance().getCurrentUser().id.equals(comment.userId)) {
            // Reached only when the current user has a non-null id equal to comment.userId; GONE
            // also frees the button's space in the row.
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
        }
    }
}
