package com.drarivel.funnyapp.detail.video;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.af;
import android.support.annotation.ag;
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
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.ai;
import com.google.android.exoplayer2.f.t;
import com.google.android.exoplayer2.l;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.ui.PlayerView;
import com.scwang.smartrefresh.layout.a.j;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.HttpCallback2;
import platform.http.error.HttpError;

/**
 * A vertical pager of video feeds shares one player and one PlayerView across all pages, with a
 * comments panel laid over the current page.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    private final List<FeedItem> feeds = new ArrayList<>();

    private String feedId;
    private String sort;
    private VerticalViewPager viewPager;
    private VerticalPagerAdapter pagerAdapter;
    private boolean loading;

    private ViewGroup commentsViewGroup;
    private ImageView avatarImageView1;
    private ImageView avatarImageView2;
    private ImageView avatarImageView3;
    private TextView likeNumTextView;
    private RecyclerView recyclerView;

    private ai player;
    private PlayerView playerView;
    private PagerItemHolder currentHolder;
    private FeedItem currentFeed;
    private int currentPosition = -1;
    private List<Comment> comments;
    private EditText commentEditText;
    private ImageView sendButton;
    private ViewGroup likesViewGroup;
    private j refreshLayout;
    private View commentInputViewGroup;
    private t dataSourceFactory;
    private Comment replyTarget;

    @Override
    protected void onCreate(@ag Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are used only for the first /feed/detail request. A missing sort is sent as
        // "".
        feedId = getIntent().getStringExtra("feed_id");
        sort = getIntent().getStringExtra("sort");
        setContentView(R.layout.video_detail_activity);
        initPlayer();
        initViewPager();
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        initCommentInput();
        initLikesAndComments();
        // Feeds load last because their callback uses pagerAdapter, and the pages it produces use
        // the player, player view and comment input set up above.
        loadFeeds();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.a(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.a(false);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean needsToolbar() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit that goes through finish(), the title-bar button included.
        hideSoftInput();
        player.j_();
        player.C();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                finish();
                break;
            case R.id.comments_button:
                // currentFeed stays null until the first page becomes primary, so actions on the
                // feed are ignored until the first batch arrives.
                if (currentFeed == null) {
                    return;
                }
                showComments(true, true);
                break;
            case R.id.close_button:
                // This undoes showComments: panel and input row hidden, and player.a(true) in
                // place of the a(false) made there.
                commentsViewGroup.setVisibility(View.INVISIBLE);
                player.a(true);
                hideSoftInput();
                commentInputViewGroup.setVisibility(View.INVISIBLE);
                break;
            case R.id.send_button:
                if (currentFeed == null) {
                    return;
                }
                final String content = commentEditText.getText().toString();
                // Nothing is sent for empty text. The TextWatcher also disables the send button
                // while the text is empty.
                if (TextUtils.isEmpty(content)) {
                    break;
                }
                //发送到服务器
                Map<String, String> commentArgs = new HashMap<>();
                commentArgs.put("feed_id", currentFeed.id);
                commentArgs.put("content", content);
                // A reply target switches the endpoint to /Comment/reply and adds
                // reply_comment_id. Otherwise only feed_id and content go to /Comment/addComment.
                if (replyTarget != null) {
                    commentArgs.put("reply_comment_id", replyTarget.id);
                }
                String api = "/Comment/addComment";
                if (replyTarget != null) {
                    api = "/Comment/reply";
                }
                new ApiRequest(api).request(commentArgs, new HttpCallback2() {
                    @Override
                    public void onSuccess() {
                        hideSoftInput();
                        commentEditText.setText("");
                        Router.toast(VideoDetailActivity.this, "Comment added.");
                        // After a successful send, the comment list is fetched from the start and
                        // replaces the one shown.
                        showComments(false, true);
                    }
                });
                break;
            case R.id.share_button:
                if (currentFeed == null) {
                    return;
                }
                Router.share(this, currentFeed.shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Only one request runs at a time. The first call sends the intent's feed_id with has_cur=1,
     * so the opened feed is part of the response. Later calls use the last loaded feed's id and
     * sort as the cursor with has_cur=0. With 5 feeds loaded, that cursor is feeds.get(4).
     */
    private void loadFeeds() {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> args = new HashMap<>();
        args.put("type", "1");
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
                // Feeds are only appended, never removed or reordered, so pager positions stay
                // valid. An empty batch adds no pages, and the next instantiateItem near the end
                // asks again.
                feeds.addAll(body.feeds);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(HttpError error) {
                // The flag is cleared on failure too, so a failed batch can be requested again.
                loading = false;
            }
        });
    }

    private void initPlayer() {
        // Built once and handed to every playVideo call.
        dataSourceFactory = new t(
                com.google.android.exoplayer2.g.ai.a(this, com.google.android.exoplayer2.g.ai.a(this,
                        getResources().getString(R.string.app_name)))
        );
        player = l.a(this);
        player.b(1);
        player.a(new ab.d() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 3:
                        // The player view moves only when the reported state is 3 and the current
                        // page's root is not already its parent, so repeated state callbacks for
                        // the same page never remove and re-add it.
                        if (currentHolder != null && currentHolder.root != playerView.getParent()) {
                            detachPlayerView();
                            ConstraintLayout.LayoutParams params =
                                    new ConstraintLayout.LayoutParams(0, 0);
                            params.v = 0;
                            params.z = 0;
                            params.y = 0;
                            params.C = 0;
                            // Index 1 puts the player view right after the page's first child, so
                            // that child draws beneath it and every later child, such as the
                            // buttons, draws on top.
                            currentHolder.root.addView(playerView, 1, params);
                        }
                        break;
                }
            }
        });
        // A single PlayerView serves every page. A view can have only one parent, and Android
        // throws IllegalStateException on adding a view that still has one, so it is always
        // detached before being added elsewhere.
        playerView = new PlayerView(this);
        playerView.setPlayer(player);
        playerView.setResizeMode(0);
        playerView.setUseController(false);
    }

    private void initViewPager() {
        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new VerticalPagerAdapter() {
            @Override
            public int getCount() {
                return feeds.size();
            }

            @af
            @Override
            public Object instantiateItem(@af ViewGroup container, int position) {
                // Every call builds a new holder; pages are never recycled.
                final FeedItem feed = feeds.get(position);
                final PagerItemHolder holder = new PagerItemHolder(VideoDetailActivity.this,
                        container);
                ImageLoader.loadImageWithPlaceholders(holder.coverImageView, feed.cover.url,
                        R.drawable.image_view_placeholder_black,
                        R.drawable.image_view_placeholder_black);
                ImageLoader.loadImageWithPlaceholders(holder.avatarImageView, feed.avatar,
                        R.drawable.image_view_placeholder_black,
                        R.drawable.image_view_placeholder_black);
                holder.userNameTextView.setText(feed.userName);
                holder.goodsViewGroup.removeAllViews();
                for (int i = 0; i < feed.goodsList.size(); i++) {
                    GoodsItem goods = feed.goodsList.get(i);
                    GoodsItemView view = new GoodsItemView(VideoDetailActivity.this,
                            holder.goodsViewGroup, 1);
                    view.bind(goods);
                    holder.goodsViewGroup.addView(view.view);
                }
                holder.contentTextView.setText(feed.content);
                holder.contentTextView.setMaxLines(3);
                holder.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
                holder.contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exactly 3 lines means collapsed, so a tap expands to 1000 lines. Any
                        // other value collapses back to 3.
                        if (holder.contentTextView.getMaxLines() == 3) {
                            holder.contentTextView.setMaxLines(1000);
                        } else {
                            holder.contentTextView.setMaxLines(3);
                        }
                    }
                });
                holder.tagTextView.setText(feed.tag);
                // Counts of 0 or less show no text rather than "0".
                holder.commentsButton.setText(feed.commentCount > 0 ? "" + feed.commentCount : "");
                holder.loveButton.setText(feed.likeCount > 0 ? "" + feed.likeCount : "");
                // Only liked == 1 shows the checked heart; any other value shows the default one.
                if (feed.liked == 1) {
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
                        Router.route(VideoDetailActivity.this, feed.userRoute);
                    }
                });
                holder.userNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.route(VideoDetailActivity.this, feed.userRoute);
                    }
                });
                holder.loveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().requestLogin(VideoDetailActivity.this);
                            return;
                        }
                        Map<String, String> args = new HashMap<>();
                        args.put("feed_id", feed.id);
                        // The endpoint follows feed.liked at tap time. The flag and icon flip only
                        // on success, so a failed request changes nothing.
                        new ApiRequest(feed.liked == 1 ? "/feed/unZanFeed" : "/feed/zanFeed").request(args,
                                new HttpCallback<ZanInfo>() {
                                    @Override
                                    public void onSuccess(ZanInfo entity) {
                                        if (feed.liked == 0) {
                                            feed.liked = 1;
                                            holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                                                    getDrawable(R.drawable.love_checked),
                                                    null, null, null);
                                        } else {
                                            feed.liked = 0;
                                            holder.loveButton.setCompoundDrawablesWithIntrinsicBounds(
                                                    getDrawable(R.drawable.love_default),
                                                    null, null, null);
                                        }
                                        // The server's count is shown as returned, 0 included.
                                        holder.loveButton.setText("" + entity.zanCount);
                                    }
                                });
                    }
                });
                holder.commentsButton.setOnClickListener(VideoDetailActivity.this);
                holder.shareButton.setOnClickListener(VideoDetailActivity.this);
                // This prefetches while pages are still left. With 10 feeds, building position 7,
                // 8 or 9 requests the next batch. The loading flag drops repeats from neighbouring
                // pages.
                if (position >= feeds.size() - 3) {
                    loadFeeds();
                }
                return holder;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The pager calls setPrimaryItem many times for the same page, so the position
                // check makes the switch run once per page change. currentPosition starts at -1,
                // so position 0 still counts as a change.
                if (currentPosition == position || !(object instanceof PagerItemHolder)) {
                    return;
                }
                currentFeed = feeds.get(position);
                // The reply target and typed text are cleared on every page switch, so a reply is
                // never sent against a comment of another feed.
                replyTarget = null;
                commentEditText.setHint("Write a comment...");
                commentEditText.setText("");
                player.a(false);
                currentPosition = position;
                final PagerItemHolder holder = (PagerItemHolder) object;
                currentHolder = holder;
                // The new feed's source goes to the shared player now. The player view stays in
                // the old page until the state listener sees state 3.
                holder.playVideo(VideoDetailActivity.this, dataSourceFactory, currentFeed.videoUrl, player);
                // The listener is set on each switch because every page has its own button.
                holder.writeCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().requestLogin(VideoDetailActivity.this);
                            return;
                        }
                        commentEditText.setText("");
                        commentInputViewGroup.setVisibility(View.VISIBLE);
                        showSoftInput(commentEditText);
                    }
                });
                // Sent once per page change, not once per setPrimaryItem call.
                MobclickAgent.onEvent(VideoDetailActivity.this, "FEED_DETAIL_SHOW");
            }

            @Override
            public void destroyItem(@af ViewGroup container, int position, @af Object object) {
                if (!(object instanceof PagerItemHolder)) {
                    return;
                }
                // Only the root is removed. If it still holds the player view, detachPlayerView
                // takes it out on the next move.
                container.removeView(((PagerItemHolder) object).root);
            }

            @Override
            public boolean isViewFromObject(@af View view, @af Object object) {
                return object instanceof PagerItemHolder && view ==
                        ((PagerItemHolder) object).root;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // setOnScrollChangeListener needs API 23, so on older versions scrolling the pager does
        // not hide the keyboard.
        if (Build.VERSION.SDK_INT >= 23) {
            viewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    // The keyboard is hidden only while the input row is visible.
                    if (commentInputViewGroup.getVisibility() == View.VISIBLE) {
                        hideSoftInput();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the player view has no parent.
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

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int previousHeight;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int height = rect.height();
                        // A previousHeight of 0 means no baseline yet, so the first layout only
                        // records the height.
                        if (previousHeight == 0) {
                            previousHeight = height;
                        }
                        if (previousHeight == height) {
                            return;
                        }
                        //可见高度明显变大，说明软键盘收起了
                        if (height > previousHeight + DisplayHelper.dpToPx(VideoDetailActivity.this,
                                100.0F)) {
                            // The input row stays visible while the comments panel is open,
                            // because the panel uses it for writing and replying.
                            if (commentsViewGroup.getVisibility() != View.VISIBLE) {
                                commentInputViewGroup.setVisibility(View.INVISIBLE);
                            }
                        }
                        previousHeight = height;
                    }
                });
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //有可能跳到登录界面，所以先收起软键盘
                if (hasFocus && !AccountManager.getInstance().isLoggedIn()) {
                    hideSoftInput();
                    AccountManager.getInstance().requestLogin(VideoDetailActivity.this);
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
                String text = s.toString();
                // TextUtils.isEmpty is true only for null or zero length, so text of only spaces
                // still enables sending.
                sendButton.setEnabled(!TextUtils.isEmpty(text));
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

        refreshLayout = (j) findViewById(R.id.refresh_layout);
        refreshLayout.c(false);
        refreshLayout.b(true);
        refreshLayout.f(true);
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(@af j refreshLayout) {
                loadComments(false);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Any scroll state change in the comment list hides the keyboard.
        recyclerView.a(new RecyclerView.m() {
            @Override
            public void a(@af RecyclerView recyclerView, int newState) {
                hideSoftInput();
            }
        });
        recyclerView.setAdapter(new RecyclerView.a_2<RecyclerView.x>() {
            private static final int NO_COMMENT_TYPE = 0;
            private static final int COMMENT_TYPE = 1;

            @Override
            public int a() {
                // A null or empty list still yields one row, the no-comment placeholder. That is
                // why b() picks the type from the whole list, not from the position.
                return comments == null || comments.size() == 0 ? 1 : comments.size();
            }

            @Override
            public int b(int position) {
                return comments == null || comments.size() == 0 ? NO_COMMENT_TYPE : COMMENT_TYPE;
            }

            @af
            @Override
            public RecyclerView.x a(@af ViewGroup parent, int viewType) {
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
                // b() returns only 0 or 1, so this line is not reached.
                return null;
            }

            @Override
            public void a(@af RecyclerView.x holder, int position) {
                switch (b(position)) {
                    case NO_COMMENT_TYPE:
                        if (!(holder instanceof NoCommentViewHolder)) {
                            break;
                        }
                        final NoCommentViewHolder noCommentHolder = (NoCommentViewHolder) holder;
                        noCommentHolder.setFullSpan();
                        noCommentHolder.a.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AccountManager.getInstance().isLoggedIn()) {
                                    AccountManager.getInstance().requestLogin(VideoDetailActivity.this);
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
                        // The position indexes comments directly. That holds only for this type,
                        // where the row count equals comments.size().
                        final Comment comment = comments.get(position);
                        commentHolder.bind(VideoDetailActivity.this, position, comment);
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
                                // reply_comment_id until a page switch or the no-comment row
                                // clears it.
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
     * withAnimation is passed on as loadComments' first flag. True fetches from the start and
     * replaces the list, and false appends after the last comment.
     */
    private void showComments(boolean shouldReloadComments, boolean withAnimation) {
        loadComments(withAnimation);
        avatarImageView1.setVisibility(View.GONE);
        avatarImageView2.setVisibility(View.GONE);
        avatarImageView3.setVisibility(View.GONE);
        // This text and the hidden avatars stand until the response sets them from its own like
        // data.
        likeNumTextView.setText(currentFeed.likeCount + " likes on this post");

        if (shouldReloadComments) {
            // Setting comments to null makes the adapter show the single placeholder row until the
            // response fills the list.
            comments = null;
            recyclerView.getAdapter().d();
        }
        commentsViewGroup.setVisibility(View.VISIBLE);
        player.a(false);
        commentInputViewGroup.setVisibility(View.VISIBLE);
    }

    private void loadComments(final boolean first) {
        Map<String, String> args = new HashMap<>();
        args.put("feed_id", currentFeed.id);
        // When first is true, last_comment_id is left out and the first page comes back. Otherwise
        // the cursor is the last loaded comment. With 20 comments loaded, that is
        // comments.get(19).id.
        if (!first && comments != null && comments.size() > 0) {
            args.put("last_comment_id", comments.get(comments.size() - 1).id);
        }
        new ApiRequest("/comment/getCommentList").request(args,
                new HttpCallback<CommentListData>() {
                    @Override
                    public void onSuccess(CommentListData body) {
                        // The likes section shows only when zanInfo is present and its count is
                        // not 0. Each avatar slot turns visible only if the list holds at least
                        // that many avatars. Slots that are not filled keep the GONE set by
                        // showComments.
                        if (body.zanInfo != null && body.zanInfo.count != 0) {
                            if (body.zanInfo != null && body.zanInfo.avatars != null &&
                                    body.zanInfo.avatars.size() > 0) {
                                avatarImageView1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView1, body.zanInfo.avatars.get(0));
                            }
                            if (body.zanInfo != null && body.zanInfo.avatars != null &&
                                    body.zanInfo.avatars.size() > 1) {
                                avatarImageView2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView2, body.zanInfo.avatars.get(1));
                            }
                            if (body.zanInfo != null && body.zanInfo.avatars != null &&
                                    body.zanInfo.avatars.size() > 2) {
                                avatarImageView3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(avatarImageView3, body.zanInfo.avatars.get(2));
                            }
                            likeNumTextView.setText(body.zanInfo.count + " likes on this post");
                            likesViewGroup.setVisibility(View.VISIBLE);
                        } else {
                            likesViewGroup.setVisibility(View.GONE);
                        }
                        // When first is true the old list is dropped. Otherwise the new comments
                        // follow the old ones. A null body.comments leaves the old list, or an
                        // empty one.
                        List<Comment> results = new ArrayList<>();
                        if (!first) {
                            results.addAll(comments);
                        }
                        if (body.comments != null) {
                            results.addAll(body.comments);
                        }
                        comments = results;
                        recyclerView.getAdapter().d();
                    }

                    @Override
                    public void onFinish() {
                        // Only the load-more path, which the refresh layout's callback starts with
                        // first=false, makes this call.
                        if (!first) {
                            refreshLayout.d();
                        }
                    }
                });
    }

    /**
     * Holds the views of one page. isViewFromObject matches a page by its root.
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

        private void playVideo(Context context,
                               t dataSourceFactory,
                               String videoUrl,
                               ai player) {
            player.a(new q.c_2(dataSourceFactory).a(Uri.parse(videoUrl)));
            player.a(true);
        }
    }
}
