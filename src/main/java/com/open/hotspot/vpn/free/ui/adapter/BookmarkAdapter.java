package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.ui.activity.ServerActivity;

import java.util.List;

/**
 * The bookmarked servers, each row drawn by the server list's own adapter (ServerListAdapter); a tap
 * opens ServerActivity for that server. Rows show only what the given servers hold, so the
 * repository is not needed for them.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Server> servers;
    private final Context context;
    private final ServerListAdapter rows;

    public BookmarkAdapter(List<Server> servers, Context context, ServerRepository serverRepository) {
        this.servers = servers;
        this.context = context;
        rows = new ServerListAdapter(context, ((App) context.getApplicationContext()).getAppComponent().getPicasso());
        rows.setServers(servers);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ServerListAdapter inflates the row and keeps its views in the row's tag; onBind redraws it.
        return new RecyclerView.ViewHolder(rows.getView(0, null, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Server server = servers.get(position);
        rows.getView(position, holder.itemView, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.trackButtonTouch("detailsServer");
                Intent intent = new Intent(context, ServerActivity.class);
                intent.putExtra(Server.class.getCanonicalName(), server);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
