package com.drarivel.funnyapp.detail.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.core.ShareActivity;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.detail.GoodsGroupViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {
    private ImageDetailActivity detail;
    private RecyclerView list;

    @Before
    public void setUp() {
        Harness.setUp();
    }

    private void open(final String feedId, final int type) throws Exception {
        // Router only sends types 2 and 3 to ImageDetailActivity, so open is only valid with those
        // types.
        Router.route(RuntimeEnvironment.getApplication(), "cherry://feedDetail?feed_id=" + feedId + "&type=" + type);
        detail = (ImageDetailActivity) Harness.startNext();
        list = (RecyclerView) detail.findViewById(R.id.recycler_view);
    }

    /**
     * The types come from the adapter rather than from laid-out children, so rows below the screen
     * are included.
     */
    private List<Integer> rowTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** A holder bound by the adapter to the row at the position. */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder row(final int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Unlike findViewHolderForAdapterPosition, this never returns null for an off-screen row.
        // The holder is bound but not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private String text(final int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void imagePostShowsPagerGoodsContentCommentsAndRecommends() throws Exception {
        open("102", 2);
        // Post 102 lays out as the image banner (0), the goods group (1) and the text (2), then
        // three comment rows (4), then one 6 row and four 7 rows.
        assertEquals(Arrays.asList(0, 1, 2, 4, 4, 4, 6, 7, 7, 7, 7), rowTypes());
        assertEquals("Bob", text(R.id.user_name_text_view));
        assertEquals("3", text(R.id.comments_button));
        assertEquals("2", text(R.id.love_button));

        ViewPager banner = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_pager);
        assertEquals(3, banner.getAdapter().getCount());
        // After 3000 ms of idle main-looper time the banner has moved from page 0 to page 1, so
        // its automatic advance fires within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getCurrentItem());

        TextView content = (TextView) row(2).itemView.findViewById(R.id.content_text_view);
        assertEquals("Three shots, one very surprised cat.", content.getText().toString());
        // Each tap toggles the text between 1000 max lines (expanded) and 3 (collapsed).
        content.performClick();
        assertEquals(1000, content.getMaxLines());
        content.performClick();
        assertEquals(3, content.getMaxLines());
        // A reply is shown as "Reply <name>: <text>".
        assertTrue(Harness.texts(row(5).itemView).contains("Reply Alice: He was fine, promise."));

        // The top bar background stays invisible at the top of the list and becomes visible after
        // a 3000 px scroll.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.top_bar_background_view).getVisibility());
        list.scrollBy(0, 3000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.top_bar_background_view).getVisibility());
    }

    @Test
    public void postWithoutCommentsShowsTheNoCommentRowThatAsksForLogin() throws Exception {
        open("104", 2);
        // Post 104 has no goods row and no comments, so one type-5 row takes the place of the
        // comment rows.
        assertEquals(Arrays.asList(0, 2, 5, 6, 7, 7, 7, 7), rowTypes());
        // While logged out, tapping the no-comment row starts LoginActivity.
        Harness.click(row(2).itemView);
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void youtubePostLoadsItsVideoIdAndShowsTheYoutubeRow() throws Exception {
        open("103", 3);
        // A type-3 post starts with the YouTube row and has no banner or goods rows.
        assertEquals(Arrays.asList(3, 5, 6, 7, 7, 7, 7), rowTypes());
        View webView = detail.findViewById(R.id.youtube_iframe_api_web_view);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The video id appears quoted in the HTML that was loaded into the WebView through
        // loadDataWithBaseURL.
        assertTrue(shadowOf((android.webkit.WebView) webView).getLastLoadDataWithBaseURL().data.contains("'M7lc1UVf-VE'"));
        assertEquals(Arrays.asList("Carol", "Dance fail"), Harness.texts(row(0).itemView));
    }

    @Test
    public void commentAndReplyAreSentAndShownAfterTheReload() throws Exception {
        Harness.login("Gus");
        open("201", 2);
        EditText input = (EditText) detail.findViewById(R.id.comment_edit_text);
        // Opening the input shows its group. Sending with empty text adds nothing, so post 201
        // still has its single comment row.
        Harness.click(detail, R.id.write_comment_button);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_input_view_group).getVisibility());
        Harness.click(detail, R.id.send_button);
        assertEquals(Arrays.asList(0, 2, 4, 6, 7, 7, 7, 7), rowTypes());

        input.setText("First!");
        Harness.click(detail, R.id.send_button);
        assertEquals("Comment added.", ShadowToast.getTextOfLatestToast());
        // After a non-empty send a toast appears and the reloaded list gains a type-4 row, with
        // the new comment at position 3 after the existing one at 2.
        assertEquals(Arrays.asList(0, 2, 4, 4, 6, 7, 7, 7, 7), rowTypes());
        CommentViewHolder own = (CommentViewHolder) row(3);
        assertEquals("First!", own.contentTextView.getText().toString());
        // The reply button is hidden on the user's own comment.
        assertEquals(View.GONE, own.replyButton.getVisibility());

        CommentViewHolder alices = (CommentViewHolder) row(2);
        // Replying to Alice's comment sets the input hint, and the sent reply appears at row 4
        // with the "Reply Alice:" prefix.
        Harness.click(alices.replyButton);
        assertEquals("Reply to Alice", input.getHint().toString());
        input.setText("Agreed");
        Harness.click(detail, R.id.send_button);
        assertEquals("Reply Alice: Agreed", ((CommentViewHolder) row(4)).contentTextView.getText().toString());
    }

    @Test
    public void loveButtonFlipsLikeStateAndCount() throws Exception {
        Harness.login("Hal");
        open("301", 2);
        TextView love = (TextView) detail.findViewById(R.id.love_button);
        // Post 301 starts with 0 likes. The first click sets the checked icon and 1, and the
        // second brings back the default icon and 0.
        Harness.click(love);
        assertEquals(R.drawable.love_checked, shadowOf(love.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("1", love.getText().toString());
        Harness.click(love);
        assertEquals(R.drawable.love_default, shadowOf(love.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("0", love.getText().toString());
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() throws Exception {
        open("102", 2);
        // The title bar's right button starts ShareActivity with the post title. Started with that
        // intent, ShareActivity opens a chooser around a send intent whose subject is the title
        // and whose text ends with the URL, and then finishes itself.
        Harness.click(detail, R.id.title_bar_right_button);
        Intent share = Harness.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Cat vs cucumber", share.getStringExtra("TITLE"));
        ShareActivity screen = Harness.start(ShareActivity.class, share);
        Intent chooser = Harness.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cat vs cucumber", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(share.getStringExtra("URL")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void goodsItemOpensItsUrl() throws Exception {
        open("102", 2);
        // The goods row lists each item's name followed by its price.
        ViewGroup goods = ((GoodsGroupViewHolder) row(1)).goodsViewGroup;
        assertEquals(Arrays.asList("Cat Mug", "$12.00", "Cucumber Toy", "$4.50"), Harness.texts(goods));
        // Tapping the first item starts an ACTION_VIEW intent for that item's link.
        Harness.click(goods.getChildAt(0));
        Intent view = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/goods/mug"));
    }
}
