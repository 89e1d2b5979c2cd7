/*
 * Builds NotesViewModel objects. Each get() call asks the stored provider for a NotesRepository
 * and passes it to newInstance, so every call makes a new view model.
 */
package ru.obtatec.gip.ui.notes;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.repo.NotesRepository;

public final class NotesViewModel_Factory implements Factory<NotesViewModel> {
  private final Provider<NotesRepository> repoProvider;

  public NotesViewModel_Factory(Provider<NotesRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public NotesViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static NotesViewModel_Factory create(Provider<NotesRepository> repoProvider) {
    return new NotesViewModel_Factory(repoProvider);
  }

  /**
   * Static entry point for callers that already hold a repository; it skips the provider.
   */
  public static NotesViewModel newInstance(NotesRepository repo) {
    return new NotesViewModel(repo);
  }
}
