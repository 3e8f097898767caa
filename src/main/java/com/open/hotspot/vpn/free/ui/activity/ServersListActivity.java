/*
 * Lists the servers for the country and type passed in the launching intent, and each row opens
 * ServerActivity for that server. The list is loaded on the first resume and again on any resume
 * after a pause, gated by needsRefresh. On create and on each restart a coin flip can set the
 * inherited adSuppressed flag. Unless the app is ad-free, one native ad is requested at creation
 * and rendered into a frame of the layout.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.api.model.ServerInfo;
import com.open.hotspot.vpn.free.component.ServerComponentImpl;
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.adapter.ServerListAdapter;
import com.squareup.picasso.Picasso;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;
import java.util.Random;

public class ServersListActivity extends BaseActivity {

    /**
     * Package-private so ServersListActivityInjector in this package can assign it; loadServers
     * passes it to the adapter, so it must be set before the first resume.
     */
    Picasso imageLoader;

    private ListView listView;
    private ServerListAdapter adapter;


    /**
     * True after create and after every pause, and cleared in onResume, so the list reloads only
     * on the first resume and on resumes that follow a pause.
     */
    private boolean needsRefresh;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fair coin on each restart: nextInt(2) gives 0 or 1, and 0 sets adSuppressed. Nothing in
        // this class resets it to false, so once set it stays set for this instance.
        Random random = new Random();
        int i = random.nextInt(2);//按均等的概率随机返回0到1的值
        if (i != 1) {
            adSuppressed = true;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so imageLoader is in place before loadServers reads it.
        ServerComponentImpl.builder()
            .appComponent(getApp().getAppComponent())
            .build()
            .injectServersList(this);
        // Same coin as in onRestart, with the drawn value logged at error level; a 0 suppresses
        // ads.
        Random random = new Random();
        int i = random.nextInt(2);//按均等的概率随机返回0到1的值
        Log.e("" + getClass().getSimpleName(), "随机数是" + i);
        if (i != 1) {
            adSuppressed = true;
        }
        setAdUnitId("YOUR_AD_UNIT_ID");
        setContentView(R.layout.activity_servers_list);
        hideAds();
        if (!VpnStatus.isVPNActive()) {
            currentServer = null;
        }
        listView = findViewById(R.id.list);
        // Makes the first onResume load the list, which needs listView found just above.
        needsRefresh = true;

        if (!isAdFree()) {
            loadNativeAd();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The flag is cleared before loading so a second resume with no pause between does not
        // reload; the options menu is rebuilt alongside the fresh list.
        if (needsRefresh) {
            needsRefresh = false;
            invalidateOptionsMenu();
            loadServers();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Marks the list stale so the next onResume reloads servers from the repository.
        needsRefresh = true;
    }

    @Override protected void onServersChecked() {
        // Only redraws rows from the adapter's current data; the server list itself is not fetched
        // again here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the country extra and the TYPE extra, which falls back to the free server type when
     * absent. It fetches the matching servers from the inherited repository, shows them through
     * one reused adapter and passes the same list to checkIpInfo.
     */
    private void loadServers() {
        String country = getIntent().getStringExtra("country");
        int type = getIntent().getIntExtra("TYPE", ServerInfo.SERVER_TYPE_FREE);
        final List<Server> servers = serverRepository.getServers(country, type);

        // Created once and reused, so later reloads only swap its data.
        if (adapter == null) {
            adapter = new ServerListAdapter(this, imageLoader);
        }
        adapter.setServers(servers);
        listView.setAdapter(adapter);

        // A new listener is set on each load and captures that load's list, so a tapped position
        // indexes the same list the adapter shows. The chosen Server is passed under its class's
        // canonical name as the extra key.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Server server = servers.get(position);
                BaseActivity.trackButtonTouch("detailsServer");
                Intent intent = new Intent(ServersListActivity.this, ServerActivity.class);
                intent.putExtra(Server.class.getCanonicalName(), server);
                startActivity(intent);
            }
        });
        checkIpInfo(servers);
    }


    /**
     * Registers each asset view from the inflated layout with the ad view first, because the
     * getters below return what was registered. Missing optional assets hide their view. The icon
     * uses GONE and frees its space, while the others use INVISIBLE and keep it. setNativeAd comes
     * last, once every view is registered and filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        Log.e("这是广告", nativeAd.getHeadline());
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Hand the populated view over to the native ad.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Requests one unified native ad. On success the ad view is inflated, filled and swapped into
     * the frame; the failure callback does nothing, so the frame stays as it was.
     */
    private void loadNativeAd() {

        AdLoader
            .Builder builder = new AdLoader.Builder(this,
            "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                FrameLayout frameLayout =
                    findViewById(R.id.framlayout_server_list);
                // Inflated without a parent and attached to the frame only after it is populated.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified_server, null);
                populateAdView(nativeAd, adView);
                // Clearing the frame first means a later load replaces the shown ad instead of
                // adding a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video in the ad starts with sound on.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
            .setVideoOptions(adOptions)
            .build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

}
