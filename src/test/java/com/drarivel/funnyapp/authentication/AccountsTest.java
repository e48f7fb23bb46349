/*
 * Robolectric tests for signing in and for the features that depend on it: the login screen,
 * liking a feed cell, and opening personal pages. Before each test, setUp calls Harness.setUp()
 * and starts a MainActivity, which the helpers then inspect. firstCell finds the first feed cell
 * inside the main screen's first pager page, and icon reads which drawable resource a like button
 * shows. Each test drives clicks and reads the intents that were started through
 * Harness.nextStarted, and calls Harness.login wherever the logged-in path is needed.
 */
package com.drarivel.funnyapp.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drarivel.funnyapp.Harness;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.main.FeedViewHolder;
import com.drarivel.funnyapp.main.MainActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Harness.setUp();
        main = Harness.start(MainActivity.class, new Intent());
    }

    private FeedViewHolder firstCell() {
        // The fragment is found by the tag FragmentPagerAdapter gives page 0 of R.id.view_pager
        // ("android:switcher:<pager id>:0"), so this lookup only works after the pager has created
        // its first page.
        RecyclerView grid = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null when row 0 is not laid out, so callers
        // then get null and fail when they touch the cell's views.
        return (FeedViewHolder) grid.findViewHolderForAdapterPosition(0);
    }

    private static int icon(final FeedViewHolder cell) {
        // Index 0 is the left compound drawable. The Robolectric shadow reports the resource it
        // was inflated from, so tests compare R.drawable ids instead of bitmaps.
        return shadowOf(cell.likeButton.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void loginRefusesAnEmptyNameThenSignsInAndKeepsTheUser() {
        LoginActivity login = Harness.start(LoginActivity.class, new Intent());
        // The name field is still untouched here, which exercises the empty-name branch: a toast
        // appears, the screen stays open and no user is stored.
        Harness.click(login, R.id.login_button);
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        ((EditText) login.findViewById(R.id.name_edit_text)).setText("Dana");
        Harness.click(login, R.id.login_button);
        assertTrue(login.isFinishing());
        User user = AccountManager.getInstance().getCurrentUser();
        assertEquals("Dana", user.userName);
        assertTrue(user.id != null && user.personId != null);
    }

    @Test
    public void likeFromTheGridAsksForLoginThenFlipsIconAndCount() throws Exception {
        FeedViewHolder cell = firstCell();
        assertEquals(R.drawable.love_default, icon(cell));
        // While logged out, a like only starts LoginActivity, and the count stays at the fixture's
        // 1.
        Harness.click(cell.likeButton);
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("1", cell.likeButton.getText().toString());

        Harness.login("Erin");
        // After login each click toggles the like. The first click sets the checked icon and takes
        // the count from 1 to 2, and the second click brings back the default icon and 1.
        Harness.click(cell.likeButton);
        assertEquals(R.drawable.love_checked, icon(cell));
        assertEquals("2", cell.likeButton.getText().toString());
        Harness.click(cell.likeButton);
        assertEquals(R.drawable.love_default, icon(cell));
        assertEquals("1", cell.likeButton.getText().toString());
    }

    @Test
    public void titleButtonAndAvatarsOpenPersonalPages() throws Exception {
        // The title bar's right button opens LoginActivity while logged out, and the user's own
        // PersonalCenterActivity after login.
        Harness.click(main, R.id.title_bar_right_button);
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());

        Harness.login("Fran");
        Harness.click(main, R.id.title_bar_right_button);
        Activity own = Harness.startNext();
        assertEquals(PersonalCenterActivity.class, own.getClass());
        assertEquals(Arrays.asList("Fran"), Harness.texts(own.findViewById(R.id.user_name_text_view)));

        // Tapping the author's avatar starts exactly one intent, which the assertNull confirms,
        // carrying the author id "p1" under "user_id". Starting PersonalCenterActivity with that
        // intent shows the author's name.
        Harness.click(firstCell().avatarImageView);
        Intent author = Harness.nextStarted();
        assertEquals("p1", author.getStringExtra("user_id"));
        assertNull(Harness.nextStarted());
        Activity page = Harness.start(PersonalCenterActivity.class, author);
        assertEquals(Arrays.asList("Alice"), Harness.texts(page.findViewById(R.id.user_name_text_view)));
    }
}
