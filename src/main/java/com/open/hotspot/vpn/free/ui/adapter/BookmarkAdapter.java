package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.data.ServerRepository;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.ui.activity.ServerActivity;
import com.open.hotspot.vpn.free.util.ConnectionQuality;
import com.open.hotspot.vpn.free.util.CountryNames;

import java.util.List;
import java.util.Map;

/**
 * The bookmarked servers, each row drawn as the server list draws it (layout_server_record_row);
 * a tap opens ServerActivity for that server. Rows show only what the given servers hold, so the
 * repository is not needed for them.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

    private final List<Server> servers;
    private final Context context;
    private final Map<String, String> countryNames = CountryNames.getCountryNames();

    public BookmarkAdapter(List<Server> servers, Context context, ServerRepository serverRepository) {
        this.servers = servers;
        this.context = context;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_server_record_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        final Server server = servers.get(position);
        // the flag drawable for "do" is named "dom"
        String flag = server.getCountryShort().toLowerCase();
        holder.flag.setImageResource(context.getResources()
                .getIdentifier(flag.equals("do") ? "dom" : flag, "drawable", context.getPackageName()));
        holder.quality.setImageResource(context.getResources()
                .getIdentifier(ConnectionQuality.getConnectIcon(server.getQuality()), "drawable", context.getPackageName()));
        holder.hostName.setText(server.getHostName());
        holder.ip.setText(server.getIp());
        holder.city.setText(server.getCity());
        String name = countryNames.get(server.getCountryShort());
        holder.country.setText(name != null ? name : server.getCountryLong());
        boolean connected = BaseActivity.currentServer != null
                && BaseActivity.currentServer.getHostName().equals(server.getHostName());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, connected ? R.color.activeServer : R.color.traslate));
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

    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final ImageView quality;
        final TextView hostName;
        final TextView ip;
        final TextView city;
        final TextView country;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.imageFlag);
            quality = (ImageView) itemView.findViewById(R.id.imageConnect);
            hostName = (TextView) itemView.findViewById(R.id.textHostName);
            ip = (TextView) itemView.findViewById(R.id.textIP);
            city = (TextView) itemView.findViewById(R.id.textCity);
            country = (TextView) itemView.findViewById(R.id.textCountry);
        }
    }
}
