/*
 * Wraps UnreadViewModel's KeyModule flag as a Factory of Boolean. get boxes the result of provide,
 * and provide returns KeyModule's constant true.
 */
package ru.obtatec.gip.ui.nav;

import dagger.internal.Factory;

public final class UnreadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UnreadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UnreadViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created when create first reads it, so all factory users share this one instance.
   */
  private static final class InstanceHolder {
    private static final UnreadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UnreadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
