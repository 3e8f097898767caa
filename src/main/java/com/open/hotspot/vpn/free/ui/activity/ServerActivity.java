/*
 * onCreate takes the Server from a Parcelable intent extra, fills the views, and registers
 * stateListener with the static VpnStatus. connect() turns the server's Base64 config into a
 * VpnProfile and starts OpenVPN. Every state report is then redrawn by showState on the UI thread.
 * connectRequested ties a tap on this screen to the next LEVEL_CONNECTED report, and only that
 * report records the server as BaseActivity's currentServer and restarts the static
 * connectionTimer. Both are shared by every screen, which is how another ServerActivity for the
 * same host also shows as connected. onDestroy must unregister the listener and stop the traffic
 * updates.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ServerComponentImpl;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.adapter.AppFilterAdapter;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.ElapsedTimer;
import com.open.hotspot.vpn.free.util.SelectionPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.util.TrafficSpeed;
import com.open.module.rx.SimpleSubscriber;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows one server and connects or disconnects it. "autoConnection" connects at once, and a
 * screen started from home ("fastConnection") closes once connected. The check box bookmarks it.
 */
public class ServerActivity extends BaseActivity {

    /**
     * Not assigned in this class; injectServer in onCreate must fill it before the flag is loaded.
     */
    Picasso imageLoader;

    private Server server;
    private TextView statusText;
    private TextView elapsedText;
    private TextView speedText;
    private Button connectButton;
    /**
     * True from a connect() that reached startOpenVpn until the next LEVEL_CONNECTED. It lets only
     * the screen that asked record the connection, and it makes the status read "connecting" in
     * the meantime.
     */
    private boolean connectRequested;
    /**
     * Holds the once-a-second elapsed-time and speed subscriptions. It is cleared on every state
     * change and unsubscribed only in onDestroy, because after unsubscribe it can no longer run
     * anything added to it.
     */
    private final CompositeSubscription connectionSubscriptions = new CompositeSubscription();
    /** Started when a connection is made, so every screen of the connected server counts from it. */
    private static ElapsedTimer connectionTimer = new ElapsedTimer();

    /**
     * VpnStatus may report from another thread, so the level is passed on to showState on the UI
     * thread. The message arguments are not used.
     */
    private final VpnStatus.StateListener stateListener = new VpnStatus.StateListener() {
        @Override
        public void updateState(String state, String logmessage, int localizedResId,
                                final VpnStatus.ConnectionStatus level) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showState(level);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the image loader is used below.
        ServerComponentImpl.builder().appComponent(getApp().getAppComponent()).build().injectServer(this);
        setContentView(R.layout.activity_server);
        // The server is keyed by Server's canonical class name; the screen needs this extra to
        // exist.
        server = getIntent().getParcelableExtra(Server.class.getCanonicalName());
        String flag = server.getCountryShort().toLowerCase();
        // Flag drawables are named by the lower-case country code, for example "de"; the code "do"
        // uses the drawable "dom".
        imageLoader.load(getResources().getIdentifier(flag.equals("do") ? "dom" : flag, "drawable", getPackageName()))
                .into((ImageView) findViewById(R.id.serverFlag));
        ((TextView) findViewById(R.id.serverCountry)).setText(server.getCountryLong());
        ((TextView) findViewById(R.id.serverHost)).setText(server.getHostName());
        ((TextView) findViewById(R.id.serverIp)).setText(server.getIp());
        ((TextView) findViewById(R.id.serverCity)).setText(server.getCity());
        statusText = findViewById(R.id.serverStatus);
        elapsedText = findViewById(R.id.serverElapsed);
        speedText = findViewById(R.id.serverSpeed);
        connectButton = findViewById(R.id.serverConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button disconnects when the VPN is up on this server and connects in
                // every other case.
                if (isConnectedHere()) {
                    disconnect(ServerActivity.this);
                } else {
                    connect();
                }
            }
        });
        CheckBox bookmark = findViewById(R.id.serverBookmark);
        bookmark.setChecked(serverRepository.isBookmarked(server));
        bookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                serverRepository.setBookmark(server, isChecked);
            }
        });
        // Registered before the auto-connect below, so the states of that attempt reach this
        // screen.
        VpnStatus.addStateListener(stateListener);
        // Connects at once only when this server is not already the active one.
        if (getIntent().getBooleanExtra("autoConnection", false) && !isConnectedHere()) {
            connect();
        }
    }

    private boolean isConnectedHere() {
        // Servers are matched by host name alone. currentServer is set only when a connection
        // started from a ServerActivity comes up.
        return VpnStatus.isVPNActive() && currentServer != null
                && server.getHostName().equals(currentServer.getHostName());
    }

    /**
     * A server without a config is a premium one this account may not use: the upgrade screen
     * opens instead.
     */
    private void connect() {
        if (StringUtil.isEmpty(server.getConfigData())) {
            Toast.makeText(this, getString(R.string.paid_vpn), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, GoogleServiceActivity.class));
            return;
        }
        VpnProfile profile;
        try {
            ConfigParser parser = new ConfigParser();
            // configData holds an OpenVPN config in Base64, read as UTF-8 text. Any decode or
            // parse error is shown in a toast and nothing starts.
            parser.parseConfig(new StringReader(new String(Base64.decode(server.getConfigData(), Base64.DEFAULT),
                    Charset.forName("UTF-8"))));
            profile = parser.convertProfile();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        profile.mName = server.getHostName();
        // The package names marked in the app filter list go into the profile's app list.
        profile.mAllowedAppsVpn.addAll(AppFilterAdapter.getFilteredApps(this));
        // Called before launch, so it happens whether or not the connection later comes up.
        SelectionPrefs.select(server);
        // Set just before launch so the LEVEL_CONNECTED that follows is claimed by this screen.
        connectRequested = true;
        VPNLaunchHelper.startOpenVpn(profile, this);
    }

    private void showState(VpnStatus.ConnectionStatus level) {
        // Other ServerActivity screens skip this block but are still redrawn below.
        if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED && connectRequested) {
            connectRequested = false;
            // currentServer is set in memory right after, so isConnectedHere below already sees
            // this server.
            saveCurrentServers(server, server);
            currentServer = server;
            connectionTimer = new ElapsedTimer();
            AppPrefs.setConnectServer(true, this);
            // A screen started from home closes as soon as its own connection is up.
            if (getIntent().getBooleanExtra("fastConnection", false)) {
                finish();
            }
        }
        // Old updates stop on every state, so repeated CONNECTED reports never stack a second pair
        // of updaters.
        connectionSubscriptions.clear();
        if (isConnectedHere()) {
            statusText.setText(R.string.server_status_connected);
            connectButton.setText(R.string.server_disconnect);
            showTraffic();
        } else if (connectRequested) {
            statusText.setText(R.string.server_status_connecting);
        } else {
            statusText.setText(R.string.server_status_disconnected);
            connectButton.setText(R.string.server_connect);
            elapsedText.setText("");
            speedText.setText("");
        }
    }

    /**
     * Elapsed time and download speed, refreshed every second while connected.
     */
    private void showTraffic() {
        // interval(0, 1, …) fires at once and then every second on a background scheduler, hence
        // observeOn the main thread.
        connectionSubscriptions.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object tick) {
                        elapsedText.setText(connectionTimer.formatElapsed());
                    }
                }));
        // repeat() subscribes again each time the speed stream completes, so the text keeps
        // updating until the subscriptions are cleared.
        connectionSubscriptions.add(TrafficSpeed.observeSpeedText(this).repeat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object speed) {
                        speedText.setText((String) speed);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The static VpnStatus would otherwise keep calling into this finished screen.
        VpnStatus.removeStateListener(stateListener);
        connectionSubscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Stops the VPN.
     */
    public static void release(Context context) {
        VPNLaunchHelper.stopOpenVpn(context);
    }

    /**
     * Stops the VPN and forgets the connected server.
     */
    public static void disconnect(Context context) {
        // The VPN stops first. clearCurrentServer then drops the saved server and the next line
        // the in-memory one, so isConnectedHere turns false on every screen.
        release(context);
        clearCurrentServer();
        currentServer = null;
    }
}
