/*
 * Robolectric tests drive MainActivity through its tab row, its ViewPager of fragment pages and
 * each page's RecyclerView grid, checking adapter items, cell views and started intents. Each test
 * starts after Harness.setUp and Harness.start, and several call Harness.settle after an action
 * before asserting. Grids are compared as lists of feed ids, so the expected ids and tab names
 * must match the data the screen loads.
 */
package com.drarivel.funnyapp.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.detail.image.ImageDetailActivity;
import com.drarivel.funnyapp.detail.video.VideoDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Harness.setUp();
        main = Harness.start(MainActivity.class, new Intent());
    }

    private View page(final int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position; a page not created yet has no such fragment, and getView() here then fails on
        // null.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /**
     * The cast requires each grid's adapter to be a FeedAdapter; ids come back in adapter order.
     */
    private static List<String> ids(final RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : ((FeedAdapter) grid.getAdapter()).getItems()) {
            ids.add(item.id);
        }
        return ids;
    }

    @Test
    public void tabsComeFromTheServerAndTurnThePages() {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.scroll_indicator_view);
        assertEquals(Arrays.asList("Funny", "Pets", "Food"), Harness.texts(tabs));
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Child 2 of the row's first child is the third tab, so the click must move the pager to
        // page 2.
        Harness.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("301", "302"), ids((RecyclerView) page(2).findViewById(R.id.recycler_view)));
    }

    @Test
    public void gridRefreshesThenLoadsMoreAfterTheLastSort() {
        RecyclerView grid = (RecyclerView) page(0).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("101", "102", "103", "104"), ids(grid));
        FeedItem video = ((FeedAdapter) grid.getAdapter()).getItems().get(0);
        FeedViewHolder videoCell = (FeedViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals(Arrays.asList(video.intro, video.userName, "1"), Harness.texts(videoCell.itemView));
        assertEquals(View.VISIBLE, videoCell.hintView.getVisibility());
        // Multiplies before dividing: a 600x400 cover with a coverWidth of 300 expects a height of
        // 200.
        assertEquals(FeedViewHolder.coverWidth * video.coverImg.height / video.coverImg.width,
                videoCell.coverImageView.getLayoutParams().height);
        assertEquals(View.INVISIBLE, ((FeedViewHolder) grid.findViewHolderForAdapterPosition(1)).hintView.getVisibility());

        // Left at {0, 0} if load-more only calls notifyDataSetChanged, so {4, 3} proves three
        // items were inserted after the first four; register it before autoLoadMore.
        final int[] inserted = new int[2];
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        ((RefreshLayout) page(0).findViewById(R.id.refresh_layout)).autoLoadMore();
        Harness.settle();
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106", "107"), ids(grid));
        assertArrayEquals(new int[] {4, 3}, inserted);
    }

    @Test
    public void aRecreatedScreenKeepsEachPageOnItsTag() {
        // A second activity of its own, since recreate() needs its controller; main then points at
        // the new instance from controller.get().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Harness.settle();
        controller.recreate();
        Harness.settle();
        main = controller.get();
        assertEquals(Arrays.asList("101", "102", "103", "104"), ids((RecyclerView) page(0).findViewById(R.id.recycler_view)));
    }

    @Test
    public void tappingACellOpensTheDetailScreenOfItsTypeOnce() {
        RecyclerView grid = (RecyclerView) page(0).findViewById(R.id.recycler_view);
        Class<?>[] screens = {VideoDetailActivity.class, ImageDetailActivity.class, ImageDetailActivity.class};
        for (int position = 0; position < 3; position++) {
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            // Two clicks on one cell must start one screen: the second nextStarted() must give
            // null.
            cell.performClick();
            cell.performClick();
            Intent intent = Harness.nextStarted();
            assertNull(Harness.nextStarted());
            assertEquals(screens[position].getName(), intent.getComponent().getClassName());
            // Cells 0 to 2 carry feed ids 101 to 103 and TYPE 1 to 3.
            assertEquals("10" + (position + 1), intent.getStringExtra("feed_id"));
            assertEquals(position + 1, intent.getIntExtra("TYPE", 1));
        }
    }
}
