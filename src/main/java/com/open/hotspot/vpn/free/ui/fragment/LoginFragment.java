/*
 * Login form that checks the email and password, sends them through the injected AccountApi and,
 * on the success code, stores the returned token and the email and opens HomeActivity.
 * onCreateView binds the views and the forgot-password link. onViewCreated casts the host to
 * CustomActivity and has its component inject apiService and preferences. Both click handlers rely
 * on that activity field. The request is run through the activity's applySchedulers and its
 * subscription is kept in the activity's subscriptions. The loading dialog shows before the call
 * and is hidden in onFinish.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.ui.activity.HomeActivity;
import com.open.hotspot.vpn.free.ui.activity.login.CustomActivity;
import com.open.hotspot.vpn.free.ui.activity.login.ForgetPasswdActivity;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.LoginBody;
import com.open.module.rx.ErrorAwareSubscriber;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends LoadingFragment implements View.OnClickListener {

    private EditText emailEdit;
    private EditText nameEdit;
    private EditText passwdEdit;
    private Button submitButton;

    private CustomActivity activity;
    private TextView forgetPasswdText;

    /**
     * Package-private so that LoginFragmentInjector can assign it when injectLogin runs in
     * onViewCreated.
     */
    AccountApi apiService;

    SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_login,container,false);
        emailEdit=view.findViewById(R.id.login_et_email);
        nameEdit=view.findViewById(R.id.login_et_name);
        passwdEdit=view.findViewById(R.id.login_et_passwd);
        submitButton=view.findViewById(R.id.login_bt_submit);
        forgetPasswdText = view.findViewById(R.id.tv_forget_passwd);
        forgetPasswdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity field, which is set in onViewCreated before the link can be
                // tapped.
                Intent intent =new Intent(activity,ForgetPasswdActivity.class);
                activity.startActivity(intent);
            }
        });
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=(CustomActivity) getActivity();
        activity.getComponent().injectLogin(this);
    }

    @Override
    public void onClick(View v) {
        // This value is final because the anonymous subscriber reads it later to save the email
        // after the response arrives.
        final String email=this.emailEdit.getText().toString();
        String name=this.nameEdit.getText().toString();
        String passwd=this.passwdEdit.getText().toString();

        // CustomActivity.isValidEmail decides the email format. The password only has to be
        // non-empty, and no request is sent until both checks pass.
        if(!this.activity.isValidEmail(email)){
            Toast.makeText(getActivity(), "Please enter the correct mailbox", Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtil.isEmpty(passwd)){
            Toast.makeText(getActivity(), "please enter passwd", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before subscribing. The subscriber's onFinish hides it again.
        showLoading();
        LoginBody loginBody=LoginBody.newBuilder()
                .userEmail(email)
                .password(passwd).build();

        // The login observable goes through the activity's applySchedulers, and the resulting
        // subscription joins the activity's subscriptions collection.
        activity.subscriptions.add(activity.applySchedulers(this.apiService.login(loginBody)).subscribe(new ErrorAwareSubscriber() {
            @Override
            public void onNext(Object responseBody) {
                // The raw ResponseBody is parsed by hand as JSON, not mapped to a model.
                handleResponse((ResponseBody) responseBody);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
            // Only the result "0x00001" with its responseData token counts as success. On success
            // the token and the email are saved, onLogin runs and HomeActivity opens. Any other
            // answer toasts errorInfo if it was read.
            public void handleResponse(ResponseBody responseBody){
                String errorInfo=null;
                String responseData=null;
                String result=null;
                try {
                    // The body can be read only once. For example,
                    // {"result":"0x00001","responseData":"abc"} leaves result "0x00001" and
                    // responseData "abc", so "abc" is saved as the token.
                    JSONObject jsonObject= new JSONObject(responseBody.string());
                    result=jsonObject.getString("result");
                    if(!StringUtil.isEmpty(result)&&result.equals("0x00001")){
                        responseData=jsonObject.getString("responseData");
                    }
                    // errorInfo is read only for a result other than success. If the key is
                    // absent, getString throws, errorInfo stays null and no toast is shown.
                    if(!StringUtil.isEmpty(result)&&!result.equals("0x00001")){
                        errorInfo=jsonObject.getString("errorInfo");
                    }
                } catch (JSONException e) {
                    // Parse and read errors are only logged. The outcome below then depends on
                    // whichever values were read before the exception.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If "responseData" is missing, getString throws after result is already set;
                // without a token the login has failed.
                if("0x00001".equals(result)&&responseData!=null){
                    AppPrefs.saveLoginToken(responseData, activity);
                    activity.setUserName(email);
                    AppPrefs.saveEmail(email,activity);
                    // The app's onLogin runs after the token and email are saved and before
                    // HomeActivity starts.
                    activity.getApp().onLogin();
                    Intent intent=new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);

                }else{
                    if(errorInfo!=null){
                        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));

    }
}
