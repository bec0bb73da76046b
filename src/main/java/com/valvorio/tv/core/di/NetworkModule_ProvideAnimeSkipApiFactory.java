/*
 * Supplies AnimeSkipApi by creating the interface from the Retrofit its provider yields, which the
 * module expects to be the animeSkip one. The work happens in the static provideAnimeSkipApi, so
 * it can run without a factory instance, and a null from NetworkModule throws
 * NullPointerException.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.AnimeSkipApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAnimeSkipApiFactory implements Factory<AnimeSkipApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAnimeSkipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnimeSkipApi get() {
    return provideAnimeSkipApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAnimeSkipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAnimeSkipApiFactory(retrofitProvider);
  }

  public static AnimeSkipApi provideAnimeSkipApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAnimeSkipApi(retrofit));
  }
}
