/*
 * Builds the AccountApi client from Retrofit; ProvideApiServiceFactory calls it on each get().
 */
package com.open.hotspot.vpn.free.di.network;

import com.open.hotspot.vpn.free.api.AccountApi;

import retrofit2.Retrofit;

public class ApiServiceModule {

    AccountApi provideApiService(Retrofit retrofit) {
        return retrofit.create(AccountApi.class);
    }
}
