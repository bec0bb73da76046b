/*
 * Supplies AniSkipApi. get() takes a Retrofit from its provider, which the module expects to be
 * the aniSkip one, and NetworkModule.INSTANCE creates the interface proxy from it.
 * checkNotNullFromProvides throws NullPointerException if the module returns null, and each get()
 * creates a new proxy.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.AniSkipApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAniSkipApiFactory implements Factory<AniSkipApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAniSkipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AniSkipApi get() {
    return provideAniSkipApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAniSkipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAniSkipApiFactory(retrofitProvider);
  }

  public static AniSkipApi provideAniSkipApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAniSkipApi(retrofit));
  }
}
