/*
 * Backs a ListView with a list of Personal entries, kept as passed. getView reuses a given row or
 * inflates a new one, then sets its icon resource and label from the entry.
 */
package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Personal;

import java.util.List;

/**
 * The drawer's entries, an icon and a label each.
 */
public class DrawerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Personal> items;

    public DrawerAdapter(Context context, List<Personal> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not survive changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its layout; only the icon and text are set again, with findViewById
        // running on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.item_drawer, parent, false);
        }
        Personal item = items.get(position);
        ((ImageView) view.findViewById(R.id.drawerIcon)).setImageResource(item.getImageId());
        ((TextView) view.findViewById(R.id.drawerText)).setText(item.getName());
        return view;
    }
}
