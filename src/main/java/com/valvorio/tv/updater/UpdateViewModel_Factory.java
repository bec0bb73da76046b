/*
 * Builds UpdateViewModel from four providers: the context, the update repository, the update
 * preferences and the APK downloader. create() stores them, and get() resolves each one once, in
 * that order. It passes the results to newInstance(), which calls the constructor, so each call
 * produces a separate view model.
 */
package com.valvorio.tv.updater;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  /**
   * The four provider fields match the constructor's parameters one-to-one. Adding a dependency
   * means updating the constructor, create(), get() and newInstance() together.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UpdateRepository> updateRepositoryProvider;

  private final Provider<UpdatePreferences> updatePreferencesProvider;

  private final Provider<ApkDownloader> apkDownloaderProvider;

  private UpdateViewModel_Factory(Provider<Context> contextProvider,
      Provider<UpdateRepository> updateRepositoryProvider,
      Provider<UpdatePreferences> updatePreferencesProvider,
      Provider<ApkDownloader> apkDownloaderProvider) {
    this.contextProvider = contextProvider;
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.updatePreferencesProvider = updatePreferencesProvider;
    this.apkDownloaderProvider = apkDownloaderProvider;
  }

  @Override
  public UpdateViewModel get() {
    // The argument order here must match newInstance(). A provider that throws stops construction
    // before the view model exists.
    return newInstance(contextProvider.get(), updateRepositoryProvider.get(), updatePreferencesProvider.get(), apkDownloaderProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UpdateRepository> updateRepositoryProvider,
      Provider<UpdatePreferences> updatePreferencesProvider,
      Provider<ApkDownloader> apkDownloaderProvider) {
    return new UpdateViewModel_Factory(contextProvider, updateRepositoryProvider, updatePreferencesProvider, apkDownloaderProvider);
  }

  public static UpdateViewModel newInstance(Context context, UpdateRepository updateRepository,
      UpdatePreferences updatePreferences, ApkDownloader apkDownloader) {
    return new UpdateViewModel(context, updateRepository, updatePreferences, apkDownloader);
  }
}
