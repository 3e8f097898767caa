package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;

import com.open.hotspot.vpn.free.model.Server;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The fast (premium) tab's rows: one per country, shown like the free tab's.
 */
public class ServerAdapter extends CountryAdapter {

    public ServerAdapter(Context context, List<Server> servers, Picasso imageLoader) {
        super(context, servers, imageLoader);
    }
}
