/*
 * Supplies RpdbApi by passing a Retrofit from its provider to NetworkModule's provideRpdbApi, and
 * fails if that returns null. Which Retrofit arrives depends only on the provider given to create,
 * not on this class.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.RpdbApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideRpdbApiFactory implements Factory<RpdbApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideRpdbApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RpdbApi get() {
    // Each get() makes a new module call, and nothing is cached.
    return provideRpdbApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideRpdbApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRpdbApiFactory(retrofitProvider);
  }

  public static RpdbApi provideRpdbApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRpdbApi(retrofit));
  }
}
