/*
 * Holds the recipes for the app-wide objects: the application context, the shared preferences
 * file, an OkHttp client, the Retrofit instance built on it, and a Picasso image loader that uses
 * the same client. The package-private provide methods are called by the Provide*Factory classes,
 * which pass in each method's dependencies.
 */
package com.open.hotspot.vpn.free.di.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.util.ActivityCollector;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application-wide objects AppComponentImpl hands out.
 */
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        // Only the application context is kept, so the module can outlive any activity it was
        // built from.
        this.context = context.getApplicationContext();
    }

    Context provideContext() {
        return context;
    }

    /**
     * The file AppPrefs keeps the login token in.
     */
    SharedPreferences provideSharedPreferences(Context context) {
        return AppPrefs.getPrefs(context);
    }

    /**
     * Each request carries the stored login token, read when it is sent, in the "token" header.
     */
    OkHttpClient provideOkHttpClient(Context context, final SharedPreferences preferences) {
        // Both connecting and reading give up after 20 seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // With no stored token the request is sent unchanged; header() replaces
                        // any token header the request already had.
                        String token = preferences.getString("logintoken", null);
                        Request request = chain.request();
                        if (token != null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    Retrofit provideRetrofit(OkHttpClient client, Context context) {
        // The RxJava adapter lets service interfaces return Observable, and Gson turns JSON bodies
        // into model objects.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.url_api_base))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    OkHttp3Downloader provideOkHttp3Downloader(OkHttpClient client) {
        // Picasso downloads go through the same client, so image requests also get the token
        // header and the 20-second timeouts.
        return new OkHttp3Downloader(client);
    }

    Picasso providePicasso(Context context, OkHttp3Downloader downloader) {
        return new Picasso.Builder(context).downloader(downloader).build();
    }

    ActivityCollector provideActivityCollector() {
        return new ActivityCollector();
    }
}
