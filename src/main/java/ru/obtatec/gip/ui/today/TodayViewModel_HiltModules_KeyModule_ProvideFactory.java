/*
 * Supplies the Boolean map entry for TodayViewModel by delegating to KeyModule.provide, which
 * always returns true. create hands out one shared, stateless instance.
 */
package ru.obtatec.gip.ui.today;

import dagger.internal.Factory;

public final class TodayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TodayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TodayViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class postpones building the shared instance until create first touches it, relying
   * on the JVM's lazy class initialization.
   */
  private static final class InstanceHolder {
    private static final TodayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TodayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
