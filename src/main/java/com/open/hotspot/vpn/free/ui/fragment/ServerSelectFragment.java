/*
 * Lists the servers from the "extra.server" argument. On a tap it opens ServersListActivity for
 * that server's country and type when AppPrefs.isProServer is true. Otherwise it toasts the
 * paid_vpn string and opens GoogleServiceActivity. onViewCreated casts the host to
 * CountryActivity, injects through that activity's component field, reads the argument and wires
 * the adapter. The host must be a CountryActivity and an arguments bundle must be set. An empty or
 * missing list leaves the RecyclerView without an adapter.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.activity.CountryActivity;
import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivity;
import com.open.hotspot.vpn.free.ui.activity.ServersListActivity;
import com.open.hotspot.vpn.free.ui.adapter.ServerAdapter;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.api.AccountApi;

import java.util.List;

public class ServerSelectFragment extends LoadingFragment {
    private CountryActivity activity;
    private RecyclerView recycler;
    private List<Server> servers;
    private ServerAdapter adapter;

    /**
     * Package-private so that ServerSelectFragmentInjector can assign it during
     * injectServerSelect.
     */
    AccountApi apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_blank, which must contain a RecyclerView with the id country_recy.
        View view=inflater.inflate(R.layout.fragment_blank, container, false);
        recycler=view.findViewById(R.id.country_recy);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=(CountryActivity) getActivity();
        activity.component.injectServerSelect(this);
        servers=getArguments().getParcelableArrayList("extra.server");
        if(servers!=null&&servers.size()>0){
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            // The adapter uses the host activity's imageLoader rather than creating one.
            adapter=new ServerAdapter(getContext(), this.servers,this.activity.imageLoader);
            adapter.setOnServerClickListener(new ServerAdapter.OnServerClickListener(){
                @Override
                public void onServerClick(Server server) {
                    // The pro flag is read on every tap, so a change to the stored preference
                    // applies to the next tap.
                    if(AppPrefs.isProServer(getActivity())){
                        Intent intent = new Intent(getActivity(), ServersListActivity.class);
                        intent.putExtra("country",server.getCountryShort());
                        intent.putExtra("TYPE",server.getType());
                        startActivity(intent);
                    }else{
                        Toast.makeText(activity, getString(R.string.paid_vpn),Toast.LENGTH_SHORT).show();
                        Intent intent =new Intent(getActivity(), GoogleServiceActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);
        }
    }


}
