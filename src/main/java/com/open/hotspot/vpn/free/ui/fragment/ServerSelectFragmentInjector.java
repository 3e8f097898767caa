package com.open.hotspot.vpn.free.ui.fragment;

import com.open.module.api.ApiService;

/**
 * Writes ServerSelectFragment's package-private apiService field directly, so that field cannot be
 * private.
 */
public final class ServerSelectFragmentInjector {
  public static void injectApiService(ServerSelectFragment instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
