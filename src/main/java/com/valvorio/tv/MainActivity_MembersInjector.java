/*
 * Copies six dependencies into MainActivity's fields. create() keeps one Provider per field;
 * injectMembers() calls get() on each provider once per call and passes the result to a static
 * setter that assigns the field directly. The setters are public and static, so a value that is
 * already at hand can be set without an injector instance. Direct assignment works because a
 * Kotlin lateinit var exposes its backing field with the setter's visibility, which is public
 * here.
 */
package com.valvorio.tv;

import com.valvorio.tv.core.auth.AuthManager;
import com.valvorio.tv.core.sync.StartupSyncService;
import com.valvorio.tv.data.local.AppOnboardingDataStore;
import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.ThemeDataStore;
import com.valvorio.tv.data.repository.TraktProgressService;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Sets MainActivity's six injected fields, in declaration order.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * One provider per injected field, in the order MainActivity declares them.
   */
  private final Provider<ThemeDataStore> themeDataStoreProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<TraktProgressService> traktProgressServiceProvider;

  private final Provider<StartupSyncService> startupSyncServiceProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<AppOnboardingDataStore> appOnboardingDataStoreProvider;

  /**
   * Private: instances come only from create().
   */
  private MainActivity_MembersInjector(Provider<ThemeDataStore> themeDataStoreProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<StartupSyncService> startupSyncServiceProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<AppOnboardingDataStore> appOnboardingDataStoreProvider) {
    this.themeDataStoreProvider = themeDataStoreProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.traktProgressServiceProvider = traktProgressServiceProvider;
    this.startupSyncServiceProvider = startupSyncServiceProvider;
    this.authManagerProvider = authManagerProvider;
    this.appOnboardingDataStoreProvider = appOnboardingDataStoreProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<ThemeDataStore> themeDataStoreProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<StartupSyncService> startupSyncServiceProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<AppOnboardingDataStore> appOnboardingDataStoreProvider) {
    return new MainActivity_MembersInjector(themeDataStoreProvider, layoutPreferenceDataStoreProvider, traktProgressServiceProvider, startupSyncServiceProvider, authManagerProvider, appOnboardingDataStoreProvider);
  }

  /**
   * Each provider is asked once per call; calling this again on the same activity replaces all six
   * fields with whatever the providers return at that point.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectThemeDataStore(instance, themeDataStoreProvider.get());
    injectLayoutPreferenceDataStore(instance, layoutPreferenceDataStoreProvider.get());
    injectTraktProgressService(instance, traktProgressServiceProvider.get());
    injectStartupSyncService(instance, startupSyncServiceProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectAppOnboardingDataStore(instance, appOnboardingDataStoreProvider.get());
  }

  /**
   * Sets this one field and leaves the others as they are.
   */
  public static void injectThemeDataStore(MainActivity instance, ThemeDataStore themeDataStore) {
    instance.themeDataStore = themeDataStore;
  }

  public static void injectLayoutPreferenceDataStore(MainActivity instance,
      LayoutPreferenceDataStore layoutPreferenceDataStore) {
    instance.layoutPreferenceDataStore = layoutPreferenceDataStore;
  }

  public static void injectTraktProgressService(MainActivity instance,
      TraktProgressService traktProgressService) {
    instance.traktProgressService = traktProgressService;
  }

  public static void injectStartupSyncService(MainActivity instance,
      StartupSyncService startupSyncService) {
    instance.startupSyncService = startupSyncService;
  }

  public static void injectAuthManager(MainActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectAppOnboardingDataStore(MainActivity instance,
      AppOnboardingDataStore appOnboardingDataStore) {
    instance.appOnboardingDataStore = appOnboardingDataStore;
  }
}
