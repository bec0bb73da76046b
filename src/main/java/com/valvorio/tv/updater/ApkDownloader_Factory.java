/*
 * Builds ApkDownloader objects from an OkHttpClient provider. create() wraps the provider, and
 * each get() asks it for a client and passes that client to newInstance(), which constructs a new
 * downloader.
 */
package com.valvorio.tv.updater;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ApkDownloader_Factory implements Factory<ApkDownloader> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private ApkDownloader_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApkDownloader get() {
    // Produces a fresh ApkDownloader on each call, each one getting whatever client the provider
    // returns at that moment.
    return newInstance(okHttpClientProvider.get());
  }

  public static ApkDownloader_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new ApkDownloader_Factory(okHttpClientProvider);
  }

  public static ApkDownloader newInstance(OkHttpClient okHttpClient) {
    return new ApkDownloader(okHttpClient);
  }
}
