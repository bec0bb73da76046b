/*
 * Supplies the AddonApi bound under the addonStreams name. The Retrofit from its provider goes
 * through provideAddonStreamsApi to NetworkModule.INSTANCE, and a null result throws
 * NullPointerException via checkNotNullFromProvides. Each get() makes a new proxy, separate from
 * the unqualified AddonApi.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.AddonApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAddonStreamsApiFactory implements Factory<AddonApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAddonStreamsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AddonApi get() {
    return provideAddonStreamsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAddonStreamsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAddonStreamsApiFactory(retrofitProvider);
  }

  public static AddonApi provideAddonStreamsApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAddonStreamsApi(retrofit));
  }
}
