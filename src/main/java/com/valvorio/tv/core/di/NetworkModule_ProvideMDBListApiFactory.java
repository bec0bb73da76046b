/*
 * Supplies MDBListApi. get() takes the Retrofit its provider yields, which the module expects to
 * be the mdbList one on the unchanged base-client copy, and NetworkModule.INSTANCE creates the
 * proxy from it. Each get() makes a new proxy, and a null from the module throws
 * NullPointerException.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.MDBListApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideMDBListApiFactory implements Factory<MDBListApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideMDBListApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MDBListApi get() {
    return provideMDBListApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMDBListApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMDBListApiFactory(retrofitProvider);
  }

  public static MDBListApi provideMDBListApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMDBListApi(retrofit));
  }
}
