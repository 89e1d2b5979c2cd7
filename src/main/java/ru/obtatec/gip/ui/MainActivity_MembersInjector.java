/*
 * Sets MainActivity's updater field to an AppUpdater. injectMembers pulls that value from the
 * stored provider, while the static injectUpdater sets a value the caller already holds.
 */
package ru.obtatec.gip.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.obtatec.gip.updater.AppUpdater;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppUpdater> updaterProvider;

  public MainActivity_MembersInjector(Provider<AppUpdater> updaterProvider) {
    this.updaterProvider = updaterProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<AppUpdater> updaterProvider) {
    return new MainActivity_MembersInjector(updaterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks the provider again, so whether activities share one AppUpdater depends on how
    // that binding is scoped.
    injectUpdater(instance, updaterProvider.get());
  }

  public static void injectUpdater(MainActivity instance, AppUpdater updater) {
    // Plain field assignment from another class, so the updater field in MainActivity must not be
    // private.
    instance.updater = updater;
  }
}
