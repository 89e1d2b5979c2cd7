/*
 * Assembles a TasksRepository from five dependencies: the GipApi service, an OkHttpClient, a
 * BaseUrl, a SecureTokenStore and a TasksDao from the cache layer. The providers are stored at
 * construction, and get() resolves each one anew and forwards the results to newInstance, which
 * calls the repository constructor. The same SecureTokenStore and BaseUrl types are also injected
 * into GipFirebaseMessagingService, and TaskReminderWorker_Factory takes a TasksRepository
 * provider.
 */
package ru.obtatec.gip.data.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.obtatec.gip.data.api.GipApi;
import ru.obtatec.gip.data.auth.SecureTokenStore;
import ru.obtatec.gip.data.cache.TasksDao;
import ru.obtatec.gip.di.BaseUrl;

public final class TasksRepository_Factory implements Factory<TasksRepository> {
  private final Provider<GipApi> apiProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<BaseUrl> baseUrlProvider;

  private final Provider<SecureTokenStore> tokenStoreProvider;

  private final Provider<TasksDao> cacheDaoProvider;

  public TasksRepository_Factory(Provider<GipApi> apiProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<BaseUrl> baseUrlProvider,
      Provider<SecureTokenStore> tokenStoreProvider, Provider<TasksDao> cacheDaoProvider) {
    this.apiProvider = apiProvider;
    this.httpClientProvider = httpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.cacheDaoProvider = cacheDaoProvider;
  }

  @Override
  public TasksRepository get() {
    // Java evaluates these arguments left to right, so the api is resolved first and the DAO last.
    // Every call resolves all five again and returns a new repository.
    return newInstance(apiProvider.get(), httpClientProvider.get(), baseUrlProvider.get(), tokenStoreProvider.get(), cacheDaoProvider.get());
  }

  public static TasksRepository_Factory create(Provider<GipApi> apiProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<BaseUrl> baseUrlProvider,
      Provider<SecureTokenStore> tokenStoreProvider, Provider<TasksDao> cacheDaoProvider) {
    return new TasksRepository_Factory(apiProvider, httpClientProvider, baseUrlProvider, tokenStoreProvider, cacheDaoProvider);
  }

  public static TasksRepository newInstance(GipApi api, OkHttpClient httpClient, BaseUrl baseUrl,
      SecureTokenStore tokenStore, TasksDao cacheDao) {
    return new TasksRepository(api, httpClient, baseUrl, tokenStore, cacheDao);
  }
}
