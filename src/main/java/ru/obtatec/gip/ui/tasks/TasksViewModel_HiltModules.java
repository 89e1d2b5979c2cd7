/*
 * Registers TasksViewModel under one lazy class key in two Dagger maps. BindsModule puts the
 * instance into the ViewModel map, and KeyModule puts true into a Boolean map, which marks the
 * class as present.
 */
package ru.obtatec.gip.ui.tasks;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TasksViewModel_HiltModules {
  /**
   * The private constructors stop these holders from ever being instantiated.
   */
  private TasksViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public abstract ViewModel binds(TasksViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
