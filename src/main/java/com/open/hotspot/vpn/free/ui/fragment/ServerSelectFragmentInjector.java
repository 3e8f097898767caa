/*
 * Static field injector that writes ServerSelectFragment's package-private apiService.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import com.open.hotspot.vpn.free.api.AccountApi;

public final class ServerSelectFragmentInjector {
  public static void injectApiService(ServerSelectFragment instance, AccountApi apiService) {
    instance.apiService = apiService;
  }
}
