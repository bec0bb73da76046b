/*
 * Supplies IntroDbApi. The Retrofit from its provider, expected to be the introDb one, goes
 * through provideIntroDbApi to NetworkModule.INSTANCE, which creates the interface proxy. A null
 * result throws NullPointerException via checkNotNullFromProvides, and get() caches nothing, so
 * each call makes a new proxy.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.IntroDbApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideIntroDbApiFactory implements Factory<IntroDbApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideIntroDbApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IntroDbApi get() {
    return provideIntroDbApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideIntroDbApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideIntroDbApiFactory(retrofitProvider);
  }

  public static IntroDbApi provideIntroDbApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideIntroDbApi(retrofit));
  }
}
