/*
 * Lists bookmarked servers. The layout is set once in onCreate, while each onResume reads the
 * bookmarked servers from the inherited serverRepository and attaches a new BookmarkAdapter and
 * linear layout manager.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.adapter.BookmarkAdapter;

import java.util.List;

public class BookmarkServerListActivity extends BaseActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_server_list);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once in onCreate, so the list matches the repository
        // whenever the screen returns to the foreground.
        List<Server> servers = serverRepository.getBookmarkedServers();

        BookmarkAdapter serverAdapter =
                new BookmarkAdapter(servers, this, serverRepository);

        RecyclerView recyclerView = findViewById(R.id.bookmarkRv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(serverAdapter);

    }
}
