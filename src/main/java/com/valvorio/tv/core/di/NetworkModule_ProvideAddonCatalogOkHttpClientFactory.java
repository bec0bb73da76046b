/*
 * Supplies the addonCatalog OkHttpClient. get() resolves the base client from its provider and
 * hands it to NetworkModule.INSTANCE, which derives a copy with a 20 s read timeout. Each get()
 * derives a fresh copy that shares the base client's connection pool and cache, and a null from
 * the module throws NullPointerException.
 */
package com.valvorio.tv.core.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAddonCatalogOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NetworkModule_ProvideAddonCatalogOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideAddonCatalogOkHttpClient(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideAddonCatalogOkHttpClientFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideAddonCatalogOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideAddonCatalogOkHttpClient(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAddonCatalogOkHttpClient(okHttpClient));
  }
}
