/*
 * Supplies TodayRepository instances that depend only on GipApi. get() resolves the api provider
 * and passes the result to newInstance, which constructs the repository, so each call returns a
 * new object.
 */
package ru.obtatec.gip.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class TodayRepository_Factory implements Factory<TodayRepository> {
  private final Provider<GipApi> apiProvider;

  public TodayRepository_Factory(Provider<GipApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TodayRepository get() {
    return newInstance(apiProvider.get());
  }

  public static TodayRepository_Factory create(Provider<GipApi> apiProvider) {
    return new TodayRepository_Factory(apiProvider);
  }

  public static TodayRepository newInstance(GipApi api) {
    return new TodayRepository(api);
  }
}
