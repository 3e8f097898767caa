/*
 * Shows the servers passed in the "extra.server" argument as a vertical list and, on a tap, opens
 * ServersListActivity for that server's country and type. onCreateView inflates the layout and
 * keeps the RecyclerView. onViewCreated then casts the host to CountryActivity, reads the argument
 * list and wires the adapter and its click listener. The host must be a CountryActivity and an
 * arguments bundle must be set. An empty or missing list leaves the RecyclerView with no adapter.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.CountryActivity;
import com.open.hotspot.vpn.free.ui.activity.ServersListActivity;
import com.open.hotspot.vpn.free.ui.adapter.CountryAdapter;

import java.util.List;

public class CountrySelectFragment extends Fragment {

    private RecyclerView countryRecycler;
    private List<Server> servers;

    private CountryActivity activity;
    private CountryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_country_select, container, false);
        countryRecycler=view.findViewById(R.id.country_recy);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity=(CountryActivity)getActivity();
        // The caller must put the servers as Parcelables under exactly this key.
        servers=getArguments().getParcelableArrayList("extra.server");
        if(servers!=null && servers.size()>0){
            LinearLayoutManager manager=new LinearLayoutManager(getContext());
            // The adapter uses the host activity's imageLoader, so the host must have it ready
            // before this view is created.
            adapter=new CountryAdapter(getContext(), this.servers,activity.imageLoader);
            adapter.setOnServerClickListener(new CountryAdapter.OnServerClickListener(){
                @Override
                public void onServerClick(Server server) {
                    Intent intent=new Intent(getActivity(), ServersListActivity.class);
                    // ServerSelectFragment sends the same "country" and "TYPE" pair, so both
                    // screens open ServersListActivity the same way.
                    intent.putExtra("country",server.getCountryShort());
                    intent.putExtra("TYPE",server.getType());
                    startActivity(intent);
                }
            });
            countryRecycler.setLayoutManager(manager);
            countryRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
