/*
 * Exposes CacheModule.provideDb as a factory for GipCacheDb. get() takes a Context from its
 * provider and delegates to the static provideDb, which calls the module singleton and rejects a
 * null result.
 */
package ru.obtatec.gip.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.obtatec.gip.data.cache.GipCacheDb;

public final class CacheModule_ProvideDbFactory implements Factory<GipCacheDb> {
  private final Provider<Context> ctxProvider;

  public CacheModule_ProvideDbFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public GipCacheDb get() {
    return provideDb(ctxProvider.get());
  }

  public static CacheModule_ProvideDbFactory create(Provider<Context> ctxProvider) {
    return new CacheModule_ProvideDbFactory(ctxProvider);
  }

  public static GipCacheDb provideDb(Context ctx) {
    // A null database from the module fails here at once, instead of later inside the DAO factory.
    return Preconditions.checkNotNullFromProvides(CacheModule.INSTANCE.provideDb(ctx));
  }
}
