/*
 * Supplies the aniSkip Retrofit, built on the unqualified base OkHttpClient and the shared Moshi,
 * so these calls keep the base 30 s read timeout and HTTP cache. get() resolves both providers and
 * delegates to NetworkModule.INSTANCE through provideAniSkipRetrofit.
 */
package com.valvorio.tv.core.di;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAniSkipRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private NetworkModule_ProvideAniSkipRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // The client is resolved before Moshi. Every call yields a new Retrofit, and a null from the
    // module becomes a NullPointerException.
    return provideAniSkipRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideAniSkipRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideAniSkipRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideAniSkipRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAniSkipRetrofit(okHttpClient, moshi));
  }
}
