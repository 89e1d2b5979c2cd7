/*
 * Supplies NotesRepository instances from a single GipApi dependency. create() wraps a provider,
 * get() resolves the api from it, and newInstance calls the constructor.
 */
package ru.obtatec.gip.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class NotesRepository_Factory implements Factory<NotesRepository> {
  private final Provider<GipApi> apiProvider;

  public NotesRepository_Factory(Provider<GipApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public NotesRepository get() {
    // Nothing is cached here: each call returns a fresh repository.
    return newInstance(apiProvider.get());
  }

  public static NotesRepository_Factory create(Provider<GipApi> apiProvider) {
    return new NotesRepository_Factory(apiProvider);
  }

  public static NotesRepository newInstance(GipApi api) {
    return new NotesRepository(api);
  }
}
