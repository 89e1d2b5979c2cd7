/*
 * Builds SessionIdProvider objects, the type that ChatRepository_Factory takes through a provider.
 * get() takes a Context from the stored provider and constructs a new SessionIdProvider on every
 * call; newInstance does the same for a caller that already holds a Context.
 */
package ru.obtatec.gip.data.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionIdProvider_Factory implements Factory<SessionIdProvider> {
  private final Provider<Context> contextProvider;

  public SessionIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionIdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static SessionIdProvider_Factory create(Provider<Context> contextProvider) {
    return new SessionIdProvider_Factory(contextProvider);
  }

  public static SessionIdProvider newInstance(Context context) {
    return new SessionIdProvider(context);
  }
}
