/*
 * Supplies the introDb Retrofit on ServiceEndpoints.introDb, using the base OkHttpClient and the
 * shared Moshi that get() resolves in that order.
 */
package com.valvorio.tv.core.di;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideIntroDbRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private NetworkModule_ProvideIntroDbRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // Each call returns a new Retrofit. If the client provider throws, Moshi is not resolved, and
    // a null from NetworkModule.INSTANCE throws NullPointerException.
    return provideIntroDbRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideIntroDbRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideIntroDbRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideIntroDbRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideIntroDbRetrofit(okHttpClient, moshi));
  }
}
