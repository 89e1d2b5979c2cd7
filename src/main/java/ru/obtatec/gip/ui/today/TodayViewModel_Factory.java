/*
 * Builds TodayViewModel objects from two providers. Each get() call fetches a TodayRepository and
 * a GipApi and passes both to newInstance, which calls the constructor with them.
 */
package ru.obtatec.gip.ui.today;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;
import ru.obtatec.gip.data.repo.TodayRepository;

public final class TodayViewModel_Factory implements Factory<TodayViewModel> {
  private final Provider<TodayRepository> repoProvider;

  private final Provider<GipApi> apiProvider;

  public TodayViewModel_Factory(Provider<TodayRepository> repoProvider,
      Provider<GipApi> apiProvider) {
    this.repoProvider = repoProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TodayViewModel get() {
    // Java evaluates arguments left to right, so the repository is fetched before the API. The
    // parameter order of newInstance must match the TodayViewModel constructor.
    return newInstance(repoProvider.get(), apiProvider.get());
  }

  public static TodayViewModel_Factory create(Provider<TodayRepository> repoProvider,
      Provider<GipApi> apiProvider) {
    return new TodayViewModel_Factory(repoProvider, apiProvider);
  }

  public static TodayViewModel newInstance(TodayRepository repo, GipApi api) {
    return new TodayViewModel(repo, api);
  }
}
