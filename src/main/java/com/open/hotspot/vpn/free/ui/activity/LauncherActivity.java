/*
 * Entry screen: it records the time of the very first launch, then with a network goes to
 * LoaderActivity the first time in a process and straight to HomeActivity after that. Without a
 * network it shows an error dialog whose OK button closes the screen.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.NetworkStatus;

public class LauncherActivity extends BaseActivity {

    /**
     * Static, so it persists across launcher instances until the process ends.
     */
    private static boolean loaderShown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adSuppressed = true;
        // Saved only once; HomeActivity measures its 72-hour window from this time.
        if(!AppPrefs.isOpenFirst(this)){
            AppPrefs.setOpenFirst(true,this);
            //记录第一次启动应用的时间
            AppPrefs.saveOpenFirstTime(System.currentTimeMillis(), this);
        }
        if(NetworkStatus.isNetworkAvailable()){
            if(loaderShown){
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                loaderShown = true;
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
            }
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.network_error)).setMessage(
                    getString(R.string.network_error_message));
            alert.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Closes the launcher after the dialog is dismissed.
                            onBackPressed();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentServer();
    }
}
