/*
 * Supplies the mdbList OkHttpClient by passing the provider's base client to
 * NetworkModule.INSTANCE. The module copies it with newBuilder and no changes, so the copy keeps
 * the base cache, the 15 s connect timeout and the 30 s read timeout.
 */
package com.valvorio.tv.core.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideMDBListOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NetworkModule_ProvideMDBListOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call produces another copy, since nothing is cached in this factory.
    return provideMDBListOkHttpClient(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideMDBListOkHttpClientFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideMDBListOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideMDBListOkHttpClient(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMDBListOkHttpClient(okHttpClient));
  }
}
