/*
 * Produces InboxViewModel from the API client alone. get takes a client from the provider and
 * passes it to newInstance. A new view model comes back on every call.
 */
package ru.obtatec.gip.ui.inbox;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  private final Provider<GipApi> apiProvider;

  public InboxViewModel_Factory(Provider<GipApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public InboxViewModel get() {
    return newInstance(apiProvider.get());
  }

  /**
   * The provider is captured once here and resolved only when get is called.
   */
  public static InboxViewModel_Factory create(Provider<GipApi> apiProvider) {
    return new InboxViewModel_Factory(apiProvider);
  }

  public static InboxViewModel newInstance(GipApi api) {
    return new InboxViewModel(api);
  }
}
