/*
 * Shows feeds as full-screen pages in a vertical pager and plays each one's video in a single
 * shared ExoPlayer. Feeds come from /feed/detail in batches: the first request is keyed by the
 * intent's feed id, and later ones by the last loaded feed, fired when a page near the end is
 * built. When the pager makes a page primary, setPrimaryItem records it in currentFeed,
 * currentHolder and currentPosition and prepares the player with that feed's video. The player's
 * listener moves the one PlayerView into that page's root once playback reports READY. A comment
 * panel, opened from the page's buttons, loads comments and likes for currentFeed, and its shared
 * input row posts a new comment or a reply to replyTarget. Playback pauses while the panel is open
 * or the activity is paused.
 */
package com.drarivel.funnyapp.detail.video;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.feed.Comment;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.common.feed.GoodsItem;
import com.drarivel.funnyapp.common.feed.ZanInfo;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.DisplayHelper;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.network.ApiRequest;
import com.drarivel.funnyapp.core.view.verticalviewpager.VerticalPagerAdapter;
import com.drarivel.funnyapp.core.view.verticalviewpager.VerticalViewPager;
import com.drarivel.funnyapp.detail.GoodsItemView;
import com.drarivel.funnyapp.detail.image.CommentViewHolder;
import com.drarivel.funnyapp.detail.image.NoCommentViewHolder;
import com.drarivel.funnyapp.detail.image.model.CommentListData;
import com.drarivel.funnyapp.main.model.FeedDetailResponse;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.VoidHttpCallback;
import platform.http.error.HttpError;

/**
 * Acts as the click listener for the title bar, close and send buttons, and for every page's
 * comments and share buttons. onClick tells them apart by view id.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grows only by appending in loadFeeds' success callback. Pager positions index straight into
     * it, and getCount returns its size.
     */
    private final List<FeedItem> feeds = new ArrayList<>();

    /**
     * Read only by the first feed request. Later requests key on the last feed in feeds instead.
     */
    private String feedId;
    private String sort;
    private VerticalViewPager viewPager;
    private VerticalPagerAdapter pagerAdapter;
    /**
     * True while a /feed/detail request is out, and cleared on both success and failure. Several
     * pages near the end can call loadFeeds at once, and this flag makes that one request.
     */
    private boolean loading;

    private ViewGroup commentsViewGroup;
    private ImageView avatarImageView1;
    private ImageView avatarImageView2;
    private ImageView avatarImageView3;
    private TextView likeNumTextView;
    private RecyclerView recyclerView;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Holder of the page made primary most recently. The player's READY handler moves playerView
     * into this holder's root.
     */
    private PagerItemHolder currentHolder;
    private FeedItem currentFeed;
    /**
     * Starts at -1 so that the first setPrimaryItem call, for position 0, is not skipped by the
     * same-position check.
     */
    private int currentPosition = -1;
    /**
     * Null before the first comment response and after showComments(true, ...) clears it. The
     * comment adapter treats null and empty alike, as one placeholder row.
     */
    private List<Comment> comments;
    private EditText commentEditText;
    private ImageView sendButton;
    private ViewGroup likesViewGroup;
    private RefreshLayout refreshLayout;
    private View commentInputViewGroup;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * When non-null, the send button posts to /Comment/reply with this comment's id instead of
     * /Comment/addComment.
     */
    private Comment replyTarget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initPlayer runs before initViewPager because the adapter's setPrimaryItem and the player
        // listener use player, playerView and dataSourceFactory. The comment views are also found
        // before loadFeeds, whose response fills the pager and leads to setPrimaryItem touching
        // commentEditText.
        super.onCreate(savedInstanceState);
        feedId = getIntent().getStringExtra("feed_id");
        sort = getIntent().getStringExtra("sort");
        setContentView(R.layout.video_detail_activity);
        initPlayer();
        initViewPager();
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        initCommentInput();
        initLikesAndComments();
        loadFeeds();
        // Keeps the display on while this window is shown, so a looping video is not cut off by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes on every resume, whether or not the comment panel is open.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean needsToolbar() {
        return true;
    }

    @Override
    public void finish() {
        // The player is stopped and released here, which ends its use by this activity. The
        // keyboard is hidden first so it does not stay up over the next screen.
        super.finish();
        hideSoftInput();
        player.stop();
        player.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                finish();
                break;
            // Each page's comments button shares this handler. It opens the panel for currentFeed
            // and clears the list first, so the placeholder row shows until the first page of
            // comments arrives.
            case R.id.comments_button:
                if (currentFeed == null) {
                    return;
                }
                showComments(true, true);
                break;
            case R.id.close_button:
                // This undoes showComments: panel and input row hidden, and setPlayWhenReady(true) in
                // place of the setPlayWhenReady(false) made there.
                commentsViewGroup.setVisibility(View.INVISIBLE);
                player.setPlayWhenReady(true);
                hideSoftInput();
                commentInputViewGroup.setVisibility(View.INVISIBLE);
                break;
            // Does nothing until a page is primary. An empty input also sends nothing, matching
            // the send button being disabled while the text is empty.
            case R.id.send_button:
                if (currentFeed == null) {
                    return;
                }
                final String content = commentEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    break;
                }
                //发送到服务器
                Map<String, String> commentArgs = new HashMap<>();
                commentArgs.put("feed_id", currentFeed.id);
                commentArgs.put("content", content);
                if (replyTarget != null) {
                    commentArgs.put("reply_comment_id", replyTarget.id);
                }
                // Replying switches the endpoint. Example: replyTarget set from a comment's reply
                // button gives /Comment/reply with reply_comment_id, and null gives
                // /Comment/addComment with only feed_id and content.
                String api = "/Comment/addComment";
                if (replyTarget != null) {
                    api = "/Comment/reply";
                }
                // On success the input is cleared and the first page of comments is fetched again.
                // Because showComments(false, true) does not null the list, the old rows stay
                // visible until the fresh page replaces them. replyTarget is left as it was.
                new ApiRequest(api).request(commentArgs, new VoidHttpCallback() {
                    @Override
                    public void onSuccess() {
                        hideSoftInput();
                        commentEditText.setText("");
                        Router.toast(VideoDetailActivity.this, "Comment added.");
                        showComments(false, true);
                    }
                });
                break;
            case R.id.share_button:
                if (currentFeed == null) {
                    return;
                }
                // Shares the feed of the page that is primary now, not the page whose button view
                // was tapped. Both are the same only once setPrimaryItem has run for that page.
                Router.share(this, currentFeed.shareInfo);
                break;
            default:
                break;
        }
    }

    private void loadFeeds() {
        // A second call while a request is out returns here, so the first response alone decides
        // what is appended.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> args = new HashMap<>();
        args.put("type", "1");
        // The first request (feeds empty) uses the intent's feed id and sort with has_cur "1".
        // Every later one passes the last loaded feed's id and sort with has_cur "0". A null or
        // empty sort is sent as "".
        if (feeds.size() == 0) {
            args.put("feed_id", feedId);
            args.put("sort", TextUtils.isEmpty(sort) ? "" : sort);
            args.put("has_cur", "1");
        } else {
            FeedItem item = feeds.get(feeds.size() - 1);
            args.put("feed_id", item.id);
            args.put("sort", TextUtils.isEmpty(item.sort) ? "" : item.sort);
            args.put("has_cur", "0");
        }
        new ApiRequest("/feed/detail").request(args, new HttpCallback<FeedDetailResponse>() {
            @Override
            public void onSuccess(FeedDetailResponse body) {
                VideoDetailActivity.this.loading = false;
                // Feeds are appended in the order returned, with no check against ones already
                // held. notifyDataSetChanged then lets the pager build pages for the new
                // positions.
                feeds.addAll(body.feeds);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(HttpError error) {
                // A failed request only clears the flag. The next page built within three of the
                // end calls loadFeeds again.
                loading = false;
            }
        });
    }

    private void initPlayer() {
        // Kept in a field so each page's playVideo builds its media source from the same factory.
        // The user agent string is derived from the app name.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        player = ExoPlayerFactory.newSimpleInstance(this);
        // Repeat-one loops the current video until another page becomes primary and a new source
        // is prepared.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only READY is handled. Other states leave playerView where it is, so during
                // buffering of a new page it may still sit in the previous page's root.
                switch (playbackState) {
                    case Player.STATE_READY:
                        // The player view moves only when the reported state is READY and the
                        // current page's root is not already its parent, so repeated state
                        // callbacks for the same page never remove and re-add it.
                        if (currentHolder != null && currentHolder.root != playerView.getParent()) {
                            detachPlayerView();
                            // A 0 x 0 size constrained to all four parent sides makes the view
                            // fill the page root. Index 1 puts it right after the root's first
                            // child, so that child draws beneath the video and later children draw
                            // over it.
                            ConstraintLayout.LayoutParams params =
                                    new ConstraintLayout.LayoutParams(0, 0);
                            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            currentHolder.root.addView(playerView, 1, params);
                        }
                        break;
                }
            }
        });
        // Created after the listener is added but before any source is prepared, so the listener
        // cannot run with playerView still null.
        playerView = new PlayerView(this);
        playerView.setPlayer(player);
        playerView.setResizeMode(0);
        // No playback controls are shown. Play and pause follow the page, the comment panel and
        // the activity's lifecycle instead.
        playerView.setUseController(false);
    }

    private void initViewPager() {
        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        // Pages are built fresh in every instantiateItem call, with no view recycling. Positions
        // always refer to entries of feeds.
        pagerAdapter = new VerticalPagerAdapter() {
            @Override
            public int getCount() {
                return feeds.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final FeedItem feed = feeds.get(position);
                final PagerItemHolder holder = new PagerItemHolder(VideoDetailActivity.this,
                        container);
                // The same black placeholder serves as both the loading and the error image for
                // the cover and the avatar.
                ImageLoader.loadImageWithPlaceholders(holder.coverImageView, feed.coverImg.url,
                        R.drawable.image_view_placeholder_black,
                        R.drawable.image_view_placeholder_black);
                ImageLoader.loadImageWithPlaceholders(holder.avatarImageView, feed.headImgUrl,
                        R.drawable.image_view_placeholder_black,
                        R.drawable.image_view_placeholder_black);
                holder.userNameTextView.setText(feed.userName);
                holder.goodsViewGroup.removeAllViews();
                for (int i = 0; i < feed.goodsList.size(); i++) {
                    GoodsItem goods = feed.goodsList.get(i);
                    GoodsItemView view = new GoodsItemView(VideoDetailActivity.this,
                            holder.goodsViewGroup, 1);
                    view.bind(goods);
                    holder.goodsViewGroup.addView(view.rootView);
                }
                holder.contentTextView.setText(feed.content);
                // Content starts collapsed to three lines. Tapping toggles between 3 and 1000
                // lines, which works as unlimited: 3 goes to 1000, and 1000 goes back to 3.
                holder.contentTextView.setMaxLines(3);
                holder.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
                holder.contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.contentTextView.getMaxLines() == 3) {
                            holder.contentTextView.setMaxLines(1000);
                        } else {
                            holder.contentTextView.setMaxLines(3);
                        }
                    }
                });
                holder.tagTextView.setText(feed.tag);
                // A count of zero or less shows no number, only the button's icon.
                holder.commentsButton.setText(feed.commentCount > 0 ? "" + feed.commentCount : "");
                holder.loveButton.setText(feed.zanCount > 0 ? "" + feed.zanCount : "");
                // Only zanStatus == 1 shows the checked heart; any other value shows the default one.
                if (feed.zanStatus == 1) {
                    holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                            getDrawable(R.drawable.love_checked), null, null, null);
                } else {
                    holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                            getDrawable(R.drawable.love_default), null, null, null);
                }
                container.addView(holder.root);
                holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.route(VideoDetailActivity.this, feed.personalPageSchema);
                    }
                });
                holder.userNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.route(VideoDetailActivity.this, feed.personalPageSchema);
                    }
                });
                // Liking needs a signed-in account. Otherwise the tap opens login and sends
                // nothing.
                holder.loveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().login(VideoDetailActivity.this);
                            return;
                        }
                        Map<String, String> args = new HashMap<>();
                        args.put("feed_id", feed.id);
                        // The endpoint and the new state follow feed.zanStatus at tap time, so two
                        // quick taps cannot flip it twice. Both change only on success.
                        final int tappedStatus = feed.zanStatus;
                        new ApiRequest(feed.zanStatus == 1 ? "/feed/unZanFeed" : "/feed/zanFeed").request(args,
                                new HttpCallback<ZanInfo>() {
                                    @Override
                                    public void onSuccess(ZanInfo entity) {
                                        if (tappedStatus == 0) {
                                            feed.zanStatus = 1;
                                            holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                                                    getDrawable(R.drawable.love_checked),
                                                    null, null, null);
                                        } else {
                                            feed.zanStatus = 0;
                                            holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                                                    getDrawable(R.drawable.love_default),
                                                    null, null, null);
                                        }
                                        // The count comes from the server's reply. After a tap it
                                        // is shown even when it is zero, unlike the initial bind,
                                        // which blanks zero.
                                        holder.loveButton.setText("" + entity.zanCount);
                                    }
                                });
                    }
                });
                holder.commentsButton.setOnClickListener(VideoDetailActivity.this);
                holder.shareButton.setOnClickListener(VideoDetailActivity.this);
                // Prefetch starts once a page within three of the end is built. Example: with 10
                // feeds, building position 7, 8 or 9 calls loadFeeds, and the loading flag merges
                // these into one request.
                if (position >= feeds.size() - 3) {
                    loadFeeds();
                }
                return holder;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The pager calls this repeatedly for the same page. The position check makes the
                // code below run once per page change.
                if (currentPosition == position || !(object instanceof PagerItemHolder)) {
                    return;
                }
                currentFeed = feeds.get(position);
                // A page change drops any reply in progress and empties the input, so a reply
                // cannot be sent against another feed's comment.
                replyTarget = null;
                commentEditText.setHint("Write a comment...");
                commentEditText.setText("");
                // Pauses the previous video before the new source is prepared. playVideo then sets
                // play-when-ready back to true.
                player.setPlayWhenReady(false);
                currentPosition = position;
                final PagerItemHolder holder = (PagerItemHolder) object;
                currentHolder = holder;
                // The new feed's source goes to the shared player now. The player view stays in
                // the old page until the state listener sees READY.
                holder.playVideo(VideoDetailActivity.this, dataSourceFactory, currentFeed.videoUrl, player);
                // Bound here rather than in instantiateItem, so only the primary page's
                // write-comment button gets a listener, rebound each time the page becomes
                // primary.
                holder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().login(VideoDetailActivity.this);
                            return;
                        }
                        replyTarget = null;
                        commentEditText.setHint("Write a comment...");
                        commentEditText.setText("");
                        commentInputViewGroup.setVisibility(View.VISIBLE);
                        showSoftInput(commentEditText);
                    }
                });
                // Logs one analytics event per page change, not per callback.
                MobclickAgent.onEvent(VideoDetailActivity.this, "FEED_DETAIL_SHOW");
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (!(object instanceof PagerItemHolder)) {
                    return;
                }
                // If playerView still sits in this root, it leaves the window together with it.
                // The next READY handling detaches it from this root before adding it to the new
                // page.
                container.removeView(((PagerItemHolder) object).root);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // A page's view is the root inflated by its PagerItemHolder, which is also what
                // instantiateItem added to the container.
                return object instanceof PagerItemHolder && view ==
                        ((PagerItemHolder) object).root;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // View.setOnScrollChangeListener exists only from API 23. On older devices, scrolling the
        // pager does not hide the keyboard.
        if (Build.VERSION.SDK_INT >= 23) {
            viewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    if (commentInputViewGroup.getVisibility() == View.VISIBLE) {
                        hideSoftInput();
                    }
                }
            });
        }
    }

    /**
     * addView fails for a view that already has a parent, so playerView must be removed from its
     * old page root before it moves to another.
     */
    private void detachPlayerView() {
        //如果已经包含在某个ViewGroup中了，那么先挪出来
        if (playerView.getParent() != null
                && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
    }

    private void initCommentInput() {
        commentInputViewGroup = findViewById(R.id.comment_input_view_group);
        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        sendButton = (ImageView) findViewById(R.id.send_button);

        // Keyboard closing is inferred from the height of the window's visible frame, read on
        // every global layout pass of the decor view.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Zero until the first layout pass, which only seeds it. No change is judged
                    // on that pass.
                    private int previousHeight;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int height = rect.height();
                        if (previousHeight == 0) {
                            previousHeight = height;
                        }
                        if (previousHeight == height) {
                            return;
                        }
                        //可见高度明显变大，说明软键盘收起了
                        if (height > previousHeight + DisplayHelper.dpToPx(VideoDetailActivity.this,
                                100.0F)) {
                            if (commentsViewGroup.getVisibility() != View.VISIBLE) {
                                commentInputViewGroup.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Updated after every change, up or down, so each later comparison is
                        // against the last measured height.
                        previousHeight = height;
                    }
                });
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //有可能跳到登录界面，所以先收起软键盘
                if (hasFocus && !AccountManager.getInstance().isLoggedIn()) {
                    hideSoftInput();
                    AccountManager.getInstance().login(VideoDetailActivity.this);
                }
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button enabled only while there is text. The send handler checks
                // for empty text again.
                sendButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        sendButton.setOnClickListener(this);
    }

    private void initLikesAndComments() {
        commentsViewGroup = (ViewGroup) findViewById(R.id.comments_view_group);
        findViewById(R.id.close_button).setOnClickListener(this);

        likesViewGroup = (ViewGroup) findViewById(R.id.likes_view_group);
        avatarImageView1 = (ImageView) findViewById(R.id.avatar_image_view_1);
        avatarImageView2 = (ImageView) findViewById(R.id.avatar_image_view_2);
        avatarImageView3 = (ImageView) findViewById(R.id.avatar_image_view_3);
        likeNumTextView =(TextView) findViewById(R.id.like_num_text_view);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Only load-more is used. Auto load-more calls loadComments(false) when the list nears its
        // end, which appends the next page after the last comment held.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadComments(false);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll state change in the comment list hides the keyboard, including the
                // start of a drag.
                hideSoftInput();
            }
        });
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private static final int NO_COMMENT_TYPE = 0;
            private static final int COMMENT_TYPE = 1;

            @Override
            public int getItemCount() {
                // A null or empty list still yields one row, the no-comment placeholder. That is
                // why getItemViewType() picks the type from the whole list, not from the position.
                return comments == null || comments.size() == 0 ? 1 : comments.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Example: a null or empty list gives count 1 and type 0, the placeholder. Three
                // comments give count 3 and type 1 at every position.
                return comments == null || comments.size() == 0 ? NO_COMMENT_TYPE : COMMENT_TYPE;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                switch (viewType) {
                    case NO_COMMENT_TYPE:
                        View convertView = LayoutInflater.from(VideoDetailActivity.this).
                                inflate(R.layout.image_detail_activity_item_no_comment, parent,
                                        false);
                        return new NoCommentViewHolder(convertView);

                    case COMMENT_TYPE:
                        convertView = LayoutInflater.from(VideoDetailActivity.this).
                                inflate(R.layout.image_detail_activity_item_comment, parent, false);
                        return new CommentViewHolder(convertView);
                }
                // getItemViewType() returns only 0 or 1, so this line is not reached.
                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                switch (getItemViewType(position)) {
                    case NO_COMMENT_TYPE:
                        if (!(holder instanceof NoCommentViewHolder)) {
                            break;
                        }
                        final NoCommentViewHolder noCommentHolder = (NoCommentViewHolder) holder;
                        noCommentHolder.setFullSpan();
                        // Tapping the placeholder starts a new top-level comment for a signed-in
                        // user and opens the keyboard over the input row that showComments made
                        // visible.
                        noCommentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AccountManager.getInstance().isLoggedIn()) {
                                    AccountManager.getInstance().login(VideoDetailActivity.this);
                                    return;
                                }
                                replyTarget = null;
                                commentEditText.setHint("Write a comment...");
                                commentEditText.setText("");
                                showSoftInput(commentEditText);
                            }
                        });
                        break;

                    case COMMENT_TYPE:
                        if (!(holder instanceof CommentViewHolder)) {
                            break;
                        }
                        CommentViewHolder commentHolder = (CommentViewHolder) holder;
                        // Position always indexes comments here, because type 1 is returned only
                        // for a non-empty list and the count then equals its size.
                        final Comment comment = comments.get(position);
                        commentHolder.bind(VideoDetailActivity.this, position, comment);
                        // The first row hides both dividers. Every other row shows its bottom
                        // divider, and its top divider is not changed here.
                        if (position == 0) {
                            commentHolder.dividerTop.setVisibility(View.INVISIBLE);
                            commentHolder.dividerBottom.setVisibility(View.INVISIBLE);
                        } else {
                            commentHolder.dividerBottom.setVisibility(View.VISIBLE);
                        }
                        commentHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The target is the comment captured at bind time. It is sent as
                                // reply_comment_id until a page switch, the no-comment row or the
                                // write-comment button clears it.
                                replyTarget = comment;
                                commentEditText.setHint("Reply to " + replyTarget.userName);
                                commentEditText.setText("");
                                showSoftInput(commentEditText);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * firstPage is passed on as loadComments' first flag. True fetches from the start and
     * replaces the list, and false appends after the last comment.
     */
    private void showComments(boolean shouldReloadComments, boolean firstPage) {
        // The request is sent first. Clearing the list and showing the panel then happen in this
        // same call, so the placeholder or the old rows show until the response calls
        // notifyDataSetChanged.
        loadComments(firstPage);
        // Avatars are hidden up front so none from a previous feed remain. The response makes
        // visible only as many as it has URLs for.
        avatarImageView1.setVisibility(View.GONE);
        avatarImageView2.setVisibility(View.GONE);
        avatarImageView3.setVisibility(View.GONE);
        // Starts from the count held in currentFeed. The response replaces it when its like info
        // has a nonzero count.
        likeNumTextView.setText(currentFeed.zanCount + " likes on this post");

        if (shouldReloadComments) {
            comments = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        commentsViewGroup.setVisibility(View.VISIBLE);
        // Playback pauses while the panel is open. The close button resumes it and hides the panel
        // and the input row again.
        player.setPlayWhenReady(false);
        commentInputViewGroup.setVisibility(View.VISIBLE);
    }

    private void loadComments(final boolean first) {
        Map<String, String> args = new HashMap<>();
        // Reads currentFeed when called, so a response belongs to whichever feed was current at
        // request time.
        args.put("feed_id", currentFeed.id);
        // Paging sends the id of the last comment held. Example: with 20 comments held,
        // last_comment_id is the id of comments[19]. A first load or an empty list sends no
        // cursor.
        if (!first && comments != null && comments.size() > 0) {
            args.put("last_comment_id", comments.get(comments.size() - 1).id);
        }
        new ApiRequest("/comment/getCommentList").request(args,
                new HttpCallback<CommentListData>() {
                    @Override
                    public void onSuccess(CommentListData body) {
                        // The likes row shows only when like info is present with a nonzero count.
                        // Example: two avatar URLs make avatars 1 and 2 visible and leave avatar 3
                        // hidden, as showComments set it.
                        if (body.zanInfo != null && body.zanInfo.zanCount != 0) {
                            if (body.zanInfo != null && body.zanInfo.headImageUrls != null &&
                                    body.zanInfo.headImageUrls.size() > 0) {
                                avatarImageView1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView1, body.zanInfo.headImageUrls.get(0));
                            }
                            if (body.zanInfo != null && body.zanInfo.headImageUrls != null &&
                                    body.zanInfo.headImageUrls.size() > 1) {
                                avatarImageView2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView2, body.zanInfo.headImageUrls.get(1));
                            }
                            if (body.zanInfo != null && body.zanInfo.headImageUrls != null &&
                                    body.zanInfo.headImageUrls.size() > 2) {
                                avatarImageView3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView3, body.zanInfo.headImageUrls.get(2));
                            }
                            likeNumTextView.setText(body.zanInfo.zanCount + " likes on this post");
                            likesViewGroup.setVisibility(View.VISIBLE);
                        } else {
                            likesViewGroup.setVisibility(View.GONE);
                        }
                        // When first is true the old list is dropped. Otherwise the new comments
                        // follow the old ones, if any: a panel reopened while a load-more was out
                        // has no list yet. A null body.comments leaves the old list, or an empty one.
                        List<Comment> results = new ArrayList<>();
                        if (!first && comments != null) {
                            results.addAll(comments);
                        }
                        if (body.comments != null) {
                            results.addAll(body.comments);
                        }
                        comments = results;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // Only paging calls come from the refresh layout's load-more, so only they
                        // end its load-more state. First-page loads from showComments leave it
                        // untouched.
                        if (!first) {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Views of one pager page, inflated from its layout. The root is what the pager adds and
     * removes and what playerView is inserted into.
     */
    private static class PagerItemHolder {

        private ViewGroup root;
        private ImageView coverImageView;
        private View shareButton;
        private ImageView avatarImageView;
        private TextView userNameTextView;
        private ViewGroup goodsViewGroup;
        private TextView contentTextView;
        private TextView tagTextView;
        private TextView writeCommentButton;
        private TextView commentsButton;
        private TextView loveButton;

        /**
         * Inflated with the parent for layout params but not attached. instantiateItem adds the
         * root to the container itself.
         */
        private PagerItemHolder(Context context, ViewGroup parent) {
            this.root = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.video_detail_activity_pager_item, parent, false);
            this.coverImageView = (ImageView) root.findViewById(R.id.cover_image_view);
            this.shareButton = root.findViewById(R.id.share_button);
            this.avatarImageView = (ImageView) root.findViewById(R.id.avatar_image_view);
            this.userNameTextView = (TextView) root.findViewById(R.id.user_name_text_view);
            this.goodsViewGroup = (ViewGroup) root.findViewById(R.id.goods_view_group);
            this.contentTextView = (TextView) root.findViewById(R.id.content_text_view);
            this.tagTextView = (TextView) root.findViewById(R.id.tag_text_view);
            this.writeCommentButton = (TextView) root.findViewById(R.id.write_comment_button);
            this.commentsButton = (TextView) root.findViewById(R.id.comments_button);
            this.loveButton = (TextView) root.findViewById(R.id.love_button);
        }

        /**
         * Prepares the shared player with a new source built from the URL, replacing whatever it
         * was playing, and sets it to play once ready. The view moves to this page only after
         * READY.
         */
        private void playVideo(Context context,
                               DefaultDataSourceFactory dataSourceFactory,
                               String videoUrl,
                               SimpleExoPlayer player) {
            player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl)));
            player.setPlayWhenReady(true);
        }
    }
}
