/*
 * Supplies TopPostersApi by passing a Retrofit from its provider to NetworkModule's
 * provideTopPostersApi, throwing if that returns null. The Retrofit used is whichever one the
 * provider handed to create yields, so binding the wrong one would point these calls at another
 * base URL.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.TopPostersApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideTopPostersApiFactory implements Factory<TopPostersApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideTopPostersApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TopPostersApi get() {
    // Each call reaches the module afresh, and this factory caches nothing.
    return provideTopPostersApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTopPostersApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTopPostersApiFactory(retrofitProvider);
  }

  public static TopPostersApi provideTopPostersApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTopPostersApi(retrofit));
  }
}
