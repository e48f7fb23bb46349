/*
 * Detail screen for one image or video feed. It reads the feed id, type and sort from the intent,
 * sets up a two-column staggered list, and requests /feed/detail; the reply fills the header,
 * footer counts, like icon, video and list adapter. The like button toggles through the zan/unZan
 * endpoints. Send posts a comment or reply, then reloads the detail so counts refresh. The feed
 * field stays null until the first reply, and share, like and send return early until then.
 */
package com.drarivel.funnyapp.detail.image;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.feed.Comment;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.common.feed.ZanInfo;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.DisplayHelper;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.network.ApiRequest;
import com.drarivel.funnyapp.core.view.youtube.YoutubeIframeApiWebView;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.VoidHttpCallback;

/*
 * 图片和视频详情页面_activity
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the screen type; when the extra is missing the type falls back to 2,
     * the image case.
     */
    public static final String EXTRA_TYPE = "TYPE";
    // 当前的类型：2.图片详情 3.视频详情
    private int type;
    private String feedId; // 当前feed的Id
    private String sort; // 排序相关
    /**
     * Feed from the latest /feed/detail reply; null until the first reply arrives and replaced on
     * each reload.
     */
    private FeedItem feed;

    // top bar
    private View topBarBackgroundView;
    private View topBarSeparatorView;

    // header
    private ImageView avatarImageView;
    private TextView userNameTextView;
    private View youtubeTopView;
    private YoutubeIframeApiWebView youtubeWebView;
    private View youtubeMaskView;

    // 评论列表相关
    private RecyclerView recyclerView;
    private ImageDetailAdapter commentAdapter;

    // footer bar
    private TextView writeCommentButton;
    private TextView commentsButton;
    /**
     * Shows the like count and an icon that follows feed.zanStatus.
     */
    private TextView loveButton;

    // comment input
    View commentInputViewGroup;
    EditText commentEditText;
    /**
     * Comment the send button replies to; null makes send post a new comment. The write button
     * resets it to null.
     */
    Comment replyComment;
    private ImageView sendButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra(EXTRA_TYPE, 2);
        feedId = getIntent().getStringExtra("feed_id");
        sort = getIntent().getStringExtra("sort");
        // With no feed id there is nothing to request, so the screen closes before inflating its
        // layout; finish() then runs while every view field is still null.
        if (TextUtils.isEmpty(feedId)) {
            finish();
            return;
        }

        setContentView(R.layout.image_detail_activity);

        // top bar
        topBarBackgroundView = findViewById(R.id.top_bar_background_view);
        topBarSeparatorView = findViewById(R.id.top_bar_background_view_separtor);

        // header
        avatarImageView = (ImageView) findViewById(R.id.avatar_image_view);
        userNameTextView = (TextView) findViewById(R.id.user_name_text_view);
        youtubeTopView = findViewById(R.id.youtube_iframe_api_web_view_top_view);
        youtubeWebView = (YoutubeIframeApiWebView) findViewById(R.id.youtube_iframe_api_web_view);
        youtubeMaskView = findViewById(R.id.youtube_iframe_mask_view);
        // Only type 3 keeps the video views; any other type removes them from layout with GONE.
        if (type != 3) {
            youtubeTopView.setVisibility(View.GONE);
            youtubeWebView.setVisibility(View.GONE);
            youtubeMaskView.setVisibility(View.GONE);
        }

        // commment list
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter starts empty; loadFeedDetail fills it through setData once the reply
        // arrives.
        commentAdapter = new ImageDetailAdapter(this);
        recyclerView.setAdapter(commentAdapter);
        // 构造一个两列交错的布局
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // top bar
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        findViewById(R.id.title_bar_right_button).setOnClickListener(this);

        // 只有图片详情才监听上拉的状态栏背景
        if (type == 2) {
            // Hides the comment input when the list moves and shows or hides the top bar
            // background depending on whether the first item is still at the top.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // First visible position from the last handled callback. It starts at 0, so the
                // bar only changes once the first span's top item moves past position 0.
                private int lastFirstItem;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // 列表在滚动的时候，隐藏评论输入框
                    if (commentInputViewGroup.getVisibility() == View.VISIBLE) {
                        hideCommentInput();
                    }

                    // With null the manager allocates the array, one entry per span; only the
                    // first span's position is read.
                    int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstPositions == null || firstPositions.length == 0) {
                        return;
                    }

                    // Acting only when the first position changes keeps the view and window calls
                    // off most scroll frames. Example: scrolling from item 0 to item 2 shows the
                    // background once; scrolling back to 0 hides it.
                    if (lastFirstItem != firstPositions[0]) {
                        lastFirstItem = firstPositions[0];

                        // 显示顶部栏背景
                        if (lastFirstItem > 0 && topBarBackgroundView.getVisibility() != View.VISIBLE) {
                            topBarBackgroundView.setVisibility(View.VISIBLE);
                            topBarSeparatorView.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= 23) {
                                // OR adds the light status bar flag, which makes the status bar
                                // icons dark against the background now shown; the flag exists
                                // from API 23 on.
                                int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                getWindow().getDecorView().setSystemUiVisibility(option);
                            }
                        }

                        if (lastFirstItem == 0 && topBarBackgroundView.getVisibility() == View.VISIBLE) {
                            topBarBackgroundView.setVisibility(View.INVISIBLE);
                            topBarSeparatorView.setVisibility(View.INVISIBLE);

                            if (Build.VERSION.SDK_INT >= 23) {
                                int option = getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                getWindow().getDecorView().setSystemUiVisibility(option);
                            }
                        }
                    }
                }
            });
        }

        // footbar
        writeCommentButton = (TextView) findViewById(R.id.write_comment_button);
        writeCommentButton.setOnClickListener(this);
        commentsButton = (TextView) findViewById(R.id.comments_button);
        loveButton = (TextView) findViewById(R.id.love_button);
        loveButton.setOnClickListener(this);

        // Sets commentInputViewGroup, which the scroll listener above reads without a null check.
        initCommentInput();

        // Runs last in setup, so the reply finds every view and the adapter already in place.
        loadFeedDetail();

        MobclickAgent.onEvent(this, "FEED_DETAIL_SHOW");
    }

    @Override
    public void finish() {
        super.finish();
        // Still runs after super.finish() because finish only asks for the activity to close; the
        // activity is not destroyed yet.
        hideCommentInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // top bar
            case R.id.title_bar_left_button:
                finish();
                break;

            case R.id.title_bar_right_button:
                if (feed == null) {
                    return;
                }
                // shareInfo comes from the loaded feed, so sharing does nothing until the detail
                // reply has arrived.
                Router.share(this, feed.shareInfo);
                break;

            // footer bar
            case R.id.write_comment_button:
                // A logged-out user is sent to login, and the input row stays closed.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login(this);
                    return;
                }
                // Clearing replyComment makes the next send post a new comment rather than a reply
                // to one chosen earlier.
                replyComment = null;
                commentEditText.setHint("Write a comment...");
                commentEditText.setText("");
                commentInputViewGroup.setVisibility(View.VISIBLE);
                showSoftInput(commentEditText);
                break;

            case R.id.love_button:
                // 登录
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login(this);
                    return;
                }

                if (feed == null) {
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("feed_id", feed.id);
                ApiRequest zanRequest = null;
                // Any status other than 1 counts as not liked and sends the like request; status 1
                // sends the unlike request.
                if (feed.zanStatus != 1) {
                    zanRequest = new ApiRequest("/feed/zanFeed");
                }
                else {
                    zanRequest = new ApiRequest("/feed/unZanFeed");
                }

                // Local like state and icon change only after the server answers, so a failed
                // request leaves them as they were. They follow the state at tap time.
                final int tappedStatus = feed.zanStatus;
                zanRequest.request(params, new HttpCallback<ZanInfo>() {
                    @Override
                    public void onSuccess(ZanInfo value) {
                        if (tappedStatus == 0) {
                            feed.zanStatus = 1;
                            loveButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.love_checked), null, null, null);
                        } else {
                            feed.zanStatus = 0;
                            loveButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.love_default), null, null, null);
                        }
                        // Shows the count from the reply instead of a local increment; a count of
                        // 0 is written as "0", whereas loadFeedDetail leaves it blank.
                        loveButton.setText("" + value.zanCount);
                    }
                });
                break;

            // comment input
            case R.id.send_button:
                if (feed == null) {
                    return;
                }

                // Whitespace-only text passes the empty check below, because isEmpty only tests
                // for zero length.
                String comment = commentEditText.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    return;
                }

                // params reuses the variable declared in the like case; both cases share one
                // switch scope.
                params = new HashMap<String, String>();
                params.put("feed_id", feed.id);
                params.put("content", comment);
                String url = "/Comment/addComment";
                // A set replyComment switches to the reply endpoint and adds the target comment's
                // id; otherwise a plain comment is added.
                if (replyComment != null) {
                    url = "/Comment/reply";
                    params.put("reply_comment_id", replyComment.id);
                }

                ApiRequest request = new ApiRequest(url);
                // Only onSuccess is overridden here, so the typed text is cleared only after a
                // successful post.
                request.request(params, new VoidHttpCallback(){
                    @Override
                    public void onSuccess() {
                        // 隐藏评论输入框
                        hideCommentInput();

                        commentEditText.setText("");
                        Router.toast(ImageDetailActivity.this, "Comment added.");

                        // 重新加载动态详情。以更新评论次数
                        loadFeedDetail();
                    }
                });
                break;

            default:
                break;
        }
    }

    private void initCommentInput() {
        commentInputViewGroup = findViewById(R.id.comment_input_view_group);
        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        sendButton = (ImageView) findViewById(R.id.send_button);

        // 检测软键盘弹出状态
        final View decorView = getWindow().getDecorView();
        // Checks the visible window height on every layout pass and takes a large increase to mean
        // the soft keyboard closed.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 0 means no height has been recorded yet; the first pass only stores the height.
            private int previousHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();

                if (this.previousHeight == 0) {
                    previousHeight = height;
                }
                if (previousHeight == height) {
                    return;
                }

                // Example: where 100 dp is 300 px, the visible height growing from 1200 to 1900 px
                // counts as the keyboard closing and hides the input row. A drop when the keyboard
                // opens only updates previousHeight.
                if (height > previousHeight + DisplayHelper.dpToPx(ImageDetailActivity.this, 100.0F)) {
                    commentInputViewGroup.setVisibility(View.INVISIBLE);
                }

                previousHeight = height;
            }
        });

        //输入框的内容变化时的监听回调
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //s 变化前的全部数据
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s 变化后的全部数据
            }

            @Override
            public void afterTextChanged(Editable s) {
                //s输入框最终的全部数据
                // Send stays enabled only while the field holds text.
                sendButton.setEnabled(!TextUtils.isEmpty(s));

            }
        });

        // Send taps go to the send_button case of onClick. Until the first text change, the
        // button's enabled state is the one set by the layout.
        sendButton.setOnClickListener(this);
    }

    /**
     * Requests the feed detail and refreshes the whole screen from the reply; it runs from
     * onCreate and again after each successful comment.
     */
    private void loadFeedDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", feedId);
        // sort is null when the intent had no such extra; the value is put into the map unchanged.
        params.put("has_cur", "1");
        params.put("type", "" + type);
        params.put("sort", sort);

        ApiRequest request = new ApiRequest("/feed/detail");
        request.request(params, new HttpCallback<ImageDetailData>(){
            @Override
            public void onSuccess(final ImageDetailData data) {
                // Replaced on every reply, so share, like and send all use the latest copy of the
                // feed.
                feed = data.feedInfo;

                // Only image feeds (type 2) fill the header avatar and name; later in this reply
                // handler they are also made clickable.
                if (feed.type == 2) {
                    // 头像和名称
                    ImageLoader.loadImage(avatarImageView, data.feedInfo.headImgUrl);
                    userNameTextView.setText(data.feedInfo.userName);
                }

                // 更新界面
                commentsButton.setText(data.feedInfo.commentCount == 0 ? "" : (data.feedInfo.commentCount + ""));
                // Zero counts show as empty text rather than "0". Example: zanCount 5 shows "5",
                // and 0 leaves the button with only its icon.
                loveButton.setText(data.feedInfo.zanCount == 0 ? "" : (data.feedInfo.zanCount + ""));

                // 视频如何显示
                if (data.feedInfo.type == 3) {
                    // The reply's feed type decides whether the video loads; onCreate hid the
                    // video views when the intent type was not 3.
                    youtubeWebView.loadVideo(data.feedInfo.videoId);
                }

                // 绑定列表
                commentAdapter.setData(type, data);

                // 支持的状态
                if (feed.zanStatus == 1) {
                    // Set from the server status on each load, so it also replaces any icon left
                    // by an earlier like reply.
                    loveButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.love_checked), null, null, null);
                }
                else {
                    loveButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.love_default), null, null, null);
                }

                if (feed.type == 2) {
                    //  点击事件，跳转用户主页
                    avatarImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.route(ImageDetailActivity.this, data.feedInfo.personalPageSchema);
                        }
                    });
                    userNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.route(ImageDetailActivity.this, data.feedInfo.personalPageSchema);
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the keyboard and the comment input row. finish() also runs this when onCreate quits
     * before the views exist.
     */
    private void hideCommentInput() {
        hideSoftInput();
        // Null when onCreate returned before initCommentInput, as the doc comment above describes
        // for finish().
        if (commentInputViewGroup != null) {
            commentInputViewGroup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returning false overrides the BaseActivity hook for this screen only.
        return false;
    }
}
