/*
 * Wraps DevicesViewModel's KeyModule flag as a Factory of Boolean. get boxes whatever provide
 * returns, and provide delegates to KeyModule, which always returns true.
 */
package ru.obtatec.gip.ui.devices;

import dagger.internal.Factory;

public final class DevicesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DevicesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DevicesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create call and only once, so every create
   * returns this same instance.
   */
  private static final class InstanceHolder {
    private static final DevicesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DevicesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
