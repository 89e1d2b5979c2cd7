/*
 * Builds UnreadViewModel from three inputs: the API client, a raw OkHttp client and the BaseUrl
 * value. get resolves all three providers on every call and passes them to newInstance, which
 * calls the constructor. Both the API client and a separate HTTP client reach the view model, so
 * it can make requests beyond the API interface.
 */
package ru.obtatec.gip.ui.nav;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.obtatec.gip.data.api.GipApi;
import ru.obtatec.gip.di.BaseUrl;

public final class UnreadViewModel_Factory implements Factory<UnreadViewModel> {
  private final Provider<GipApi> apiProvider;

  private final Provider<OkHttpClient> httpProvider;

  private final Provider<BaseUrl> baseUrlProvider;

  /**
   * Holds the providers without resolving them, so building the factory itself touches no network
   * objects.
   */
  public UnreadViewModel_Factory(Provider<GipApi> apiProvider, Provider<OkHttpClient> httpProvider,
      Provider<BaseUrl> baseUrlProvider) {
    this.apiProvider = apiProvider;
    this.httpProvider = httpProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public UnreadViewModel get() {
    // Argument order is api, http, baseUrl, matching the constructor.
    return newInstance(apiProvider.get(), httpProvider.get(), baseUrlProvider.get());
  }

  public static UnreadViewModel_Factory create(Provider<GipApi> apiProvider,
      Provider<OkHttpClient> httpProvider, Provider<BaseUrl> baseUrlProvider) {
    return new UnreadViewModel_Factory(apiProvider, httpProvider, baseUrlProvider);
  }

  /**
   * Lets callers with ready-made dependencies skip the providers.
   */
  public static UnreadViewModel newInstance(GipApi api, OkHttpClient http, BaseUrl baseUrl) {
    return new UnreadViewModel(api, http, baseUrl);
  }
}
