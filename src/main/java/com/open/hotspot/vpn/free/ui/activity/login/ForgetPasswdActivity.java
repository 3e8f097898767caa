/*
 * Requests a password reset by email. A tap on submit checks the typed address against the same
 * pattern CustomActivity uses, then posts it to the account API while the loading indicator shows.
 * A result of "0x00001" shows a success toast and closes the screen; any other outcome shows
 * errorInfo from the response in a toast.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponent;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.ForgetPasswdBody;
import com.open.module.rx.ErrorAwareSubscriber;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so ForgetPasswdActivityInjector can assign it during injection in onCreate;
     * onClick needs it set.
     */
    AccountApi apiService;

    private EditText emailInput;
    private Button submitButton;
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the layout and the click listener, so apiService is set before
        // any tap can reach onClick.
        ActivityComponent component = ActivityComponentImpl.builder()
                .appComponent(getApp().getAppComponent())
                .build();
        component.injectForgetPasswd(this);
        setContentView(R.layout.activity_forget_passwd);
        emailInput = findViewById(R.id.forget_et_email);
        submitButton = findViewById(R.id.forget_bt_submit);

        submitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        String email = emailInput.getText().toString();
        // An invalid address gets a toast and no request is sent. Each valid tap sends a new
        // request.
        if (!isValidEmail(email)) {
            Toast.makeText(this, "Please enter the correct mailbox", Toast.LENGTH_SHORT).show();
            return;
        }

        // request resetting password use email
        showLoading();
        subscriptions.add(
                applySchedulers(apiService.forgetPasswd(new ForgetPasswdBody(email))).subscribe(new ErrorAwareSubscriber() {
                    @Override public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override public void onFinish() {
                        hideLoading();
                    }

                    // errorInfo is read only when result is present and is not the success code,
                    // so a success body need not carry it. If reading or parsing fails, the
                    // exception is printed and result stays null, which leads to the else branch
                    // with errorInfo still null.
                    public void handleResponse(ResponseBody body) {
                        String result = null;
                        String errorInfo = null;
                        try {
                            JSONObject json = new JSONObject(body.string());
                            result = json.getString("result");
                            if (!StringUtil.isEmpty(result)) {
                                if (!result.equals("0x00001")) {
                                    errorInfo = json.getString("errorInfo");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if ("0x00001".equals(result)) {
                            Toast.makeText(ForgetPasswdActivity.this,
                                "The password has been sent to your mailbox", Toast.LENGTH_SHORT)
                                .show();
                            ForgetPasswdActivity.this.finish();
                        } else {
                            Toast.makeText(ForgetPasswdActivity.this, errorInfo, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                }));
    }

    public boolean isValidEmail(String email) {
        return !StringUtil.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }
}
