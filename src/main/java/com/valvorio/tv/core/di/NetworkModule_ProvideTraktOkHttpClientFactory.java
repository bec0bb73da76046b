/*
 * Supplies the OkHttpClient for Trakt by handing another OkHttpClient, taken from its provider, to
 * NetworkModule's provideTraktOkHttpClient; a null result fails. The client it takes and the one
 * it returns have the same type. The component must therefore bind them apart, or this binding
 * would depend on itself.
 */
package com.valvorio.tv.core.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideTraktOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NetworkModule_ProvideTraktOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    // The base client is fetched on every call, so each result comes from a fresh module call.
    return provideTraktOkHttpClient(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideTraktOkHttpClientFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideTraktOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideTraktOkHttpClient(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTraktOkHttpClient(okHttpClient));
  }
}
