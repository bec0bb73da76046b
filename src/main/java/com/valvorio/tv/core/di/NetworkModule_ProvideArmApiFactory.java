/*
 * Supplies ArmApi. get() fetches a Retrofit from its provider, which the module expects to be the
 * arm one, and NetworkModule.INSTANCE creates the ArmApi proxy on it. No instance is kept, so each
 * get() builds another proxy, and a null result throws NullPointerException.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.ArmApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideArmApiFactory implements Factory<ArmApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideArmApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArmApi get() {
    return provideArmApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideArmApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideArmApiFactory(retrofitProvider);
  }

  public static ArmApi provideArmApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideArmApi(retrofit));
  }
}
