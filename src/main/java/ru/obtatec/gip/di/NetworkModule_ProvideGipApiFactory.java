/*
 * Produces the GipApi service that the repository factories depend on, by passing a Retrofit
 * instance to NetworkModule.provideGipApi. get() resolves the Retrofit provider on each call and
 * hands the result to the static provideGipApi.
 */
package ru.obtatec.gip.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.obtatec.gip.data.api.GipApi;

public final class NetworkModule_ProvideGipApiFactory implements Factory<GipApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideGipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GipApi get() {
    return provideGipApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideGipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGipApiFactory(retrofitProvider);
  }

  public static GipApi provideGipApi(Retrofit retrofit) {
    // A null api from the module throws here instead of reaching consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGipApi(retrofit));
  }
}
