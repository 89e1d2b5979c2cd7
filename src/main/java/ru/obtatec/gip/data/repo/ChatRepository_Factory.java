/*
 * Supplies ChatRepository instances: get() resolves a GipApi and a SessionIdProvider from the two
 * stored providers and passes them, in that order, to the repository constructor through
 * newInstance.
 */
package ru.obtatec.gip.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<GipApi> apiProvider;

  private final Provider<SessionIdProvider> sessionProvider;

  public ChatRepository_Factory(Provider<GipApi> apiProvider,
      Provider<SessionIdProvider> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ChatRepository get() {
    // Both providers are queried again on every call, so each call builds a new repository; this
    // factory keeps no instance of its own.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static ChatRepository_Factory create(Provider<GipApi> apiProvider,
      Provider<SessionIdProvider> sessionProvider) {
    return new ChatRepository_Factory(apiProvider, sessionProvider);
  }

  public static ChatRepository newInstance(GipApi api, SessionIdProvider sessionProvider) {
    return new ChatRepository(api, sessionProvider);
  }
}
