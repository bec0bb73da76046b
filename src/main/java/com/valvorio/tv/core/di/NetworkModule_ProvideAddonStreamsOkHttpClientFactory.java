/*
 * Supplies the addonStreams OkHttpClient by handing the provider's base client to
 * NetworkModule.INSTANCE, which copies it with a 60 s read timeout.
 */
package com.valvorio.tv.core.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAddonStreamsOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NetworkModule_ProvideAddonStreamsOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is memoised here, so each call derives another client from the base one.
    return provideAddonStreamsOkHttpClient(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideAddonStreamsOkHttpClientFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideAddonStreamsOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideAddonStreamsOkHttpClient(OkHttpClient okHttpClient) {
    // A null from the module surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAddonStreamsOkHttpClient(okHttpClient));
  }
}
