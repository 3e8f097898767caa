/*
 * Shows the about screen. It builds an activity component from the application's app component and
 * a new ApiServiceModule, then injects into itself and sets the ad unit and layout. Ads are
 * suppressed during the first three days after the first recorded launch, and the app name,
 * version name and version code are written into the version label.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.di.network.ApiServiceModule;
import com.open.hotspot.vpn.free.util.AppPrefs;

public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityComponentImpl.builder()
                .appComponent(((App) getApplication()).getAppComponent())
                .apiServiceModule(new ApiServiceModule())
                .build()
                .injectAbout(this);
        setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        setContentView(R.layout.activity_about);

        // first three days after the first launch
        if((System.currentTimeMillis() - AppPrefs.getOpenFirstTime(this)) <= (3 * 24 * 3600 * 1000)) {
            adSuppressed = true;
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            String verName = pInfo.versionName;
            String app_name = getString(R.string.app_name);
            final TextView appVersion = findViewById(R.id.appVersion);
            // %d takes the int version code, so name 1.2 and code 12 give "<app name> version 1.2
            // build 12".
            appVersion.setText(String.format("%s version %s build %d", app_name, verName, verCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
