/*
 * Supplies GitHubReleaseApi. get() resolves a Retrofit, which the module expects to be the gitHub
 * one, and the static provideGitHubReleaseApi hands it to NetworkModule.INSTANCE to create the
 * interface. checkNotNullFromProvides turns a null from the module into NullPointerException, and
 * every get() returns a fresh proxy.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.GitHubReleaseApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideGitHubReleaseApiFactory implements Factory<GitHubReleaseApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideGitHubReleaseApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GitHubReleaseApi get() {
    return provideGitHubReleaseApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideGitHubReleaseApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGitHubReleaseApiFactory(retrofitProvider);
  }

  public static GitHubReleaseApi provideGitHubReleaseApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGitHubReleaseApi(retrofit));
  }
}
