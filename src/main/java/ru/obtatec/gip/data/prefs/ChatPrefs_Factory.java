/*
 * Builds a ChatPrefs for the dependency graph: get() takes a Context from the stored provider and
 * hands it to newInstance. Each call constructs a new ChatPrefs, since this class caches nothing.
 */
package ru.obtatec.gip.data.prefs;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPrefs_Factory implements Factory<ChatPrefs> {
  private final Provider<Context> contextProvider;

  public ChatPrefs_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatPrefs get() {
    return newInstance(contextProvider.get());
  }

  public static ChatPrefs_Factory create(Provider<Context> contextProvider) {
    return new ChatPrefs_Factory(contextProvider);
  }

  public static ChatPrefs newInstance(Context context) {
    return new ChatPrefs(context);
  }
}
