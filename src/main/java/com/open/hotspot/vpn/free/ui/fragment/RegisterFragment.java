/*
 * Sign-up form that registers an email and password, then logs in with the same credentials and
 * handles that login result the way LoginFragment does. register validates the input, shows the
 * loading dialog and uses flatMap to chain the register call into the login call. A register
 * answer other than success becomes Observable.error carrying errorInfo, which onError shows as a
 * toast. The birthday picker and the gender radio group keep their choices in fields on this
 * fragment. onViewCreated sets activity and injects apiService and preferences through
 * CustomActivity's component.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.ui.activity.HomeActivity;
import com.open.hotspot.vpn.free.ui.activity.login.CustomActivity;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.LoginBody;
import com.open.hotspot.vpn.free.api.model.RegisterBody;
import com.open.module.rx.ErrorAwareSubscriber;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func1;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends LoadingFragment implements View.OnClickListener {


    private EditText emailEdit, passwdEdit, nicknameEdit;
    private RadioGroup sexGroup;
    private RadioButton manRadio, womanRadio;
    private TextView birthdayText;
    private Button submitButton;
    private LinearLayout requestLayout;

    private CustomActivity activity;

    private DatePickerDialog datePicker;
    /**
     * Hold the date picker's last choice. month is zero-based, as the picker reports it.
     */
    private int year, month, day;
    /**
     * gender starts as "male" and changes only through the radio group listener.
     */
    private String birthday, gender = "male";

    /**
     * Package-private so that RegisterFragmentInjector can assign these two fields.
     */
    AccountApi apiService;
    SharedPreferences preferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        requestLayout = view.findViewById(R.id.layout_request);
        emailEdit = view.findViewById(R.id.login_et_email);
        passwdEdit = view.findViewById(R.id.login_et_passwd);
        nicknameEdit = view.findViewById(R.id.login_et_nikeName);
        sexGroup = view.findViewById(R.id.rg_sex);
        manRadio = view.findViewById(R.id.rb_sex_man);
        womanRadio = view.findViewById(R.id.rb_sex_woman);
        birthdayText = view.findViewById(R.id.tv_birthday);
        submitButton = view.findViewById(R.id.login_bt_submit);
       //让LinearLayout获取焦点
        requestLayout.requestFocus();
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group, which matches checkedId. An id outside the
                // two cases leaves gender unchanged.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_sex_man:
                        gender = "male";
                        break;
                    case R.id.rb_sex_woman:
                        gender = "female";
                        break;
                }
            }
        });
        birthdayText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (CustomActivity) getActivity();
        activity.getComponent().injectRegister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_bt_submit) {
            register();
        } else if (id == R.id.tv_birthday) {
            showDatePicker();
        }
    }

    private void showDatePicker() {
        // The dialog is built once and reused, so reopening it shows the last picked date rather
        // than today.
        if (datePicker == null) {
            // The first date offered is today, taken from the device's default time zone.
            Calendar today = Calendar.getInstance(Locale.CHINA);
            datePicker = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog
                    .OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    RegisterFragment.this.year = year;
                    RegisterFragment.this.month = month;
                    RegisterFragment.this.day = day;
                    // The month is shifted by one because the picker counts months from 0. Picking
                    // 5 March 1990 gives year 1990, month 2, day 5 and the label "1990-3-5", with
                    // no zero padding.
                    birthday = RegisterFragment.this.year + "-" + (RegisterFragment.this.month + 1) + "-" + RegisterFragment.this.day;
                    birthdayText.setText(birthday);
                }
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }
        datePicker.show();
    }

    private void register() {
        // These values are final because both the flatMap function and the follow-up login body
        // read them after register returns.
        final String email = emailEdit.getText().toString();
        final String password = passwdEdit.getText().toString();
        final String nickName = nicknameEdit.getText().toString();
        if (!activity.isValidEmail(email)) {
            Toast.makeText(getActivity(), "Please enter the correct mailbox", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(password)) {
            Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();


            // Only the email and password go into the register request.
            RegisterBody registerBody = RegisterBody.newBuilder()
                .userEmail(email)
                .password(password)
                .build();

        // applySchedulers wraps the whole chain, so the register call and the login that follows
        // run under the same schedulers. The subscription is kept in the activity's subscriptions.
        activity.subscriptions.add(activity.applySchedulers(this.apiService.register(registerBody).flatMap(
                new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        String errorInfo = null;
                        String result = null;
                        try {
                            // Reads the register body once. Only result, and errorInfo on failure,
                            // are used from it.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            result = jsonObject.getString("result");
                            if (!StringUtil.isEmpty(result) && !result.equals("0x00001")) {
                                errorInfo = jsonObject.getString("errorInfo");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, result stays null and this branch errors with a null
                        // message. errorInfo is also null when the server omitted it.
                        if (!StringUtil.isEmpty(result) && result.equals("0x00001")) {
                            //注册成功，返回登录接口
                            LoginBody loginBody = LoginBody.newBuilder()
                                    .userEmail(email)
                                    .password(password).build();
                            return apiService.login(loginBody);
                        } else {
                            //注册出错
                            return Observable.error(new IOException(errorInfo));
                        }
                    }
                })).subscribe(new ErrorAwareSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first. The message is then toasted,
                // whether it comes from Observable.error or from a network failure.
                super.onError(e);
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(ResponseBody responseBody) {
                // By this point register has succeeded, so this is the login response. It is
                // handled with the email captured from the form.
                handleLoginResult(responseBody, email);
            }
        }));

    }

    /**
     * Handles a login response. Only "0x00001" with a token stores the token, saves the email,
     * calls onLogin and opens HomeActivity. Any other answer toasts errorInfo if it was read.
     */
    public void handleLoginResult(ResponseBody responseBody, String email) {
        String errorInfo = null;
        String responseData = null;
        String result = null;
        try {
            // The body is read once. For example, {"result":"0x00001","responseData":"abc"} stores
            // "abc" as the token.
            JSONObject jsonObject = new JSONObject(responseBody.string());
            result = jsonObject.getString("result");
            if (!StringUtil.isEmpty(result) && result.equals("0x00001")) {
                // If "responseData" is missing, getString throws after result is set, and the
                // login fails for want of a token.
                responseData = jsonObject.getString("responseData");
            }
            // errorInfo is read only for a result other than success. If the key is absent,
            // getString throws and no toast appears.
            if (!StringUtil.isEmpty(result) && !result.equals("0x00001")) {
                errorInfo = jsonObject.getString("errorInfo");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both the success code and a non-null token are required. A parse failure after result
        // was set still falls to the else branch.
        if ("0x00001".equals(result) && responseData != null) {
            AppPrefs.saveLoginToken(responseData, activity);
            activity.setUserName(email);
            AppPrefs.saveEmail(email, activity);
            // The app's onLogin runs after the token and email are saved and before HomeActivity
            // starts.
            activity.getApp().onLogin();

            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);

        } else {
            if (errorInfo != null) {
                Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses an open date picker. super.onDestroy in LoadingFragment already dismisses the
        // loading dialog.
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        }
    }
}
