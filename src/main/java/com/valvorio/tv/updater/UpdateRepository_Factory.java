/*
 * Builds UpdateRepository objects around a GitHubReleaseApi provider. create() wraps the provider,
 * and get() resolves the API and forwards it to newInstance(), which calls the constructor.
 */
package com.valvorio.tv.updater;

import com.valvorio.tv.data.remote.api.GitHubReleaseApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateRepository_Factory implements Factory<UpdateRepository> {
  private final Provider<GitHubReleaseApi> gitHubReleaseApiProvider;

  private UpdateRepository_Factory(Provider<GitHubReleaseApi> gitHubReleaseApiProvider) {
    this.gitHubReleaseApiProvider = gitHubReleaseApiProvider;
  }

  @Override
  public UpdateRepository get() {
    // Each call does one provider lookup and builds one new repository; nothing is cached here.
    return newInstance(gitHubReleaseApiProvider.get());
  }

  public static UpdateRepository_Factory create(
      Provider<GitHubReleaseApi> gitHubReleaseApiProvider) {
    return new UpdateRepository_Factory(gitHubReleaseApiProvider);
  }

  /**
   * Can be called directly when a GitHubReleaseApi instance is already at hand.
   */
  public static UpdateRepository newInstance(GitHubReleaseApi gitHubReleaseApi) {
    return new UpdateRepository(gitHubReleaseApi);
  }
}
