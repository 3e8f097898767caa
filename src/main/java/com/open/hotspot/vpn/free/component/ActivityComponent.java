/*
 * Declares one injection method per screen, each taking an already created activity or fragment
 * whose fields get filled in; ActivityComponentImpl implements it by handing the object to that
 * screen's injector classes.
 */
package com.open.hotspot.vpn.free.component;

import com.open.hotspot.vpn.free.ui.activity.AboutActivity;
import com.open.hotspot.vpn.free.ui.activity.CountryActivity;
import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivity;
import com.open.hotspot.vpn.free.ui.activity.HomeActivity;
import com.open.hotspot.vpn.free.ui.activity.SettingActivity;
import com.open.hotspot.vpn.free.ui.activity.login.AccountActivity;
import com.open.hotspot.vpn.free.ui.activity.login.CustomActivity;
import com.open.hotspot.vpn.free.ui.activity.login.ForgetPasswdActivity;
import com.open.hotspot.vpn.free.ui.fragment.LoginFragment;
import com.open.hotspot.vpn.free.ui.fragment.RegisterFragment;
import com.open.hotspot.vpn.free.ui.fragment.ServerSelectFragment;

public interface ActivityComponent {

    void injectAbout(AboutActivity aboutActivity);

    void injectCountry(CountryActivity countryActivity);

    void injectGoogleService(GoogleServiceActivity googleServiceActivity);

    void injectHome(HomeActivity homeActivity);

    void injectSetting(SettingActivity settingActivity);

    void injectAccount(AccountActivity accountActivity);

    void injectCustom(CustomActivity customActivity);

    void injectForgetPasswd(ForgetPasswdActivity forgetPasswdActivity);

    /**
     * The three fragment methods get no activity collector in ActivityComponentImpl; they receive
     * the account API service and, for login and register only, shared preferences.
     */
    void injectLogin(LoginFragment loginFragment);

    void injectServerSelect(ServerSelectFragment serverSelectFragment);

    void injectRegister(RegisterFragment registerFragment);
}
