/*
 * Turns one detail response into a flat list of typed rows and renders each row in a RecyclerView
 * with its matching holder. setData converts an ImageDetailData and a content type into ListItem
 * entries. Each entry pairs a view type with an index into commentList or recommend, and
 * getItemViewType and onBindViewHolder read those entries back by position. No rows exist until
 * setData runs, because items starts null. The reply and write-comment clicks write into the
 * owning activity's replyComment and comment input fields, so the activity holds the state of the
 * comment input.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.feed.Comment;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.detail.GoodsGroupViewHolder;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;
import com.drarivel.funnyapp.main.FeedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds stored in ListItem.type and returned as view types. onCreateViewHolder,
     * onBindViewHolder and setData all switch on these same values, so a new kind needs a case in
     * each of them.
     */
    private static final int VIEW_TYPE_IMAGE_PAGER = 0;
    private static final int VIEW_TYPE_GOODS = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private static final int VIEW_TYPE_YOUTUBE = 3;
    private static final int VIEW_TYPE_COMMENT = 4;
    private static final int VIEW_TYPE_NO_COMMENT = 5;
    private static final int VIEW_TYPE_RECOMMEND_TITLE = 6;
    private static final int VIEW_TYPE_RECOMMEND = 7;

    /**
     * Used as the inflater context and passed to holder binds. The click listeners change its
     * comment input fields directly.
     */
    private ImageDetailActivity activity;

    /**
     * One row of the list. index is the position within commentList for comment rows and within
     * recommend for recommend rows; every other row stores 0.
     */
    private static class ListItem {
        private int type;
        private int index;

        private ListItem(int type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    private int contentType;
    private ImageDetailData data;
    /**
     * Null until the first setData call, and getItemCount reports 0 meanwhile. It is replaced as a
     * whole on each setData call, never edited in place.
     */
    private List<ListItem> items;

    ImageDetailAdapter(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // Each case inflates with attachToRoot false because RecyclerView attaches the item view
        // itself.
        switch (viewType) {
            case VIEW_TYPE_IMAGE_PAGER:
                view = LayoutInflater.from(activity).inflate(ImagePagerViewHolder.LAYOUT_RES, parent, false);
                viewHolder = new ImagePagerViewHolder(view);
                break;
            case VIEW_TYPE_GOODS:
                view = LayoutInflater.from(activity).inflate(R.layout.goods_view_group, parent, false);
                viewHolder = new GoodsGroupViewHolder(view);
                break;
            case VIEW_TYPE_CONTENT:
                view = LayoutInflater.from(activity).inflate(R.layout.image_detail_activity_item_content, parent, false);
                viewHolder = new ContentViewHolder(view);
                break;
            case VIEW_TYPE_YOUTUBE:
                view = LayoutInflater.from(activity).inflate(YoutubeContentViewHolder.LAYOUT_RES, parent, false);
                viewHolder = new YoutubeContentViewHolder(view);
                break;
            case VIEW_TYPE_COMMENT:
                view = LayoutInflater.from(activity).inflate(R.layout.image_detail_activity_item_comment, parent, false);
                viewHolder = new CommentViewHolder(view);
                break;
            case VIEW_TYPE_NO_COMMENT:
                view = LayoutInflater.from(activity).inflate(NoCommentViewHolder.LAYOUT_RES, parent, false);
                viewHolder = new NoCommentViewHolder(view);
                break;
            case VIEW_TYPE_RECOMMEND_TITLE:
                view = LayoutInflater.from(activity).inflate(RecommendTitleViewHolder.LAYOUT_RES, parent, false);
                viewHolder = new RecommendTitleViewHolder(view);
                break;
            case VIEW_TYPE_RECOMMEND:
                view = LayoutInflater.from(activity).inflate(R.layout.main_activity_page_fragment_item, parent, false);
                viewHolder = new FeedViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type comes from items, so binding relies on items matching the data set by the same
        // setData call.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_IMAGE_PAGER:
                if (holder instanceof ImagePagerViewHolder) {
                    ((ImagePagerViewHolder) holder).bindData(data);
                }
                break;
            case VIEW_TYPE_GOODS:
                if (holder instanceof GoodsGroupViewHolder) {
                    ((GoodsGroupViewHolder) holder).bindGoods(data);
                }
                break;
            case VIEW_TYPE_CONTENT:
                if (holder instanceof ContentViewHolder) {
                    ((ContentViewHolder) holder).bind(activity, data);
                }
                break;
            case VIEW_TYPE_YOUTUBE:
                if (holder instanceof YoutubeContentViewHolder) {
                    ((YoutubeContentViewHolder) holder).bindContent(activity, data);
                }
                break;
            case VIEW_TYPE_COMMENT:
                if (holder instanceof CommentViewHolder) {
                    // Maps the row back to its comment. For example, with content type 2, no goods
                    // and two comments, positions 2 and 3 hold comment indexes 0 and 1.
                    int index = items.get(position).index;
                    final Comment comment = data.commentList.get(index);
                    CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                    commentViewHolder.bind(activity, index, comment);
                    // Tapping reply targets this comment: the hint names its author, old text is
                    // cleared, and the input group and keyboard are shown.
                    commentViewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // replyComment holds the comment being answered. The no-comment row
                            // sets it to null for a top-level comment.
                            activity.replyComment = comment;
                            activity.commentEditText.setHint("Reply to " + comment.userName);
                            activity.commentEditText.setText("");
                            activity.commentInputViewGroup.setVisibility(View.VISIBLE);
                            activity.showSoftInput(activity.commentEditText);
                        }
                    });
                }
                break;
            case VIEW_TYPE_NO_COMMENT:
                if (holder instanceof NoCommentViewHolder) {
                    ((NoCommentViewHolder) holder).setFullSpan();
                }
                // The listener is attached even when the holder type check above fails, since it
                // only needs itemView.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no user is logged in, the tap starts login and does not open the
                        // input.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().login(activity);
                        } else {
                            activity.replyComment = null;
                            activity.commentEditText.setHint("Write a comment...");
                            activity.commentEditText.setText("");
                            activity.commentInputViewGroup.setVisibility(View.VISIBLE);
                            activity.showSoftInput(activity.commentEditText);
                        }
                    }
                });
                break;
            case VIEW_TYPE_RECOMMEND_TITLE:
                if (holder instanceof RecommendTitleViewHolder) {
                    ((RecommendTitleViewHolder) holder).setFullSpan();
                }
                break;
            case VIEW_TYPE_RECOMMEND:
                // Recommend rows follow the title row, so the first recommend row has index 0 even
                // though its position is further down the list.
                int index = items.get(position).index;
                FeedItem feedItem = data.recommend.get(index);
                if (holder instanceof FeedViewHolder) {
                    ((FeedViewHolder) holder).bind(activity, feedItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Rows are added in a fixed order. The image pager comes first (type 2 only), then goods if
     * any, then content (type 2) or YouTube content (type 3). Next come the comments, or a single
     * no-comment row, and last the recommend title and one row per recommended item. For example,
     * type 3 with one good, no comments and two recommended items gives goods, youtube,
     * no-comment, title, rec 0 and rec 1, six rows in all. Any other content type gets neither a
     * pager nor a content row. data must not be null.
     */
    public void setData(int contentType, ImageDetailData data) {
        List<ListItem> items = new ArrayList<>();
        // content type 2 shows the image pager and content, 3 the YouTube content
        if (contentType == 2) {
            items.add(new ListItem(VIEW_TYPE_IMAGE_PAGER, 0));
        }
        // A null goods list and an empty one both leave the goods row out.
        if (data.goodList != null && data.goodList.size() > 0) {
            items.add(new ListItem(VIEW_TYPE_GOODS, 0));
        }

        if (contentType == 2) {
            items.add(new ListItem(VIEW_TYPE_CONTENT, 0));
        } else if (contentType == 3) {
            items.add(new ListItem(VIEW_TYPE_YOUTUBE, 0));
        }

        // A null comment list and an empty one both give exactly one no-comment row, so the
        // comment section is never absent.
        if (data.commentList == null || data.commentList.size() == 0) {
            items.add(new ListItem(VIEW_TYPE_NO_COMMENT, 0));
        } else {
            for (int i = 0; i < data.commentList.size(); i += 1) {
                items.add(new ListItem(VIEW_TYPE_COMMENT, i));
            }
        }

        if (data.recommend != null && data.recommend.size() > 0) {
            items.add(new ListItem(VIEW_TYPE_RECOMMEND_TITLE, 0));
            for (int i = 0; i < data.recommend.size(); i += 1) {
                items.add(new ListItem(VIEW_TYPE_RECOMMEND, i));
            }
        }

        // The list is built in a local first, and the fields are then assigned together, so items
        // and data always describe the same response.
        this.contentType = contentType;
        this.data = data;
        this.items = items;

        // The whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }
}
