/*
 * Builds the app-wide object graph from an AppModule: the context feeds shared preferences, both
 * feed the OkHttp client, and that client feeds both Retrofit and the Picasso downloader. Every
 * provider is wrapped in DoubleCheck, so each object is created once, on first request, and shared
 * by all later getters, child components and injectApp. The Builder must receive an AppModule
 * before build(), and initialize() must assign each provider before any factory that takes it as
 * input, or that factory would be handed null.
 */
package com.open.hotspot.vpn.free.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.AppInjector;
import com.open.hotspot.vpn.free.di.network.AppModule;
import com.open.hotspot.vpn.free.di.network.ProvideContextFactory;
import com.open.hotspot.vpn.free.di.network.ProvideOkHttp3DownloaderFactory;
import com.open.hotspot.vpn.free.di.network.ProvideOkHttpClientFactory;
import com.open.hotspot.vpn.free.di.network.ProvidePicassoFactory;
import com.open.hotspot.vpn.free.di.network.ProvideRetrofitFactory;
import com.open.hotspot.vpn.free.di.network.ProvideSharedPreferencesFactory;
import com.open.hotspot.vpn.free.di.network.ProvideActivityCollectorFactory;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher;
import com.open.hotspot.vpn.free.navigation.GoogleServiceLauncher_Factory;
import com.open.hotspot.vpn.free.util.ActivityCollector;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<GoogleServiceLauncher> googleServiceLauncherProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<OkHttp3Downloader> downloaderProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<ActivityCollector> activityCollectorProvider;

  private AppComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        DoubleCheck.provider(ProvideContextFactory.create(builder.appModule));
    this.sharedPreferencesProvider =
        DoubleCheck.provider(
            ProvideSharedPreferencesFactory.create(builder.appModule, contextProvider));
    // Retrofit and the Picasso downloader below both take this provider, so they are built on one
    // shared OkHttpClient instance.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            ProvideOkHttpClientFactory.create(
                builder.appModule, contextProvider, sharedPreferencesProvider));
    // The launcher depends only on shared preferences, not on the network stack.
    this.googleServiceLauncherProvider= DoubleCheck.provider(
            GoogleServiceLauncher_Factory.create(sharedPreferencesProvider));
    this.retrofitProvider =
        DoubleCheck.provider(
            ProvideRetrofitFactory.create(
                builder.appModule, okHttpClientProvider, contextProvider));
    this.downloaderProvider =
        DoubleCheck.provider(
            ProvideOkHttp3DownloaderFactory.create(builder.appModule, okHttpClientProvider));
    this.picassoProvider =
        DoubleCheck.provider(
            ProvidePicassoFactory.create(builder.appModule, contextProvider, downloaderProvider));
    // Needs nothing but the module, so its place in this sequence does not matter.
    this.activityCollectorProvider =
        DoubleCheck.provider(ProvideActivityCollectorFactory.create(builder.appModule));
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public GoogleServiceLauncher getGoogleServiceLauncher() {
    return googleServiceLauncherProvider.get();
  }

  @Override
  public Retrofit getRetrofit() {
    return retrofitProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return picassoProvider.get();
  }

  @Override
  public ActivityCollector getActivityCollector() {
    return activityCollectorProvider.get();
  }

  @Override
  public void injectApp(App app) {
    injectAppImpl(app);
  }

  private App injectAppImpl(App instance) {
    // Calling this forces Retrofit, and with it the context, preferences and OkHttpClient it
    // depends on, to be created if they were not already.
    AppInjector.inject(instance, retrofitProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Unlike the builder in ActivityComponentImpl, there is no default: a missing module throws
      // IllegalStateException naming AppModule.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
