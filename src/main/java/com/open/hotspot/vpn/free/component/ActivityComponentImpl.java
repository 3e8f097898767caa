/*
 * Fills the fields of login, account, country, home, setting and other screens from two sources:
 * getters on a parent AppComponent, and one AccountApi built from that component's Retrofit. The
 * Builder must be given the AppComponent before build(), and it uses a new ApiServiceModule when
 * none is set. Each public inject method forwards to a private helper that calls the screen's
 * injector classes in a fixed order, and every activity gets the activity collector first. A
 * getter that returns null makes Preconditions.checkNotNull throw NullPointerException, so later
 * fields stay unset.
 */
package com.open.hotspot.vpn.free.component;

import com.open.hotspot.vpn.free.di.network.ApiServiceModule;
import com.open.hotspot.vpn.free.di.network.ProvideApiServiceFactory;
import com.open.hotspot.vpn.free.ui.activity.AboutActivity;
import com.open.hotspot.vpn.free.ui.activity.BaseActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.CountryActivity;
import com.open.hotspot.vpn.free.ui.activity.CountryActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivity;
import com.open.hotspot.vpn.free.ui.activity.GoogleServiceActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.HomeActivity;
import com.open.hotspot.vpn.free.ui.activity.HomeActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.SettingActivity;
import com.open.hotspot.vpn.free.ui.activity.SettingActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.login.AccountActivity;
import com.open.hotspot.vpn.free.ui.activity.login.AccountActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.login.CustomActivity;
import com.open.hotspot.vpn.free.ui.activity.login.ForgetPasswdActivity;
import com.open.hotspot.vpn.free.ui.activity.login.ForgetPasswdActivityInjector;
import com.open.hotspot.vpn.free.ui.fragment.LoginFragment;
import com.open.hotspot.vpn.free.ui.fragment.LoginFragmentInjector;
import com.open.hotspot.vpn.free.ui.fragment.RegisterFragment;
import com.open.hotspot.vpn.free.ui.fragment.RegisterFragmentInjector;
import com.open.hotspot.vpn.free.ui.fragment.ServerSelectFragment;
import com.open.hotspot.vpn.free.ui.fragment.ServerSelectFragmentInjector;
import com.open.hotspot.vpn.free.api.AccountApi;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ActivityComponentImpl implements ActivityComponent {
  /**
   * Parent component; screen values other than the API service are read through its getters at
   * injection time, not stored here.
   */
  private AppComponent appComponent;

  /**
   * Looks up Retrofit from appComponent on each get(); only the API service factory consumes it.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() builds one AccountApi and every later call in this
   * component returns that same object.
   */
  private Provider<AccountApi> apiServiceProvider;

  private ActivityComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.appComponent = builder.appComponent;
    // Must be assigned before apiServiceProvider, because the factory below takes this provider as
    // an argument and would otherwise receive null.
    this.retrofitProvider = new RetrofitProvider(builder.appComponent);
    // DoubleCheck calls the factory's get() only on the first request and caches the result for
    // the life of this component.
    this.apiServiceProvider =
        DoubleCheck.provider(
            ProvideApiServiceFactory.create(builder.apiServiceModule, retrofitProvider));
  }

  @Override
  public void injectCustom(CustomActivity customActivity) {
    // The helper's return value is dropped; the passed object is filled in place.
    injectCustomActivity(customActivity);
  }

  @Override
  public void injectCountry(CountryActivity countryActivity) {
    injectCountryActivity(countryActivity);
  }

  @Override
  public void injectLogin(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void injectRegister(RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void injectServerSelect(ServerSelectFragment fragment) {
    injectServerSelectFragment(fragment);
  }

  @Override
  public void injectGoogleService(GoogleServiceActivity activity) {
    injectGoogleServiceActivity(activity);
  }

  @Override
  public void injectAccount(AccountActivity activity) {
    injectAccountActivity(activity);
  }

  @Override
  public void injectForgetPasswd(ForgetPasswdActivity activity) {
    injectForgetPasswdActivity(activity);
  }

  @Override
  public void injectHome(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void injectSetting(SettingActivity activity) {
    injectSettingActivity(activity);
  }

  @Override
  public void injectAbout(AboutActivity activity) {
    injectAboutActivity(activity);
  }

  /**
   * Custom screens get only the activity collector; no API service or Picasso is set.
   */
  private CustomActivity injectCustomActivity(CustomActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private CountryActivity injectCountryActivity(CountryActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    // Runs after the base injection, so if getPicasso() returns null the collector is already set
    // but Picasso is not.
    CountryActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPicasso(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    // Fragments skip BaseActivityInjector; the API service is set first, then shared preferences.
    LoginFragmentInjector.injectApiService(instance, apiServiceProvider.get());
    LoginFragmentInjector.injectPreferences(
        instance, Preconditions.checkNotNull(appComponent.getSharedPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragmentInjector.injectApiService(instance, apiServiceProvider.get());
    RegisterFragmentInjector.injectPreferences(
        instance, Preconditions.checkNotNull(appComponent.getSharedPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ServerSelectFragment injectServerSelectFragment(ServerSelectFragment instance) {
    // Only the API service is injected here; unlike login and register, no shared preferences are
    // set.
    ServerSelectFragmentInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }

  private GoogleServiceActivity injectGoogleServiceActivity(GoogleServiceActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    // Gets the same cached AccountApi instance as every other screen injected by this component.
    GoogleServiceActivityInjector.inject(instance, apiServiceProvider.get());
    return instance;
  }

  private AccountActivity injectAccountActivity(AccountActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    AccountActivityInjector.inject(instance, apiServiceProvider.get());
    return instance;
  }

  private ForgetPasswdActivity injectForgetPasswdActivity(ForgetPasswdActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    ForgetPasswdActivityInjector.inject(instance, apiServiceProvider.get());
    return instance;
  }

  /**
   * HomeActivityInjector.inject is overloaded, and the argument type picks the field: Picasso from
   * getPicasso(), ApiService, or GoogleServiceLauncher from getGoogleServiceLauncher().
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    // Four calls run in order: collector, Picasso, API service, launcher; a null from getPicasso()
    // stops injection before the API service and launcher are set.
    HomeActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPicasso(), "Cannot return null from a non-@Nullable component method"));
    HomeActivityInjector.inject(instance, apiServiceProvider.get());
    HomeActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getGoogleServiceLauncher(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This screen gets getActivityCollector() through SettingActivityInjector rather than
   * BaseActivityInjector.
   */
  private SettingActivity injectSettingActivity(SettingActivity instance) {
    // No other field is injected for this screen.
    SettingActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AboutActivity injectAboutActivity(AboutActivity instance) {
    // Like the custom screen, the about screen receives only the activity collector.
    BaseActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each setter rejects null at once with NullPointerException, so a field here is null only when
   * its setter was never called.
   */
  public static final class Builder {
    private ApiServiceModule apiServiceModule;

    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // A missing module is replaced by a default one, while a missing AppComponent is an error;
      // build() succeeds only after appComponent(...) was called.
      if (apiServiceModule == null) {
        this.apiServiceModule = new ApiServiceModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // Each build() makes a new component with its own cached AccountApi; initialize reads the
      // builder's fields once.
      return new ActivityComponentImpl(this);
    }

    public Builder apiServiceModule(ApiServiceModule apiServiceModule) {
      this.apiServiceModule = Preconditions.checkNotNull(apiServiceModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  // Supplies the Retrofit instance held by the parent AppComponent.
  private static class RetrofitProvider implements Provider<Retrofit> {
    private final AppComponent appComponent;

    RetrofitProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      // Does no caching itself; in AppComponentImpl the getter is backed by a DoubleCheck
      // provider, so the same Retrofit comes back each time.
      return Preconditions.checkNotNull(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
