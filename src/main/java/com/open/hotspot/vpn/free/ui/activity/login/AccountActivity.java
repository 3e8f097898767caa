/*
 * Shows the signed-in account, starting with the stored email. When a login token is stored it
 * also fetches the account type, service period and licence from the account API. A response whose
 * result equals "0x00001" is shown as Pro with its dates and order id; any other result, or a body
 * that fails to read or parse, is shown as Free. The inherited loading indicator is shown while
 * the request runs. Taps open CustomActivity from the sign-in row or GoogleServiceActivity from
 * the upgrade text, and the back button finishes the screen.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponent;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.di.network.ApiServiceModule;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivity;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.EmptyBody;
import com.open.module.rx.ErrorAwareSubscriber;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so AccountActivityInjector can set it; it has to be assigned before
     * getAccountInfo is called in onCreate.
     */
    AccountApi apiService;

    private ImageButton backButton;
    private TextView accountTypeView;
    private TextView usernameView;
    private RelativeLayout signInLayout;
    private TextView validUntilView;
    private TextView licenceView;
    private TextView upgradeView;

    /**
     * Overrides the base-class hook so this screen does without the action bar; showOptionsMenu
     * below does the same for the menu.
     */
    @Override protected boolean usesActionBar() {
        return false;
    }

    @Override protected boolean showOptionsMenu() {
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with an explicit ApiServiceModule and injected before the layout is set, so
        // apiService is ready before the request further down.
        ActivityComponent component = ActivityComponentImpl.builder()
                .appComponent(getApp().getAppComponent())
                .apiServiceModule(new ApiServiceModule())
                .build();
        component.injectAccount(this);
        setContentView(R.layout.activity_account);
        backButton = findViewById(R.id.container_ib_up);
        accountTypeView = findViewById(R.id.item_tv_account_type);
        usernameView = findViewById(R.id.item_tv_value_username);
        usernameView.setText(AppPrefs.getEmail(this));
        signInLayout = findViewById(R.id.account_layout_signin);
        validUntilView = findViewById(R.id.item_tv_valid_until);
        licenceView = findViewById(R.id.item_tv_licence);
        upgradeView = findViewById(R.id.tv_upgrade);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AccountActivity.this.finish();
            }
        });

        signInLayout.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
        usernameView.setText(AppPrefs.getEmail(this));
        // With no stored login token no request is made, and the account fields keep their layout
        // values.
        if (AppPrefs.getLoginToken(this) != null) {
            showLoading();
            subscriptions.add(applySchedulers(apiService.getAccountInfo(new EmptyBody()))
                .subscribe(new ErrorAwareSubscriber() {
                    @Override public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override public void onFinish() {
                        hideLoading();
                    }

                    // Parses the body as JSON and reads result first, then errorInfo. The
                    // errorInfo value is discarded, but a missing key throws before responseData
                    // is read. Only when result is "0x00001" are the start date, end date and
                    // orderId taken from responseData. Any JSONException or IOException is printed
                    // and leaves the remaining locals null.
                    public void handleResponse(ResponseBody body) {
                        String result = null;
                        String validStartime = null;
                        String validEndTime = null;
                        String licence = null;
                        try {
                            JSONObject json = new JSONObject(body.string());
                            result = json.getString("result");
                            json.getString("errorInfo");
                            if (result.equals("0x00001")) {
                                validStartime =
                                    json.getJSONObject("responseData").getString("vpnServiceStartDate");
                                validEndTime =
                                    json.getJSONObject("responseData").getString("vpnServiceEndDate");
                                licence = json.getJSONObject("responseData").getString("orderId");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Calling equals on the constant means a null result from a failed parse
                        // does not throw and falls through to Free. For start S and end E the
                        // period reads "S To E", set only when both are non-empty, and the licence
                        // is set only for a non-empty orderId.
                        if ("0x00001".equals(result)) {
                            accountTypeView.setText("Pro");
                            if (!StringUtil.isEmpty(validStartime) && !StringUtil.isEmpty(
                                validEndTime))
                                validUntilView.setText(validStartime + " To " + validEndTime);
                            if (!StringUtil.isEmpty(licence)) licenceView.setText(licence);
                        } else {
                            accountTypeView.setText("Free");
                        }
                    }
                }));
        }
    }

    /**
     * The sign-in row and the upgrade text share this handler and are told apart by view id; the
     * back button has its own listener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_layout_signin: {
                startActivity(new Intent(AccountActivity.this, CustomActivity.class));
                break;
            }
            case R.id.tv_upgrade: {
                startActivity(new Intent(AccountActivity.this, GoogleServiceActivity.class));
            }
        }
    }
}
