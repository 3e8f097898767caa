/*
 * Draws server rows for a ListView from the adapter's own copy of the servers. getView inflates a
 * row once and keeps its views in a ServerViewHolder stored as the row's tag. On each call it
 * fills the flag, the quality icon, host, ip, city and country name, and highlights the row whose
 * host name matches BaseActivity.currentServer. That highlight depends on shared state, so rows
 * drawn before a connection change keep their old colour until they are drawn again.
 */
package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.util.ConnectionQuality;
import com.open.hotspot.vpn.free.util.CountryNames;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerListAdapter extends BaseAdapter {
    /**
     * setServers clears this list and adds all, so later changes to the caller's list do not show
     * here.
     */
    private final List<Server> servers = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    private Map<String, String> countryNames;

    private Picasso imageLoader;

    @Override
    public Object getItem(int position) {
        return getServer(position);
    }

    public ServerListAdapter(Context context, Picasso imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        countryNames = CountryNames.getCountryNames();
        this.imageLoader = imageLoader;
    }


    public void setServers(List<Server> servers) {
        // Nothing is notified here; a ListView showing this adapter needs notifyDataSetChanged
        // afterwards.
        this.servers.clear();
        this.servers.addAll(servers);
    }


    @Override
    public int getCount() {
        return servers.size();
    }

    public Server getServer(int i) {
        return servers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ServerViewHolder holder;

        // A passed view must be one this adapter made, since its tag is read as a
        // ServerViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_server_record_row, viewGroup, false);
            holder = new ServerViewHolder();

            holder.flagImage = view.findViewById(R.id.imageFlag);
            holder.connectImage = view.findViewById(R.id.imageConnect);
            holder.hostName = view.findViewById(R.id.textHostName);
            holder.ip = view.findViewById(R.id.textIP);
            holder.city = view.findViewById(R.id.textCity);
            holder.country = view.findViewById(R.id.textCountry);
            holder.layoutBackground = view.findViewById(R.id.layout_bg);

            view.setTag(holder);
        } else {
            holder = (ServerViewHolder) view.getTag();
        }

        Server server = getServer(i);

        // the flag drawable for "do" is named "dom"
        String countryShort =server.getCountryShort().toLowerCase();
        if(countryShort.equals("do")){
            countryShort = "dom";
        }

        imageLoader.load(context.getResources()
                .getIdentifier(countryShort, "drawable", context.getPackageName()))
                .into(holder.flagImage);

        // ConnectionQuality maps the quality number to the name of a signal icon drawable, which
        // is resolved to an id the same way as the flag.
        imageLoader.load(context.getResources()
                .getIdentifier(ConnectionQuality.getConnectIcon(server.getQuality())
                        , "drawable", context.getPackageName()))
                .into( holder.connectImage);

        holder.hostName.setText(server.getHostName());
        holder.ip.setText(server.getIp());
        holder.city.setText(server.getCity());


        // Codes missing from CountryNames fall back to the server's long country name.
        String countryName = null;
        if (countryNames.get(server.getCountryShort()) != null)
            countryName = countryNames.get(server.getCountryShort());
        else
            countryName = server.getCountryLong();
        holder.country.setText(countryName);

        // Both branches set a colour, so a reused row never keeps the highlight of the server it
        // showed before.
        if( BaseActivity.currentServer != null && BaseActivity.currentServer.getHostName().equals(server.getHostName())) {
            holder.layoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.activeServer));
        }else {
            holder.layoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.traslate));
        }
        return view;
    }

    /**
     * Holds one row's views so a reused row skips the findViewById lookups.
     */
    class ServerViewHolder {
        public ImageView flagImage;
        public ImageView connectImage;
        public TextView hostName;
        public TextView ip;
        public TextView city;
        public TextView country;
        public LinearLayout layoutBackground;
    }
}
