/*
 * Fills the tokenStore and baseUrl fields of an instance that already exists, instead of passing
 * them to a constructor. injectMembers resolves both providers and assigns the results through the
 * two static helpers, the token store first and then the base URL.
 */
package ru.obtatec.gip.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.obtatec.gip.data.auth.SecureTokenStore;
import ru.obtatec.gip.di.BaseUrl;

public final class GipFirebaseMessagingService_MembersInjector implements MembersInjector<GipFirebaseMessagingService> {
  private final Provider<SecureTokenStore> tokenStoreProvider;

  private final Provider<BaseUrl> baseUrlProvider;

  public GipFirebaseMessagingService_MembersInjector(Provider<SecureTokenStore> tokenStoreProvider,
      Provider<BaseUrl> baseUrlProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  public static MembersInjector<GipFirebaseMessagingService> create(
      Provider<SecureTokenStore> tokenStoreProvider, Provider<BaseUrl> baseUrlProvider) {
    return new GipFirebaseMessagingService_MembersInjector(tokenStoreProvider, baseUrlProvider);
  }

  @Override
  public void injectMembers(GipFirebaseMessagingService instance) {
    injectTokenStore(instance, tokenStoreProvider.get());
    injectBaseUrl(instance, baseUrlProvider.get());
  }

  public static void injectTokenStore(GipFirebaseMessagingService instance,
      SecureTokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }

  public static void injectBaseUrl(GipFirebaseMessagingService instance, BaseUrl baseUrl) {
    instance.baseUrl = baseUrl;
  }
}
