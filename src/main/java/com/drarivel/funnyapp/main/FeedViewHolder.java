/*
 * Binds one feed card: a cover scaled to the card's width, a hint marker for some item types, a
 * title, the author's avatar and name, and a like button whose icon and count follow the item's
 * like state. The cover height comes from a width measured once, from the first cover laid out,
 * then shared by every holder through a static field. Taps on the avatar or name open the author's
 * page, and taps on the card open the detail page. A like tap calls the server and flips
 * item.zanStatus when the call succeeds.
 */
package com.drarivel.funnyapp.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.common.feed.PicInfo;
import com.drarivel.funnyapp.common.feed.ZanInfo;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.network.ApiRequest;
import com.drarivel.funnyapp.core.view.listener.OnNoRepeatClickListener;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    public static final int ITEM_LAYOUT = R.layout.main_activity_page_fragment_item;

    public ImageView coverImageView;
    public View hintView;
    public TextView titleTextView;
    public ImageView avatarImageView;
    public TextView userNameTextView;
    public TextView likeButton;

    // Measured once from the first laid-out cover and shared by all holders
    public static int coverWidth;

    /**
     * Views are looked up once here, so each rebind only sets values on them.
     */
    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);

        coverImageView = (ImageView) itemView.findViewById(R.id.cover_image_view);
        hintView = itemView.findViewById(R.id.view_hint_view);
        titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        avatarImageView = (ImageView) itemView.findViewById(R.id.avatar_image_view);
        userNameTextView = (TextView) itemView.findViewById(R.id.user_name_text_view);
        likeButton = (TextView) itemView.findViewById(R.id.like_button);
    }

    public void bind(final Context context, final FeedItem item, View.OnClickListener l) {
        // Before any cover has been laid out its width is still 0, so the load is deferred with
        // post until after layout. Once the width is measured, later binds load at once.
        if (coverWidth == 0) {
            coverImageView.post(new Runnable() {
                @Override
                public void run() {
                    coverWidth = coverImageView.getWidth();
                    loadCover(coverImageView, item.coverImg);
                }
            });
        } else {
            loadCover(coverImageView, item.coverImg);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so cards of every type keep the
        // same layout.
        if (item.type == 1 || item.type == 3) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
        titleTextView.setText(item.intro);
        ImageLoader.loadImage(avatarImageView, item.headImgUrl);
        userNameTextView.setText(item.userName);
        // A count of 0 shows no number, only the icon.
        likeButton.setText(item.zanCount > 0 ? item.zanCount + "" : "");
        // Any non-zero state draws the checked heart.
        if (item.zanStatus == 0) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_default),
                    null, null, null);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_checked),
                    null, null, null);
        }

        // Listeners are set anew on every bind, replacing those of the item this recycled holder
        // showed before.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route(context, item.personalPageSchema);
            }
        });
        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route(context, item.personalPageSchema);
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap only starts login, and the like has to be tapped again
                // afterwards.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login(context);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("feed_id", item.id);
                // The endpoint is chosen from the state at tap time: 1 unlikes, any other value
                // likes. The new state is worked out from it too, so two quick taps agree.
                final int tappedStatus = item.zanStatus;
                new ApiRequest(item.zanStatus == 1 ? "/feed/unZanFeed" : "/feed/zanFeed")
                        .request(params, new HttpCallback<ZanInfo>() {
                            @Override
                            public void onSuccess(ZanInfo data) {
                                // Both the item and the button are updated, so the new state
                                // survives a later rebind of this card.
                                if (tappedStatus == 0) {
                                    item.zanStatus = 1;
                                    likeButton.setCompoundDrawablesWithIntrinsicBounds(
                                            context.getDrawable(R.drawable.love_checked),
                                            null, null, null);
                                } else {
                                    item.zanStatus = 0;
                                    likeButton.setCompoundDrawablesWithIntrinsicBounds(
                                            context.getDrawable(R.drawable.love_default),
                                            null, null, null);
                                }
                                // The count comes from the server reply. Unlike bind, which shows
                                // nothing for 0, this shows a count of 0 as "0".
                                likeButton.setText(data.zanCount + "");
                            }
                        });
            }
        });
        itemView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Router.route(context, item.feedDetailSchema);
            }
        });
    }

    private void loadCover(ImageView coverImageView, PicInfo coverImg) {
        // The height follows the cover's aspect ratio, multiplying before dividing so integer
        // division loses little: a 1080x1620 image in a 540-pixel-wide card gets 540*1620/1080 =
        // 810.
        ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();
        if (coverImg.width > 0) {
            lp.height = coverWidth * coverImg.height / coverImg.width;
        } else {
            // A cover with no known width gets zero height.
            lp.height = 0;
        }
        coverImageView.setLayoutParams(lp);
        // Zeroing the bounds clears the size this recycled view had until the next layout pass
        // applies the new height.
        coverImageView.layout(0, 0, 0, 0);
        ImageLoader.loadImage(coverImageView, coverImg.url);
    }
}
