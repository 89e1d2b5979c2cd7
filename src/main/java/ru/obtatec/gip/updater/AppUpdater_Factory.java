/*
 * Builds AppUpdater objects from an Android Context and a GipApi. Each get() call fetches both
 * from the stored providers and passes them to newInstance, which calls the constructor.
 */
package ru.obtatec.gip.updater;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class AppUpdater_Factory implements Factory<AppUpdater> {
  private final Provider<Context> contextProvider;

  private final Provider<GipApi> apiProvider;

  public AppUpdater_Factory(Provider<Context> contextProvider, Provider<GipApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AppUpdater get() {
    // The context is fetched before the API because Java evaluates arguments left to right.
    // Swapping the arguments would break the match with the constructor's parameter order.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static AppUpdater_Factory create(Provider<Context> contextProvider,
      Provider<GipApi> apiProvider) {
    return new AppUpdater_Factory(contextProvider, apiProvider);
  }

  public static AppUpdater newInstance(Context context, GipApi api) {
    return new AppUpdater(context, api);
  }
}
