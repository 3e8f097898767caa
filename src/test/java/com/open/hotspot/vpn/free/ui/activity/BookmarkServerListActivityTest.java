/*
 * Checks the bookmark round trip between ServerActivity and BookmarkServerListActivity. The
 * server's bookmark checkbox stores the bookmark, and the bookmark list then shows that server's
 * host and IP. A tap on the row reopens ServerActivity with the box checked. Unchecking it there
 * removes the row once the list screen is paused and resumed.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarkServerListActivityTest {

    @Test
    public void aBookmarkedServerIsListedUntilItsBookmarkIsCleared() throws Exception {
        // Clears prefs so that no bookmark from an earlier test is listed.
        TestSupport.clearPrefs();
        ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());
        repository.replaceServers(Arrays.asList(
                server("us-1", "127.0.1.1", "US", "United States", 0, 3),
                server("de-1", "127.0.1.4", "DE", "Germany", 0, 2)));
        // ServerActivity expects the server as a parcelable extra keyed by Server's canonical
        // class name.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class)
                .putExtra(Server.class.getCanonicalName(), repository.getServer("de-1"));
        ServerActivity server = Robolectric.buildActivity(ServerActivity.class, open).setup().get();
        // A click on the unchecked box saves de-1 as a bookmark.
        server.findViewById(R.id.serverBookmark).performClick();

        ActivityController<BookmarkServerListActivity> bookmarks =
                Robolectric.buildActivity(BookmarkServerListActivity.class).setup();
        RecyclerView list = bookmarks.get().findViewById(R.id.bookmarkRv);
        // The list loads in the background, so the row count is polled, not read at once.
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals("de-1", ((TextView) list.getChildAt(0).findViewById(R.id.textHostName)).getText().toString());
        assertEquals("127.0.1.4", ((TextView) list.getChildAt(0).findViewById(R.id.textIP)).getText().toString());
        list.getChildAt(0).performClick();
        Intent row = shadowOf(bookmarks.get()).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), row.getComponent().getClassName());

        // Opening ServerActivity from the intent the row started shows that the row passes the
        // same server along, with its stored bookmark.
        ServerActivity reopened = Robolectric.buildActivity(ServerActivity.class, row).setup().get();
        CheckBox bookmark = reopened.findViewById(R.id.serverBookmark);
        assertTrue(bookmark.isChecked());
        bookmark.performClick();
        // Pause then resume makes the list screen reload, which is how it picks up a bookmark
        // cleared on another screen.
        bookmarks.pause().resume();
        assertTrue("gone on return", waitUntil(() -> list.getChildCount() == 0));
    }
}
