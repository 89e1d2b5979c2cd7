/*
 * Produces UpdateViewModel around an AppUpdater. get draws the updater from its provider and hands
 * it to newInstance. MainActivity's injector reads AppUpdater through a provider as well, so
 * whether both see one instance depends on how that binding is scoped.
 */
package ru.obtatec.gip.ui.more;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.updater.AppUpdater;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<AppUpdater> updaterProvider;

  public UpdateViewModel_Factory(Provider<AppUpdater> updaterProvider) {
    this.updaterProvider = updaterProvider;
  }

  @Override
  public UpdateViewModel get() {
    return newInstance(updaterProvider.get());
  }

  /**
   * Only stores the provider; the updater is resolved later, inside get.
   */
  public static UpdateViewModel_Factory create(Provider<AppUpdater> updaterProvider) {
    return new UpdateViewModel_Factory(updaterProvider);
  }

  public static UpdateViewModel newInstance(AppUpdater updater) {
    return new UpdateViewModel(updater);
  }
}
