/*
 * Builds StatsViewModel objects. get() pulls a GipApi from the stored provider and hands it to
 * newInstance, so each call makes a new view model, while create only wraps the provider.
 */
package ru.obtatec.gip.ui.stats;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<GipApi> apiProvider;

  public StatsViewModel_Factory(Provider<GipApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public StatsViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static StatsViewModel_Factory create(Provider<GipApi> apiProvider) {
    return new StatsViewModel_Factory(apiProvider);
  }

  public static StatsViewModel newInstance(GipApi api) {
    return new StatsViewModel(api);
  }
}
