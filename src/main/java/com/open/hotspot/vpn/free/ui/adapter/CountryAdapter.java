/*
 * Each row binds the server at its position: its flag from the lower-cased country code, and a
 * name from CountryNames with the server's own long name as the fallback. The click handler reads
 * listener when the tap happens, so a listener set after binding still gets the taps. The list is
 * kept as passed, so the caller's changes show once the adapter is notified.
 */
package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.util.CountryNames;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * One row per country (a server standing for it): its flag and its name. A tap hands that server
 * to the listener.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    public interface OnServerClickListener {
        void onServerClick(Server server);
    }

    private final Context context;
    private final List<Server> servers;
    private final Picasso imageLoader;
    /**
     * Looked up by the country code as stored, not lower-cased.
     */
    private final Map<String, String> countryNames = CountryNames.getCountryNames();
    /**
     * May stay null; taps are then ignored.
     */
    private OnServerClickListener listener;

    public CountryAdapter(Context context, List<Server> servers, Picasso imageLoader) {
        this.context = context;
        this.servers = servers;
        this.imageLoader = imageLoader;
    }

    public void setOnServerClickListener(OnServerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // final so the click handler keeps this row's server. Views are reused, so a new handler
        // is set on every bind.
        final Server server = servers.get(position);
        // the flag drawable for "do" is named "dom"
        String flag = server.getCountryShort().toLowerCase();
        if (flag.equals("do")) {
            flag = "dom";
        }
        // getIdentifier turns the drawable name into a resource id for the image loader.
        imageLoader.load(context.getResources().getIdentifier(flag, "drawable", context.getPackageName()))
                .into(holder.flag);
        String name = countryNames.get(server.getCountryShort());
        // Codes missing from CountryNames fall back to the server's long country name.
        holder.name.setText(name != null ? name : server.getCountryLong());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onServerClick(server);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, with no copy taken.
        return servers.size();
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        CountryViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.countryFlag);
            name = itemView.findViewById(R.id.countryName);
        }
    }
}
