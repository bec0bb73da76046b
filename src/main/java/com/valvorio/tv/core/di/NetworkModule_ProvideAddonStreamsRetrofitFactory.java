/*
 * Supplies the addonStreams Retrofit. get() resolves the client provider, then the Moshi provider,
 * and passes both through provideAddonStreamsRetrofit to NetworkModule.INSTANCE, which builds a
 * Retrofit on the addon base URL with a Moshi converter.
 */
package com.valvorio.tv.core.di;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAddonStreamsRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private NetworkModule_ProvideAddonStreamsRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so if the client provider throws, Moshi is never
    // requested. Each call builds a new Retrofit.
    return provideAddonStreamsRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideAddonStreamsRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideAddonStreamsRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideAddonStreamsRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAddonStreamsRetrofit(okHttpClient, moshi));
  }
}
