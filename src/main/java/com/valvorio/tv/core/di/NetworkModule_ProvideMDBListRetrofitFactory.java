/*
 * Supplies the Retrofit made by NetworkModule's provideMDBListRetrofit to Dagger. get() takes an
 * OkHttpClient and a Moshi from the providers given to create and passes them to the static
 * provideMDBListRetrofit, which throws if the module returns null. That static method also lets a
 * component call the module without building this factory.
 */
package com.valvorio.tv.core.di;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideMDBListRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private NetworkModule_ProvideMDBListRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are asked again on every call, and this factory keeps nothing.
    return provideMDBListRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideMDBListRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMDBListRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideMDBListRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMDBListRetrofit(okHttpClient, moshi));
  }
}
