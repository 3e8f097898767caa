/*
 * Field injectors for LoginFragment. Each static method writes one package-private field,
 * apiService or preferences, on the given instance.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.content.SharedPreferences;

import com.open.hotspot.vpn.free.api.AccountApi;

public final class LoginFragmentInjector {
  public static void injectApiService(LoginFragment instance, AccountApi apiService) {
    instance.apiService = apiService;
  }

  public static void injectPreferences(LoginFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
