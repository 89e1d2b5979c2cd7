/*
 * Turns a GipCacheDb into a TasksDao through CacheModule.provideTasksDao, so this factory depends
 * on a database being available first. get() resolves the database provider and passes the result
 * to the static provideTasksDao.
 */
package ru.obtatec.gip.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.obtatec.gip.data.cache.GipCacheDb;
import ru.obtatec.gip.data.cache.TasksDao;

public final class CacheModule_ProvideTasksDaoFactory implements Factory<TasksDao> {
  private final Provider<GipCacheDb> dbProvider;

  public CacheModule_ProvideTasksDaoFactory(Provider<GipCacheDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TasksDao get() {
    return provideTasksDao(dbProvider.get());
  }

  public static CacheModule_ProvideTasksDaoFactory create(Provider<GipCacheDb> dbProvider) {
    return new CacheModule_ProvideTasksDaoFactory(dbProvider);
  }

  public static TasksDao provideTasksDao(GipCacheDb db) {
    // If the module returns null, this throws instead of handing back a null DAO.
    return Preconditions.checkNotNullFromProvides(CacheModule.INSTANCE.provideTasksDao(db));
  }
}
