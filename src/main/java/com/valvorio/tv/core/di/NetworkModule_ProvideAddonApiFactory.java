/*
 * Supplies the unqualified AddonApi to Dagger. get() pulls a Retrofit from its provider, which the
 * module expects to be the addonCatalog one, and passes it through provideAddonApi to
 * NetworkModule.INSTANCE. Nothing is cached, so every get() yields a new proxy.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.AddonApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAddonApiFactory implements Factory<AddonApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAddonApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AddonApi get() {
    return provideAddonApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAddonApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAddonApiFactory(retrofitProvider);
  }

  public static AddonApi provideAddonApi(Retrofit retrofit) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException at the
    // injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAddonApi(retrofit));
  }
}
