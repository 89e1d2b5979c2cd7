/*
 * Fills the application's workerFactory field from a provider. injectMembers asks the provider for
 * a HiltWorkerFactory on each call and passes it to injectWorkerFactory, which assigns the field
 * directly.
 */
package ru.obtatec.gip;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GipApplication_MembersInjector implements MembersInjector<GipApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public GipApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<GipApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new GipApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(GipApplication instance) {
    // The provider is read here at injection time; the constructor only stores it.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(GipApplication instance,
      HiltWorkerFactory workerFactory) {
    // Direct assignment compiles only while the field is not private.
    instance.workerFactory = workerFactory;
  }
}
