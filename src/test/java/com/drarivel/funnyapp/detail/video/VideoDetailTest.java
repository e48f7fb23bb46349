/*
 * Robolectric tests for VideoDetailActivity's vertical pager of videos. They cover which post
 * plays, swiping to the next one, pausing and releasing the player, and the comments panel with
 * its list, paging, sending, replies and closing. open routes a type-1 feedDetail and builds the
 * activity through an ActivityController so tests can drive pause and resume. The helpers find the
 * first PlayerView inside the pager, and pageView looks up ids in that view's parent, so page
 * lookups always follow the page holding the player. swipeUp feeds a synthetic drag and runs
 * frames until the pager settles.
 */
package com.drarivel.funnyapp.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.ShareActivity;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.view.verticalviewpager.VerticalViewPager;
import com.drarivel.funnyapp.detail.image.CommentViewHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Kept so tests can call pause() and resume() on the activity's lifecycle.
     */
    private ActivityController<VideoDetailActivity> controller;
    private VideoDetailActivity detail;

    @Before
    public void setUp() {
        Harness.setUp();
    }

    private void open() {
        Router.route(RuntimeEnvironment.getApplication(), "cherry://feedDetail?feed_id=101&type=1&sort=1200");
        // Built directly with Robolectric.buildActivity instead of Harness.start so that the
        // controller is available afterwards.
        controller = Robolectric.buildActivity(VideoDetailActivity.class, Harness.nextStarted()).setup();
        detail = controller.get();
        Harness.settle();
    }

    /**
     * A depth-first search in child order that returns the first PlayerView found, or null when
     * the subtree has none.
     */
    private static PlayerView findPlayerView(final View view) {
        if (view instanceof PlayerView) {
            return (PlayerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PlayerView found = findPlayerView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private PlayerView playerView() {
        return findPlayerView(detail.findViewById(R.id.view_pager));
    }

    private SimpleExoPlayer player() {
        return playerView().getPlayer();
    }

    private View pageView(final int id) {
        return ((View) playerView().getParent()).findViewById(id);
    }

    /** Drags a finger from the lower to the upper part of the view, then lets frames run. */
    private static void swipeUp(final View view) {
        // The finger goes down at 0.8 of the height and moves up by 0.06 of the height every 10 ms
        // for ten steps, reaching 0.2, then lifts at 110 ms. After that, 50 frames of 20 ms (one
        // second) advance the looper and call computeScroll so the pager's settling scroll can
        // finish.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x,
                    view.getHeight() * (0.8f - step * 0.06f), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
        Harness.settle();
    }

    @Test
    public void pagerPlaysTheCurrentPostAndLoadsMoreNearTheEnd() {
        open();
        VerticalViewPager pager = (VerticalViewPager) detail.findViewById(R.id.view_pager);
        // Feed 101 with sort 1200 gives four pages. The first page plays /video/101.mp4 and is set
        // to play when ready.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((ExtractorMediaSource) player().getMediaSource()).getUri().toString().endsWith("/video/101.mp4"));
        assertTrue(player().getPlayWhenReady());
        assertEquals("Who wins the hallway grand prix?", ((TextView) pageView(R.id.content_text_view)).getText().toString());
        assertEquals("Funny", ((TextView) pageView(R.id.tag_text_view)).getText().toString());

        // After the swipe, page 1 is current and the player has switched to that post's video,
        // /video/202.mp4.
        swipeUp(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ExtractorMediaSource) player().getMediaSource()).getUri().toString().endsWith("/video/202.mp4"));
        assertEquals("Alice", ((TextView) pageView(R.id.user_name_text_view)).getText().toString());

        // Pausing the activity clears play-when-ready, and resuming sets it again.
        controller.pause();
        assertFalse(player().getPlayWhenReady());
        controller.resume();
        assertTrue(player().getPlayWhenReady());
        // The player is kept before leaving so that it can still be checked once the back button
        // finishes the activity. It must then be back in STATE_IDLE.
        SimpleExoPlayer player = player();
        Harness.click(detail, R.id.title_bar_left_button);
        assertTrue(detail.isFinishing());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void aLoadMoreAnsweredAfterThePanelReopensLeavesTheFirstPage() throws Exception {
        open();
        // The panel opens and a load-more begins. Main-looper tasks run one at a time until the
        // request executor gains a task, then the background thread is polled until every task has
        // completed. The panel is closed and reopened before settling, so the late answer must
        // leave the list at its first page of 5 comments.
        Harness.click(pageView(R.id.comments_button));
        ((RefreshLayout) detail.findViewById(R.id.refresh_layout)).autoLoadMore();
        ThreadPoolExecutor executor = Harness.requests();
        long sent = executor.getTaskCount();
        // The loop ends only when the load-more request has been handed to the executor.
        while (executor.getTaskCount() == sent) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        while (executor.getCompletedTaskCount() < executor.getTaskCount()) {
            Thread.sleep(5);
        }
        detail.findViewById(R.id.close_button).performClick();
        pageView(R.id.comments_button).performClick();
        Harness.settle();
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void commentsPanelListsLoadsMoreSendsAndCloses() {
        Harness.login("Ivy");
        open();
        Harness.click(pageView(R.id.comments_button));
        // Opening the panel shows it and pauses playback. The like summary shows one liker, so
        // only the first avatar is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comments_view_group).getVisibility());
        assertFalse(player().getPlayWhenReady());
        assertEquals("1 likes on this post", ((TextView) detail.findViewById(R.id.like_num_text_view)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.avatar_image_view_1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.avatar_image_view_2).getVisibility());
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycler_view);
        assertEquals(5, comments.getAdapter().getItemCount());

        EditText input = (EditText) detail.findViewById(R.id.comment_edit_text);
        // A send with empty input comes first, and nothing is added.
        Harness.click(detail, R.id.send_button);
        input.setText("Go!");
        Harness.click(detail, R.id.send_button);
        assertEquals("Comment added.", ShadowToast.getTextOfLatestToast());
        Harness.click(((CommentViewHolder) comments.findViewHolderForAdapterPosition(0)).replyButton);
        assertEquals("Reply to Bob", input.getHint().toString());
        input.setText("Sure");
        Harness.click(detail, R.id.send_button);
        // The count stays at 5 after "Go!" and the reply to Bob. They only appear after a
        // load-more, which raises the count to 8 and places them at positions 6 and 7.
        assertEquals(5, comments.getAdapter().getItemCount());
        ((RefreshLayout) detail.findViewById(R.id.refresh_layout)).autoLoadMore();
        Harness.settle();
        assertEquals(8, comments.getAdapter().getItemCount());
        // Scrolling first makes holders exist for positions 6 and 7, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        comments.scrollToPosition(7);
        Harness.settle();
        assertEquals("Go!", ((CommentViewHolder) comments.findViewHolderForAdapterPosition(6)).contentTextView.getText().toString());
        assertEquals("Reply Bob: Sure", ((CommentViewHolder) comments.findViewHolderForAdapterPosition(7)).contentTextView.getText().toString());

        Harness.click(detail, R.id.close_button);
        // Closing hides the panel as INVISIBLE and restarts playback.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.comments_view_group).getVisibility());
        assertTrue(player().getPlayWhenReady());
        // The page's write-comment button reuses the same input with the default hint. After
        // another load-more, "New" appears at position 8.
        Harness.click(pageView(R.id.write_comment_button));
        assertEquals("Write a comment...", input.getHint().toString());
        input.setText("New");
        Harness.click(detail, R.id.send_button);
        ((RefreshLayout) detail.findViewById(R.id.refresh_layout)).autoLoadMore();
        Harness.settle();
        comments.scrollToPosition(8);
        Harness.settle();
        assertEquals("New", ((CommentViewHolder) comments.findViewHolderForAdapterPosition(8)).contentTextView.getText().toString());
        Harness.click(detail, R.id.close_button);

        TextView love = (TextView) pageView(R.id.love_button);
        // For the logged-in user the like count rises from 1 to 2. The page's share button starts
        // ShareActivity with this post's title.
        Harness.click(love);
        assertEquals("2", love.getText().toString());
        Harness.click(pageView(R.id.share_button));
        Intent share = Harness.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Office chair race", share.getStringExtra("TITLE"));
    }
}
