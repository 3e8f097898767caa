/*
 * Shows the device's public IP address with its looked-up location details and a map marker, on an
 * ad-capable settings page. onCreate starts a two-step chain: ipDataSource.ip returns the address,
 * and its onNext passes that address to showIpLocation. showIpLocation requests the location,
 * fills the text views, stores latitude and longitude, and redraws the map. The MapView is created
 * with any saved state, gets every lifecycle callback forwarded to it, and delivers the map
 * asynchronously through onMapReady. The map and the location can arrive in either order, so both
 * paths call updateMap, which reads the shared latitude, longitude and googleMap fields.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.AdLoader
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.api.IpDataSource
import com.open.hotspot.vpn.free.api.model.IPLocation
import com.open.hotspot.vpn.free.util.ApiClientFactory
import com.open.hotspot.vpn.free.util.IDProvider

import rx.Observable
import rx.Subscriber

class MyIPActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Null until onMapReady runs; updateMap draws nothing while it is null.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Start at 0.0 and are overwritten only by a successful location lookup, so a map that is
     * ready before the lookup finishes is first centred on 0,0.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    override fun getPageTitle(): String = getString(R.string.my_ip_ip) ?: ""
    override fun getPageType(): AdPage = AdPage.PAGE_SETTING
    override fun getInterstitialAdId(): String = IDProvider.adMobInterstitialSetting()

    /**
     * Built lazily so the context and getString are used only after onCreate has started; the
     * first access is in fetchMyIp.
     */
    private val ipDataSource: IpDataSource by lazy {
        IpDataSource(ApiClientFactory.create(this, getString(R.string.url_ip_service)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ip)
        fetchMyIp()

        if (adManager().isEnabled(pageType)) {
            loadAd()
        }

        // The map's own state lives in a nested bundle under MAP_VIEW_BUNDLE_KEY, written by
        // onSaveInstanceState, so it is null on a first launch.
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY)
        }
        findViewById<MapView>(R.id.mapView).onCreate(mapViewBundle)
        // getMapAsync comes after MapView.onCreate, and its result comes back through onMapReady.
        findViewById<MapView>(R.id.mapView).getMapAsync(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Reuses an existing nested bundle or creates and attaches one, so the MapView always
        // writes into the bundle that onCreate reads back under the same key.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }

        findViewById<MapView>(R.id.mapView).onSaveInstanceState(mapViewBundle)
    }

    /**
     * The MapView needs each host lifecycle event forwarded to it, so this override and the ones
     * below pass each event on after the matching super call.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    private fun fetchMyIp() {
        val observable: Observable<IPLocation?> = ipDataSource.ip
        // onError and a result without an address both open a web search for the IP in another app
        // instead of showing data, and the progress bar stays visible because only showIpLocation
        // hides it.
        subscriptions.add(applySchedulers(observable).subscribe(object : Subscriber<IPLocation?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=my+ip")))
            }

            override fun onNext(location: IPLocation?) {
                // A non-null ip starts the second lookup, while a null location or a null ip falls
                // through to the check below.
                location?.ip?.let { showIpLocation(it) }
                if (location?.ip == null) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=my+ip")))
                }
            }
        })
        )
    }

    private fun showIpLocation(ip: String) {
        val observable: Observable<IPLocation?> = ipDataSource.getIPLocation(ip)
        subscriptions.add(applySchedulers(observable).subscribe(object : Subscriber<IPLocation?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=my+ip")))
            }

            // The progress bar is hidden and the info block shown in both branches, so a null
            // location leaves the info views with their layout contents after the search opens.
            override fun onNext(location: IPLocation?) {
                if (location != null) {
                    findViewById<TextView>(R.id.ipTv).setText(location.ip ?: "")
                    findViewById<TextView>(R.id.locationTv).setText(
                        resources.getString(
                            R.string.my_ip_location_text, location.countryName, location.state,
                            location.city
                        )
                    )

                    findViewById<TextView>(R.id.latLngTv).setText(
                        resources.getString(
                            R.string.my_ip_latitude_longitude_text, location.latitude,
                            location.longitude
                        )
                    )

                    findViewById<TextView>(R.id.callingCodeTv).setText(
                        location.callingCode ?: ""
                    )
                    findViewById<TextView>(R.id.timeZoneTv).setText(
                        location.timeZone.name ?: ""
                    )
                    findViewById<TextView>(R.id.currentTimeTv).setText(
                        location.timeZone.currentTime ?: ""
                    )
                    // Stored before updateMap so the marker uses this result whether the map is
                    // already ready or becomes ready later.
                    latitude = location.latitude
                    longitude = location.longitude
                    updateMap()
                }
                if (location == null) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=my+ip")))
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.infoLl).visibility = View.VISIBLE
            }
        })
        )
    }

    /**
     * The last callback given to AdLoader.load calls loadAd again, so each time AdLoader invokes
     * it a new load starts with the same ids, layouts and container.
     */
    private fun loadAd() {
        AdLoader.load(
            this,
            IDProvider.facebookNativeLarge(),
            IDProvider.adMobNativeMyIp(),
            findViewById(R.id.adFl),
            R.layout.ad_facebook_setting,
            R.layout.ad_unified_setting,
            {},
        ) {
            loadAd()
        }
    }

    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        updateMap()
    }

    /**
     * Clears earlier markers before adding one, so repeated calls leave a single marker. Example:
     * with latitude 51.5 and longitude -0.12, the camera centres on that point at zoom 13.
     */
    private fun updateMap() {
        val latLng = LatLng(latitude, longitude)
        googleMap?.let { map ->
            map.clear()
            map.addMarker(MarkerOptions().position(latLng).title("IP Location"))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        }
    }

    companion object {
        private const val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"
    }
}
