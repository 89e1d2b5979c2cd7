/*
 * Creates DevicesViewModel from the API client and the auth repository. get resolves both
 * providers on every call and hands the results to newInstance. create wraps the providers once so
 * the factory can be reused.
 */
package ru.obtatec.gip.ui.devices;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;
import ru.obtatec.gip.data.auth.AuthRepository;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  private final Provider<GipApi> apiProvider;

  private final Provider<AuthRepository> authProvider;

  public DevicesViewModel_Factory(Provider<GipApi> apiProvider,
      Provider<AuthRepository> authProvider) {
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
  }

  @Override
  public DevicesViewModel get() {
    // Order is api first, then auth, matching the DevicesViewModel constructor.
    return newInstance(apiProvider.get(), authProvider.get());
  }

  public static DevicesViewModel_Factory create(Provider<GipApi> apiProvider,
      Provider<AuthRepository> authProvider) {
    return new DevicesViewModel_Factory(apiProvider, authProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies.
   */
  public static DevicesViewModel newInstance(GipApi api, AuthRepository auth) {
    return new DevicesViewModel(api, auth);
  }
}
