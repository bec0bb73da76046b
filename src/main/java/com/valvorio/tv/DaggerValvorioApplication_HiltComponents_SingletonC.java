/*
 * Builds and wires the app's object graph. A builder takes the application-context module and
 * creates one singleton component, whose providers create each shared object on first request and
 * return that same object afterwards. Child components for retained activities, activities,
 * fragments, views, services and ViewModels hold references to their parents and read singleton
 * objects through the parent's provider fields. Each provider is a small switching object carrying
 * an integer id; its get() picks the constructor or module factory for that id and pulls every
 * dependency through other providers only at call time. The singleton constructor assigns all
 * provider fields before anything can call get(), and the ViewModel providers build a new
 * ViewModel on every call.
 */
package com.valvorio.tv;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.valvorio.tv.core.auth.AuthManager;
import com.valvorio.tv.core.di.NetworkModule_ProvideAddonApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAddonCatalogOkHttpClientFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAddonStreamsApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAddonStreamsOkHttpClientFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAddonStreamsRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAniSkipApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAniSkipRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAnimeSkipApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideAnimeSkipGqlRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideArmApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideArmRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideGitHubReleaseApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideGitHubRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideIntroDbApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideIntroDbRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideMDBListApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideMDBListOkHttpClientFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideMDBListRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideMoshiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideOkHttpClientFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideRpdbApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideRpdbRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTmdbApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTmdbRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTopPostersApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTopPostersRetrofitFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTraktApiFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTraktOkHttpClientFactory;
import com.valvorio.tv.core.di.NetworkModule_ProvideTraktRetrofitFactory;
import com.valvorio.tv.core.di.SupabaseModule_ProvideSupabaseAuthFactory;
import com.valvorio.tv.core.di.SupabaseModule_ProvideSupabaseClientFactory;
import com.valvorio.tv.core.di.SupabaseModule_ProvideSupabasePostgrestFactory;
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver;
import com.valvorio.tv.core.sync.AccountSettingsSyncService;
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier;
import com.valvorio.tv.core.sync.AddonSyncService;
import com.valvorio.tv.core.sync.StartupSyncService;
import com.valvorio.tv.core.tmdb.TmdbMetadataService;
import com.valvorio.tv.core.tmdb.TmdbService;
import com.valvorio.tv.data.local.AddonPreferences;
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore;
import com.valvorio.tv.data.local.AppOnboardingDataStore;
import com.valvorio.tv.data.local.DebugSettingsDataStore;
import com.valvorio.tv.data.local.GeminiSettingsDataStore;
import com.valvorio.tv.data.local.HomeCatalogSnapshotStore;
import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.MDBListDiscoverySnapshotStore;
import com.valvorio.tv.data.local.MDBListSettingsDataStore;
import com.valvorio.tv.data.local.PlayerSettingsDataStore;
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore;
import com.valvorio.tv.data.local.StreamLinkCacheDataStore;
import com.valvorio.tv.data.local.ThemeDataStore;
import com.valvorio.tv.data.local.TmdbSettingsDataStore;
import com.valvorio.tv.data.local.TraktAuthDataStore;
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore;
import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.local.WatchProgressPreferences;
import com.valvorio.tv.data.remote.api.AddonApi;
import com.valvorio.tv.data.remote.api.AniSkipApi;
import com.valvorio.tv.data.remote.api.AnimeSkipApi;
import com.valvorio.tv.data.remote.api.ArmApi;
import com.valvorio.tv.data.remote.api.GitHubReleaseApi;
import com.valvorio.tv.data.remote.api.IntroDbApi;
import com.valvorio.tv.data.remote.api.MDBListApi;
import com.valvorio.tv.data.remote.api.RpdbApi;
import com.valvorio.tv.data.remote.api.TmdbApi;
import com.valvorio.tv.data.remote.api.TopPostersApi;
import com.valvorio.tv.data.remote.api.TraktApi;
import com.valvorio.tv.data.repository.AddonRepositoryImpl;
import com.valvorio.tv.data.repository.CatalogRepositoryImpl;
import com.valvorio.tv.data.repository.GeminiSubtitleTranslationService;
import com.valvorio.tv.data.repository.LibraryRepositoryImpl;
import com.valvorio.tv.data.repository.MDBListDiscoveryService;
import com.valvorio.tv.data.repository.MDBListRepository;
import com.valvorio.tv.data.repository.MetaRepositoryImpl;
import com.valvorio.tv.data.repository.SkipIntroRepository;
import com.valvorio.tv.data.repository.StreamRepositoryImpl;
import com.valvorio.tv.data.repository.SubtitleRepositoryImpl;
import com.valvorio.tv.data.repository.SyncRepositoryImpl;
import com.valvorio.tv.data.repository.TraktAuthService;
import com.valvorio.tv.data.repository.TraktDiscoveryService;
import com.valvorio.tv.data.repository.TraktLibraryService;
import com.valvorio.tv.data.repository.TraktProgressService;
import com.valvorio.tv.data.repository.TraktScrobbleService;
import com.valvorio.tv.data.repository.WatchProgressRepositoryImpl;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.StreamRepository;
import com.valvorio.tv.domain.repository.SubtitleRepository;
import com.valvorio.tv.ui.screens.account.AccountViewModel;
import com.valvorio.tv.ui.screens.account.AccountViewModel_HiltModules;
import com.valvorio.tv.ui.screens.account.AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.account.AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.addon.AddonManagerViewModel;
import com.valvorio.tv.ui.screens.addon.AddonManagerViewModel_HiltModules;
import com.valvorio.tv.ui.screens.addon.AddonManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.addon.AddonManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel;
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel_HiltModules;
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.cast.CastDetailViewModel;
import com.valvorio.tv.ui.screens.cast.CastDetailViewModel_HiltModules;
import com.valvorio.tv.ui.screens.cast.CastDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.cast.CastDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel;
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.home.HomeViewModel;
import com.valvorio.tv.ui.screens.home.HomeViewModel_HiltModules;
import com.valvorio.tv.ui.screens.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.library.LibraryViewModel;
import com.valvorio.tv.ui.screens.library.LibraryViewModel_HiltModules;
import com.valvorio.tv.ui.screens.library.LibraryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.library.LibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.player.PlayerViewModel;
import com.valvorio.tv.ui.screens.player.PlayerViewModel_HiltModules;
import com.valvorio.tv.ui.screens.player.PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.player.PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.search.SearchViewModel;
import com.valvorio.tv.ui.screens.search.SearchViewModel_HiltModules;
import com.valvorio.tv.ui.screens.search.SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.search.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.AnimeSkipSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.AnimeSkipSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.AnimeSkipSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.AnimeSkipSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.PlaybackSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.PlaybackSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.PlaybackSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.PlaybackSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.ThemeSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.ThemeSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.ThemeSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.ThemeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel;
import com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.TraktViewModel;
import com.valvorio.tv.ui.screens.settings.TraktViewModel_HiltModules;
import com.valvorio.tv.ui.screens.settings.TraktViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.settings.TraktViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.ui.screens.stream.StreamScreenViewModel;
import com.valvorio.tv.ui.screens.stream.StreamScreenViewModel_HiltModules;
import com.valvorio.tv.ui.screens.stream.StreamScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.ui.screens.stream.StreamScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valvorio.tv.updater.ApkDownloader;
import com.valvorio.tv.updater.UpdatePreferences;
import com.valvorio.tv.updater.UpdateRepository;
import com.valvorio.tv.updater.UpdateViewModel;
import com.valvorio.tv.updater.UpdateViewModel_HiltModules;
import com.valvorio.tv.updater.UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valvorio.tv.updater.UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.squareup.moshi.Moshi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;
import io.github.jan.supabase.auth.Auth;
import io.github.jan.supabase.postgrest.Postgrest;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds only the static builder entry point. The constructor is private and every nested type is
 * private, so callers reach the graph only through builder() and the interfaces the nested
 * implementations extend.
 */
public final class DaggerValvorioApplication_HiltComponents_SingletonC {
  private DaggerValvorioApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call. Builders share no state, so two separate build() calls
   * give two independent graphs, each with its own set of cached singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * The only input the singleton component needs. It stays null until the setter below runs, and
     * build() refuses to continue while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once with an exception, so a missing module is reported here rather than
     * later at build(). Returns this for chaining; calling the setter twice keeps the last module
     * passed.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws an exception naming ApplicationContextModule if the setter was never called.
     * Otherwise it constructs the singleton component, which assigns all of its provider fields
     * before returning but creates none of the bound objects yet.
     */
    public ValvorioApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Application-wide component. Each Provider field below is assigned once by the initialize
   * methods and afterwards only read. Fields wrapped in DoubleCheck hand back one instance per
   * component, so every screen, service and ViewModel that asks for such a type receives the same
   * DataStore, HTTP client, API or repository.
   */
  private static final class SingletonCImpl extends ValvorioApplication_HiltComponents.SingletonC {
    /**
     * Kept so that switch cases can obtain the application context on demand through
     * ApplicationContextModule_ProvideContextFactory; the context itself is never cached in a
     * field here.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to every SwitchingProvider, which reaches the sibling provider fields
     * through it when its get() runs.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Backs both the Auth provider (id 2) and the Postgrest provider (id 4), so those two objects
     * are derived from one shared client instance.
     */
    Provider<SupabaseClient> provideSupabaseClientProvider;

    Provider<Auth> provideSupabaseAuthProvider;

    Provider<Postgrest> provideSupabasePostgrestProvider;

    /**
     * Base HTTP client (id 5). The catalog, Trakt, MDBList and addon-streams clients are each
     * built from it, and most Retrofit instances plus AuthManager, the subtitle translation
     * service and ApkDownloader take it directly.
     */
    Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Built from Supabase Auth, Postgrest and the base HTTP client. Sync services, repositories,
     * several ViewModels and MainActivity all read this one memoized instance.
     */
    Provider<AuthManager> authManagerProvider;

    Provider<ThemeDataStore> themeDataStoreProvider;

    Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

    Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider;

    Provider<MDBListSettingsDataStore> mDBListSettingsDataStoreProvider;

    Provider<AnimeSkipSettingsDataStore> animeSkipSettingsDataStoreProvider;

    Provider<GeminiSettingsDataStore> geminiSettingsDataStoreProvider;

    Provider<PosterRatingsSettingsDataStore> posterRatingsSettingsDataStoreProvider;

    Provider<TraktAuthDataStore> traktAuthDataStoreProvider;

    Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

    Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider;

    Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider;

    /**
     * Depends on AuthManager, Postgrest, eleven local settings stores and the context. Its first
     * get() therefore creates whichever of those objects do not exist yet.
     */
    Provider<AccountSettingsSyncService> accountSettingsSyncServiceProvider;

    /**
     * Retrofit for addon catalog calls (id 19), combining the catalog HTTP client with the shared
     * Moshi instance.
     */
    Provider<Retrofit> provideRetrofitProvider;

    /**
     * AddonApi built on the catalog Retrofit (id 18). provideAddonStreamsApiProvider holds a
     * second, distinct AddonApi built on the streams Retrofit, so the two must not be swapped when
     * wiring consumers.
     */
    Provider<AddonApi> provideAddonApiProvider;

    Provider<AddonPreferences> addonPreferencesProvider;

    Provider<AddonSyncService> addonSyncServiceProvider;

    /**
     * Created with no arguments (id 24). One instance is shared by StartupSyncService,
     * AccountViewModel and HomeViewModel, because each of them reads this memoized field.
     */
    Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider;

    /**
     * Id 0. Reading it first, as injectValvorioApplication2 does, builds AuthManager,
     * AccountSettingsSyncService with its stores, a new AddonRepositoryImpl and the refresh
     * notifier.
     */
    Provider<StartupSyncService> startupSyncServiceProvider;

    Provider<TraktProgressService> traktProgressServiceProvider;

    Provider<TraktApi> provideTraktApiProvider;

    Provider<TraktAuthService> traktAuthServiceProvider;

    Provider<MetaRepositoryImpl> metaRepositoryImplProvider;

    Provider<PosterRatingsUrlResolver> posterRatingsUrlResolverProvider;

    /**
     * Unlike almost every other field, this is a bare SwitchingProvider with no DoubleCheck, so
     * each get() on it builds a new AddonRepositoryImpl. Code that needs the shared repository
     * reads bindAddonRepositoryProvider instead.
     */
    Provider<AddonRepositoryImpl> addonRepositoryImplProvider;

    /**
     * Memoizing wrapper around addonRepositoryImplProvider. Its first get() creates the one
     * AddonRepository used by MetaRepositoryImpl, StreamRepositoryImpl and the ViewModels that
     * take an AddonRepository.
     */
    Provider<AddonRepository> bindAddonRepositoryProvider;

    Provider<AppOnboardingDataStore> appOnboardingDataStoreProvider;

    Provider<SyncRepositoryImpl> syncRepositoryImplProvider;

    Provider<AnimeSkipApi> provideAnimeSkipApiProvider;

    Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

    Provider<TraktDiscoveryService> traktDiscoveryServiceProvider;

    Provider<MDBListDiscoveryService> mDBListDiscoveryServiceProvider;

    Provider<CatalogRepositoryImpl> catalogRepositoryImplProvider;

    Provider<WatchProgressRepositoryImpl> watchProgressRepositoryImplProvider;

    Provider<LibraryRepositoryImpl> libraryRepositoryImplProvider;

    Provider<TmdbService> tmdbServiceProvider;

    Provider<MDBListRepository> mDBListRepositoryProvider;

    /**
     * Bare provider for case 56; as with the addon repository, sharing comes only from the wrapper
     * in the next field.
     */
    Provider<StreamRepositoryImpl> streamRepositoryImplProvider;

    /**
     * Memoized StreamRepository, read by PlayerViewModel and StreamScreenViewModel, which
     * therefore share one stream repository.
     */
    Provider<StreamRepository> bindStreamRepositoryProvider;

    /**
     * Bare provider for case 60, wrapped by the next field for sharing.
     */
    Provider<SubtitleRepositoryImpl> subtitleRepositoryImplProvider;

    /**
     * Memoized SubtitleRepository; PlayerViewModel is its only reader in this component.
     */
    Provider<SubtitleRepository> bindSubtitleRepositoryProvider;

    Provider<SkipIntroRepository> skipIntroRepositoryProvider;

    Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider;

    Provider<GeminiSubtitleTranslationService> geminiSubtitleTranslationServiceProvider;

    /**
     * Read only by PosterRatingsSettingsViewModel, together with the TopPosters API in the next
     * field.
     */
    Provider<RpdbApi> provideRpdbApiProvider;

    Provider<TopPostersApi> provideTopPostersApiProvider;

    Provider<UpdateRepository> updateRepositoryProvider;

    Provider<UpdatePreferences> updatePreferencesProvider;

    Provider<ApkDownloader> apkDownloaderProvider;

    /**
     * Derived from the base client (id 20) and used only by the catalog Retrofit at id 19.
     */
    Provider<OkHttpClient> provideAddonCatalogOkHttpClientProvider;

    /**
     * One Moshi instance (id 21), passed to all twelve Retrofit providers, so every API in the
     * graph shares the same JSON adapters.
     */
    Provider<Moshi> provideMoshiProvider;

    /**
     * Derived from the base client (id 28) and used only by the Trakt Retrofit at id 27.
     */
    Provider<OkHttpClient> provideTraktOkHttpClientProvider;

    Provider<Retrofit> provideTraktRetrofitProvider;

    Provider<Retrofit> provideAnimeSkipGqlRetrofitProvider;

    Provider<Retrofit> provideTmdbRetrofitProvider;

    Provider<TmdbApi> provideTmdbApiProvider;

    /**
     * Context-only store read by TraktDiscoveryService; the MDBList discovery store at id 46 plays
     * the same role for MDBListDiscoveryService.
     */
    Provider<TraktDiscoverySnapshotStore> traktDiscoverySnapshotStoreProvider;

    Provider<OkHttpClient> provideMDBListOkHttpClientProvider;

    Provider<Retrofit> provideMDBListRetrofitProvider;

    Provider<MDBListApi> provideMDBListApiProvider;

    Provider<MDBListDiscoverySnapshotStore> mDBListDiscoverySnapshotStoreProvider;

    Provider<WatchProgressPreferences> watchProgressPreferencesProvider;

    Provider<TraktLibraryService> traktLibraryServiceProvider;

    Provider<TraktScrobbleService> traktScrobbleServiceProvider;

    Provider<HomeCatalogSnapshotStore> homeCatalogSnapshotStoreProvider;

    /**
     * Derived from the base client (id 59). It is used both to build the streams Retrofit and
     * passed directly to StreamRepositoryImpl, so both paths share one client.
     */
    Provider<OkHttpClient> provideAddonStreamsOkHttpClientProvider;

    Provider<Retrofit> provideAddonStreamsRetrofitProvider;

    Provider<AddonApi> provideAddonStreamsApiProvider;

    Provider<Retrofit> provideIntroDbRetrofitProvider;

    Provider<IntroDbApi> provideIntroDbApiProvider;

    Provider<Retrofit> provideAniSkipRetrofitProvider;

    Provider<AniSkipApi> provideAniSkipApiProvider;

    Provider<Retrofit> provideArmRetrofitProvider;

    Provider<ArmApi> provideArmApiProvider;

    Provider<Retrofit> provideRpdbRetrofitProvider;

    Provider<Retrofit> provideTopPostersRetrofitProvider;

    Provider<Retrofit> provideGitHubRetrofitProvider;

    Provider<GitHubReleaseApi> provideGitHubReleaseApiProvider;

    /**
     * The four initialize calls only create provider objects and never call get(), so no bound
     * object is built during construction. Order between statements matters only where a
     * DoubleCheck wraps another field, which must already be assigned at that moment.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);

    }

    /**
     * Builds a new AddonRepositoryImpl on every call, with the same arguments as switch case 31.
     * Its dependencies are memoized singletons, but the repository object itself is never the one
     * behind bindAddonRepositoryProvider. StartupSyncService, SubtitleRepositoryImpl and
     * AccountViewModel each receive an instance from here.
     */
    AddonRepositoryImpl addonRepositoryImpl() {
      return new AddonRepositoryImpl(provideAddonApiProvider.get(), addonPreferencesProvider.get(), addonSyncServiceProvider.get(), authManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck calls the wrapped SwitchingProvider at most once and caches the result, using
      // double-checked locking so two threads racing on the first get() still see one instance.
      // Assignment order here does not follow id order, because no dependency is resolved until
      // get() runs.
      this.provideSupabaseClientProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseClient>(singletonCImpl, 3));
      this.provideSupabaseAuthProvider = DoubleCheck.provider(new SwitchingProvider<Auth>(singletonCImpl, 2));
      this.provideSupabasePostgrestProvider = DoubleCheck.provider(new SwitchingProvider<Postgrest>(singletonCImpl, 4));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.authManagerProvider = DoubleCheck.provider(new SwitchingProvider<AuthManager>(singletonCImpl, 1));
      this.themeDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<ThemeDataStore>(singletonCImpl, 7));
      this.layoutPreferenceDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<LayoutPreferenceDataStore>(singletonCImpl, 8));
      this.tmdbSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<TmdbSettingsDataStore>(singletonCImpl, 9));
      this.mDBListSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<MDBListSettingsDataStore>(singletonCImpl, 10));
      this.animeSkipSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<AnimeSkipSettingsDataStore>(singletonCImpl, 11));
      this.geminiSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<GeminiSettingsDataStore>(singletonCImpl, 12));
      this.posterRatingsSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<PosterRatingsSettingsDataStore>(singletonCImpl, 13));
      this.traktAuthDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<TraktAuthDataStore>(singletonCImpl, 14));
      this.traktSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<TraktSettingsDataStore>(singletonCImpl, 15));
      this.debugSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DebugSettingsDataStore>(singletonCImpl, 16));
      this.playerSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<PlayerSettingsDataStore>(singletonCImpl, 17));
      // Placed after the eleven store providers it reads, though case 6 looks those fields up only
      // when first called, so the order within this method is not required for it.
      this.accountSettingsSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<AccountSettingsSyncService>(singletonCImpl, 6));
      this.provideAddonCatalogOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 20));
      this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 21));
      // Example chain: provideAddonApiProvider.get() runs case 18, which asks this provider, which
      // runs case 19; that pulls case 20 (the catalog client, which in turn pulls the base client
      // from case 5) and case 21 (Moshi). On a fresh component that one call creates and caches
      // five objects.
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 19));
      this.provideAddonApiProvider = DoubleCheck.provider(new SwitchingProvider<AddonApi>(singletonCImpl, 18));
      this.addonPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AddonPreferences>(singletonCImpl, 22));
      this.addonSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<AddonSyncService>(singletonCImpl, 23));
      this.accountSyncRefreshNotifierProvider = DoubleCheck.provider(new SwitchingProvider<AccountSyncRefreshNotifier>(singletonCImpl, 24));
      // Assigned last in this method. Its case also calls addonRepositoryImpl(), which reads only
      // providers assigned earlier in this same method: AddonApi, AddonPreferences,
      // AddonSyncService and AuthManager.
      this.startupSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<StartupSyncService>(singletonCImpl, 0));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      // Trakt stack: case 28 derives a client from the base client, case 27 wraps it and Moshi in
      // a Retrofit, and case 26 creates TraktApi from that Retrofit.
      this.provideTraktOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 28));
      this.provideTraktRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 27));
      this.provideTraktApiProvider = DoubleCheck.provider(new SwitchingProvider<TraktApi>(singletonCImpl, 26));
      // TraktAuthService combines TraktApi with the Trakt auth store; the progress, discovery,
      // library and scrobble services all receive this one memoized instance.
      this.traktAuthServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktAuthService>(singletonCImpl, 29));
      // No DoubleCheck here, so a get() on this field always constructs a new AddonRepositoryImpl
      // through case 31.
      this.addonRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 31);
      // Must stay after the previous line: DoubleCheck captures the value of
      // addonRepositoryImplProvider at this moment, so moving it earlier would hand it a null
      // delegate. The raw Provider cast lets the AddonRepositoryImpl provider stand in for the
      // AddonRepository interface type.
      this.bindAddonRepositoryProvider = DoubleCheck.provider((Provider) addonRepositoryImplProvider);
      this.posterRatingsUrlResolverProvider = DoubleCheck.provider(new SwitchingProvider<PosterRatingsUrlResolver>(singletonCImpl, 32));
      // MetaRepositoryImpl reads bindAddonRepositoryProvider rather than addonRepositoryImpl(), so
      // it works with the memoized shared AddonRepository.
      this.metaRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<MetaRepositoryImpl>(singletonCImpl, 30));
      // TraktProgressService (id 25) needs TraktApi, TraktAuthService, MetaRepositoryImpl and the
      // Trakt settings store. MainActivity injection requests it, so opening the activity builds
      // the Trakt stack and MetaRepositoryImpl if they do not exist yet.
      this.traktProgressServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktProgressService>(singletonCImpl, 25));
      this.appOnboardingDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<AppOnboardingDataStore>(singletonCImpl, 33));
      this.syncRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<SyncRepositoryImpl>(singletonCImpl, 34));
      // Retrofit for the AnimeSkip API; unlike the catalog, Trakt and MDBList stacks, it is built
      // on the base client directly rather than a derived client.
      this.provideAnimeSkipGqlRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 36));
      this.provideAnimeSkipApiProvider = DoubleCheck.provider(new SwitchingProvider<AnimeSkipApi>(singletonCImpl, 35));
      this.provideTmdbRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 39));
      this.provideTmdbApiProvider = DoubleCheck.provider(new SwitchingProvider<TmdbApi>(singletonCImpl, 38));
      // TmdbMetadataService (id 37) draws on TmdbApi, the poster URL resolver, the TMDB settings
      // store and the context; cast, home and details screens share it.
      this.tmdbMetadataServiceProvider = DoubleCheck.provider(new SwitchingProvider<TmdbMetadataService>(singletonCImpl, 37));
      this.traktDiscoverySnapshotStoreProvider = DoubleCheck.provider(new SwitchingProvider<TraktDiscoverySnapshotStore>(singletonCImpl, 41));
      this.traktDiscoveryServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktDiscoveryService>(singletonCImpl, 40));
      this.provideMDBListOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 45));
      this.provideMDBListRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 44));
      this.provideMDBListApiProvider = DoubleCheck.provider(new SwitchingProvider<MDBListApi>(singletonCImpl, 43));
      this.mDBListDiscoverySnapshotStoreProvider = DoubleCheck.provider(new SwitchingProvider<MDBListDiscoverySnapshotStore>(singletonCImpl, 46));
      // MDBList chain: case 45 derives a client from the base client, 44 builds the Retrofit, 43
      // the API, and 42 combines the API with settings, the poster resolver and the snapshot
      // store.
      this.mDBListDiscoveryServiceProvider = DoubleCheck.provider(new SwitchingProvider<MDBListDiscoveryService>(singletonCImpl, 42));
      this.catalogRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<CatalogRepositoryImpl>(singletonCImpl, 47));
      // Assigned at the end of this method while its only consumer, case 48, is assigned at the
      // start of initialize3; because case 48 reads it only inside get(), the split has no effect.
      this.watchProgressPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<WatchProgressPreferences>(singletonCImpl, 49));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      // WatchProgressRepositoryImpl combines local watch progress, the Trakt auth store,
      // TraktProgressService and MetaRepositoryImpl.
      this.watchProgressRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<WatchProgressRepositoryImpl>(singletonCImpl, 48));
      this.traktLibraryServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktLibraryService>(singletonCImpl, 51));
      this.libraryRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<LibraryRepositoryImpl>(singletonCImpl, 50));
      // TraktScrobbleService takes TraktProgressService as well as the API and auth service, so a
      // scrobble path shares the same progress service the activity receives.
      this.traktScrobbleServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktScrobbleService>(singletonCImpl, 52));
      this.tmdbServiceProvider = DoubleCheck.provider(new SwitchingProvider<TmdbService>(singletonCImpl, 53));
      this.homeCatalogSnapshotStoreProvider = DoubleCheck.provider(new SwitchingProvider<HomeCatalogSnapshotStore>(singletonCImpl, 54));
      // MDBListRepository reads tmdbServiceProvider, which is assigned two lines earlier but,
      // being lazy, could be assigned anywhere before the first get().
      this.mDBListRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MDBListRepository>(singletonCImpl, 55));
      this.provideAddonStreamsOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 59));
      this.provideAddonStreamsRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 58));
      this.provideAddonStreamsApiProvider = DoubleCheck.provider(new SwitchingProvider<AddonApi>(singletonCImpl, 57));
      // Bare provider; the wrapper on the next line must be created after this assignment for the
      // same reason as the addon repository pair.
      this.streamRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 56);
      this.bindStreamRepositoryProvider = DoubleCheck.provider((Provider) streamRepositoryImplProvider);
      // SubtitleRepositoryImpl is wrapped the same way, yet case 60 itself calls
      // addonRepositoryImpl(), so the subtitle repository holds its own AddonRepositoryImpl rather
      // than the shared one.
      this.subtitleRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 60);
      this.bindSubtitleRepositoryProvider = DoubleCheck.provider((Provider) subtitleRepositoryImplProvider);
      this.provideIntroDbRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 63));
      this.provideIntroDbApiProvider = DoubleCheck.provider(new SwitchingProvider<IntroDbApi>(singletonCImpl, 62));
      this.provideAniSkipRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 65));
      this.provideAniSkipApiProvider = DoubleCheck.provider(new SwitchingProvider<AniSkipApi>(singletonCImpl, 64));
      this.provideArmRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 67));
      this.provideArmApiProvider = DoubleCheck.provider(new SwitchingProvider<ArmApi>(singletonCImpl, 66));
      // SkipIntroRepository combines four skip-data APIs (IntroDb, AniSkip, AnimeSkip, Arm) with
      // the AnimeSkip settings store; the three Retrofits it reaches through them are all built on
      // the base client.
      this.skipIntroRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SkipIntroRepository>(singletonCImpl, 61));
      this.streamLinkCacheDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<StreamLinkCacheDataStore>(singletonCImpl, 68));
      // Takes the context and the base client directly, with no Retrofit layer between them.
      this.geminiSubtitleTranslationServiceProvider = DoubleCheck.provider(new SwitchingProvider<GeminiSubtitleTranslationService>(singletonCImpl, 69));
      this.provideRpdbRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 71));
      this.provideRpdbApiProvider = DoubleCheck.provider(new SwitchingProvider<RpdbApi>(singletonCImpl, 70));
    }

    @SuppressWarnings("unchecked")
    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      // TopPosters chain: case 73 builds a Retrofit on the base client, and case 72 creates the
      // API from it.
      this.provideTopPostersRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 73));
      this.provideTopPostersApiProvider = DoubleCheck.provider(new SwitchingProvider<TopPostersApi>(singletonCImpl, 72));
      this.provideGitHubRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 76));
      // Release chain: case 76 builds a Retrofit on the base client, case 75 creates the release
      // API, and case 74 wraps it in UpdateRepository.
      this.provideGitHubReleaseApiProvider = DoubleCheck.provider(new SwitchingProvider<GitHubReleaseApi>(singletonCImpl, 75));
      this.updateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UpdateRepository>(singletonCImpl, 74));
      this.updatePreferencesProvider = DoubleCheck.provider(new SwitchingProvider<UpdatePreferences>(singletonCImpl, 77));
      // ApkDownloader takes only the base client, so downloads share its connection settings with
      // the rest of the app.
      this.apkDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<ApkDownloader>(singletonCImpl, 78));
    }

    @Override
    public void injectValvorioApplication(ValvorioApplication valvorioApplication) {
      injectValvorioApplication2(valvorioApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * With a fresh component, this get() runs case 0, then case 1 (which runs 2, 3, 4 and 5), case
     * 6 with its eleven stores, addonRepositoryImpl() (cases 18 to 23) and case 24. Later requests
     * for any of those memoized types reuse the objects created here.
     */
    private ValvorioApplication injectValvorioApplication2(ValvorioApplication instance) {
      ValvorioApplication_MembersInjector.injectStartupSyncService(instance, startupSyncServiceProvider.get());
      return instance;
    }

    /**
     * One Provider implementation for all 79 singleton bindings; the id selects which switch case
     * runs. It keeps no created object itself, so each get() constructs anew, and sharing comes
     * only from the DoubleCheck wrappers placed around most instances.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Ranges from 0 to 78 in this component; a value outside that range reaches the default
       * branch and throws AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.valvorio.tv.core.sync.StartupSyncService 
          return (T) new StartupSyncService(singletonCImpl.authManagerProvider.get(), singletonCImpl.accountSettingsSyncServiceProvider.get(), singletonCImpl.addonRepositoryImpl(), singletonCImpl.accountSyncRefreshNotifierProvider.get());

          case 1: // com.valvorio.tv.core.auth.AuthManager 
          return (T) new AuthManager(singletonCImpl.provideSupabaseAuthProvider.get(), singletonCImpl.provideSupabasePostgrestProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

          case 2: // io.github.jan.supabase.auth.Auth 
          // Derives Auth from the memoized client at id 3, so this case runs case 3 first if the
          // client does not exist yet.
          return (T) SupabaseModule_ProvideSupabaseAuthFactory.provideSupabaseAuth(singletonCImpl.provideSupabaseClientProvider.get());

          case 3: // io.github.jan.supabase.SupabaseClient 
          // Takes the application context, whose storage keeps the session, and is built at most
          // once per component, since its provider is memoized.
          return (T) SupabaseModule_ProvideSupabaseClientFactory.provideSupabaseClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // io.github.jan.supabase.postgrest.Postgrest 
          // Derives Postgrest from the same memoized client as Auth, so both share one underlying
          // client object.
          return (T) SupabaseModule_ProvideSupabasePostgrestFactory.provideSupabasePostgrest(singletonCImpl.provideSupabaseClientProvider.get());

          case 5: // okhttp3.OkHttpClient 
          // Builds the base client from the application context only; every derived client passes
          // through this object.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.valvorio.tv.core.sync.AccountSettingsSyncService 
          // Every argument except the context is a memoized singleton, so this service works on
          // the same store instances that the settings ViewModels and MainActivity use.
          return (T) new AccountSettingsSyncService(singletonCImpl.authManagerProvider.get(), singletonCImpl.provideSupabasePostgrestProvider.get(), singletonCImpl.themeDataStoreProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), singletonCImpl.tmdbSettingsDataStoreProvider.get(), singletonCImpl.mDBListSettingsDataStoreProvider.get(), singletonCImpl.animeSkipSettingsDataStoreProvider.get(), singletonCImpl.geminiSettingsDataStoreProvider.get(), singletonCImpl.posterRatingsSettingsDataStoreProvider.get(), singletonCImpl.traktAuthDataStoreProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get(), singletonCImpl.debugSettingsDataStoreProvider.get(), singletonCImpl.playerSettingsDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // com.valvorio.tv.data.local.ThemeDataStore 
          // Cases 7 to 17, 22, 33, 41, 46, 49, 54, 68 and 77 each take only the application
          // context, so building any of them triggers no other provider.
          return (T) new ThemeDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.valvorio.tv.data.local.LayoutPreferenceDataStore 
          return (T) new LayoutPreferenceDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.valvorio.tv.data.local.TmdbSettingsDataStore 
          return (T) new TmdbSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // com.valvorio.tv.data.local.MDBListSettingsDataStore 
          return (T) new MDBListSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.valvorio.tv.data.local.AnimeSkipSettingsDataStore 
          return (T) new AnimeSkipSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.valvorio.tv.data.local.GeminiSettingsDataStore 
          return (T) new GeminiSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.valvorio.tv.data.local.PosterRatingsSettingsDataStore 
          return (T) new PosterRatingsSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.valvorio.tv.data.local.TraktAuthDataStore 
          return (T) new TraktAuthDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // com.valvorio.tv.data.local.TraktSettingsDataStore 
          return (T) new TraktSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.valvorio.tv.data.local.DebugSettingsDataStore 
          return (T) new DebugSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // com.valvorio.tv.data.local.PlayerSettingsDataStore 
          return (T) new PlayerSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // com.valvorio.tv.data.remote.api.AddonApi 
          // AddonApi for catalog traffic; CatalogRepositoryImpl, MetaRepositoryImpl,
          // SubtitleRepositoryImpl and addonRepositoryImpl() all read this one.
          return (T) NetworkModule_ProvideAddonApiFactory.provideAddonApi(singletonCImpl.provideRetrofitProvider.get());

          case 19: // retrofit2.Retrofit 
          // Combines the catalog client from id 20 with the shared Moshi from id 21.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideAddonCatalogOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 20: // okhttp3.OkHttpClient 
          // Takes the memoized base client as input, so the derived client is built from the same
          // base object as the other derived clients.
          return (T) NetworkModule_ProvideAddonCatalogOkHttpClientFactory.provideAddonCatalogOkHttpClient(singletonCImpl.provideOkHttpClientProvider.get());

          case 21: // com.squareup.moshi.Moshi 
          // Needs no input, so this is the only Retrofit-related case that reads no other
          // provider.
          return (T) NetworkModule_ProvideMoshiFactory.provideMoshi();

          case 22: // com.valvorio.tv.data.local.AddonPreferences 
          return (T) new AddonPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // com.valvorio.tv.core.sync.AddonSyncService 
          // Uses Postgrest, AuthManager and AddonPreferences; the same AddonPreferences instance
          // also reaches every AddonRepositoryImpl.
          return (T) new AddonSyncService(singletonCImpl.provideSupabasePostgrestProvider.get(), singletonCImpl.authManagerProvider.get(), singletonCImpl.addonPreferencesProvider.get());

          case 24: // com.valvorio.tv.core.sync.AccountSyncRefreshNotifier 
          // Takes no arguments; its sharing comes only from the memoized field that wraps this
          // case.
          return (T) new AccountSyncRefreshNotifier();

          case 25: // com.valvorio.tv.data.repository.TraktProgressService 
          // Reads metaRepositoryImplProvider, so the first progress-service request also builds
          // MetaRepositoryImpl and, through it, the shared AddonRepository.
          return (T) new TraktProgressService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthServiceProvider.get(), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get());

          case 26: // com.valvorio.tv.data.remote.api.TraktApi 
          return (T) NetworkModule_ProvideTraktApiFactory.provideTraktApi(singletonCImpl.provideTraktRetrofitProvider.get());

          case 27: // retrofit2.Retrofit 
          // Combines the Trakt client from id 28 with the shared Moshi.
          return (T) NetworkModule_ProvideTraktRetrofitFactory.provideTraktRetrofit(singletonCImpl.provideTraktOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 28: // okhttp3.OkHttpClient 
          // Input is the memoized base client, as with every derived client.
          return (T) NetworkModule_ProvideTraktOkHttpClientFactory.provideTraktOkHttpClient(singletonCImpl.provideOkHttpClientProvider.get());

          case 29: // com.valvorio.tv.data.repository.TraktAuthService 
          // Shares TraktApi with the other Trakt services, since both come from memoized fields.
          return (T) new TraktAuthService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthDataStoreProvider.get());

          case 30: // com.valvorio.tv.data.repository.MetaRepositoryImpl 
          // Reads the shared AddonRepository through bindAddonRepositoryProvider and the catalog
          // AddonApi, plus the poster resolver and the context.
          return (T) new MetaRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAddonApiProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.posterRatingsUrlResolverProvider.get());

          case 31: // com.valvorio.tv.data.repository.AddonRepositoryImpl 
          // Same construction as addonRepositoryImpl(). It is reached only through
          // addonRepositoryImplProvider, and so, in memoized form, through
          // bindAddonRepositoryProvider.
          return (T) new AddonRepositoryImpl(singletonCImpl.provideAddonApiProvider.get(), singletonCImpl.addonPreferencesProvider.get(), singletonCImpl.addonSyncServiceProvider.get(), singletonCImpl.authManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 32: // com.valvorio.tv.core.poster.PosterRatingsUrlResolver 
          // Resolver built from the poster-ratings settings store; catalog, metadata, Trakt and
          // MDBList services all share it.
          return (T) new PosterRatingsUrlResolver(singletonCImpl.posterRatingsSettingsDataStoreProvider.get());

          case 33: // com.valvorio.tv.data.local.AppOnboardingDataStore 
          return (T) new AppOnboardingDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // com.valvorio.tv.data.repository.SyncRepositoryImpl 
          // Needs only Postgrest and AuthManager; AccountViewModel is its only reader here.
          return (T) new SyncRepositoryImpl(singletonCImpl.provideSupabasePostgrestProvider.get(), singletonCImpl.authManagerProvider.get());

          case 35: // com.valvorio.tv.data.remote.api.AnimeSkipApi 
          // Built from the Retrofit at id 36, so this API uses the base client directly rather
          // than a derived one.
          return (T) NetworkModule_ProvideAnimeSkipApiFactory.provideAnimeSkipApi(singletonCImpl.provideAnimeSkipGqlRetrofitProvider.get());

          case 36: // retrofit2.Retrofit 
          // Combines the base client with Moshi; no derived client sits in between.
          return (T) NetworkModule_ProvideAnimeSkipGqlRetrofitFactory.provideAnimeSkipGqlRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 37: // com.valvorio.tv.core.tmdb.TmdbMetadataService 
          // Pulls TmdbApi (id 38), which in turn runs id 39 on first use.
          return (T) new TmdbMetadataService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.posterRatingsUrlResolverProvider.get(), singletonCImpl.tmdbSettingsDataStoreProvider.get());

          case 38: // com.valvorio.tv.data.remote.api.TmdbApi 
          // Built from the TMDB Retrofit at id 39; TmdbMetadataService, TmdbService and
          // TmdbSettingsViewModel share this API.
          return (T) NetworkModule_ProvideTmdbApiFactory.provideTmdbApi(singletonCImpl.provideTmdbRetrofitProvider.get());

          case 39: // retrofit2.Retrofit 
          // Uses the base client directly, the same way as the AnimeSkip, IntroDb, AniSkip, Arm,
          // RPDB, TopPosters and release Retrofits.
          return (T) NetworkModule_ProvideTmdbRetrofitFactory.provideTmdbRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 40: // com.valvorio.tv.data.repository.TraktDiscoveryService 
          // Takes six dependencies, among them its snapshot store and MetaRepositoryImpl, so the
          // first request can build the Trakt stack, the shared AddonRepository and the snapshot
          // store together.
          return (T) new TraktDiscoveryService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthServiceProvider.get(), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get(), singletonCImpl.posterRatingsUrlResolverProvider.get(), singletonCImpl.traktDiscoverySnapshotStoreProvider.get());

          case 41: // com.valvorio.tv.data.local.TraktDiscoverySnapshotStore 
          // Context-only store; TraktDiscoveryService is its only reader here.
          return (T) new TraktDiscoverySnapshotStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 42: // com.valvorio.tv.data.repository.MDBListDiscoveryService 
          // Takes four dependencies; the first request runs the MDBList chain through cases 43, 44
          // and 45, plus the snapshot store at 46.
          return (T) new MDBListDiscoveryService(singletonCImpl.provideMDBListApiProvider.get(), singletonCImpl.mDBListSettingsDataStoreProvider.get(), singletonCImpl.posterRatingsUrlResolverProvider.get(), singletonCImpl.mDBListDiscoverySnapshotStoreProvider.get());

          case 43: // com.valvorio.tv.data.remote.api.MDBListApi 
          // Built from the MDBList Retrofit; MDBListDiscoveryService, MDBListRepository and
          // MDBListSettingsViewModel share it.
          return (T) NetworkModule_ProvideMDBListApiFactory.provideMDBListApi(singletonCImpl.provideMDBListRetrofitProvider.get());

          case 44: // retrofit2.Retrofit 
          // Combines the MDBList client from id 45 with the shared Moshi.
          return (T) NetworkModule_ProvideMDBListRetrofitFactory.provideMDBListRetrofit(singletonCImpl.provideMDBListOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 45: // okhttp3.OkHttpClient 
          // Derived from the memoized base client.
          return (T) NetworkModule_ProvideMDBListOkHttpClientFactory.provideMDBListOkHttpClient(singletonCImpl.provideOkHttpClientProvider.get());

          case 46: // com.valvorio.tv.data.local.MDBListDiscoverySnapshotStore 
          // Context-only store read by MDBListDiscoveryService.
          return (T) new MDBListDiscoverySnapshotStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 47: // com.valvorio.tv.data.repository.CatalogRepositoryImpl 
          // Uses the catalog AddonApi (id 18), not the streams API, together with the poster
          // resolver.
          return (T) new CatalogRepositoryImpl(singletonCImpl.provideAddonApiProvider.get(), singletonCImpl.posterRatingsUrlResolverProvider.get());

          case 48: // com.valvorio.tv.data.repository.WatchProgressRepositoryImpl 
          // The first request runs case 49 for local progress and may build TraktProgressService
          // and MetaRepositoryImpl if they are missing.
          return (T) new WatchProgressRepositoryImpl(singletonCImpl.watchProgressPreferencesProvider.get(), singletonCImpl.traktAuthDataStoreProvider.get(), singletonCImpl.traktProgressServiceProvider.get(), singletonCImpl.metaRepositoryImplProvider.get());

          case 49: // com.valvorio.tv.data.local.WatchProgressPreferences 
          // Context-only store; WatchProgressRepositoryImpl is its only reader here.
          return (T) new WatchProgressPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 50: // com.valvorio.tv.data.repository.LibraryRepositoryImpl 
          // Takes the Trakt auth store and TraktLibraryService; the home, library and details
          // screens share this memoized repository.
          return (T) new LibraryRepositoryImpl(singletonCImpl.traktAuthDataStoreProvider.get(), singletonCImpl.traktLibraryServiceProvider.get());

          case 51: // com.valvorio.tv.data.repository.TraktLibraryService 
          // Shares TraktApi, TraktAuthService and MetaRepositoryImpl with the other Trakt
          // services.
          return (T) new TraktLibraryService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthServiceProvider.get(), singletonCImpl.metaRepositoryImplProvider.get());

          case 52: // com.valvorio.tv.data.repository.TraktScrobbleService 
          // Reads TraktProgressService, so scrobble and progress work through one shared progress
          // service.
          return (T) new TraktScrobbleService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthServiceProvider.get(), singletonCImpl.traktProgressServiceProvider.get());

          case 53: // com.valvorio.tv.core.tmdb.TmdbService 
          // Takes TmdbApi and the TMDB settings store; MDBListRepository and two ViewModels read
          // it.
          return (T) new TmdbService(singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbSettingsDataStoreProvider.get());

          case 54: // com.valvorio.tv.data.local.HomeCatalogSnapshotStore 
          // Context-only store; HomeViewModel is its only reader here.
          return (T) new HomeCatalogSnapshotStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 55: // com.valvorio.tv.data.repository.MDBListRepository 
          // Reads tmdbServiceProvider, so the first MDBList repository request also builds
          // TmdbService and the TMDB API chain.
          return (T) new MDBListRepository(singletonCImpl.provideMDBListApiProvider.get(), singletonCImpl.mDBListSettingsDataStoreProvider.get(), singletonCImpl.tmdbServiceProvider.get());

          case 56: // com.valvorio.tv.data.repository.StreamRepositoryImpl 
          // Uses the streams AddonApi (id 57) and the streams client (id 59) but the shared
          // AddonRepository, so stream calls run on the streams client while addon lists come from
          // the common repository.
          return (T) new StreamRepositoryImpl(singletonCImpl.provideAddonStreamsApiProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.debugSettingsDataStoreProvider.get(), singletonCImpl.provideAddonStreamsOkHttpClientProvider.get());

          case 57: // com.valvorio.tv.data.remote.api.AddonApi 
          // Built from the streams Retrofit at id 58; StreamRepositoryImpl is its only reader.
          return (T) NetworkModule_ProvideAddonStreamsApiFactory.provideAddonStreamsApi(singletonCImpl.provideAddonStreamsRetrofitProvider.get());

          case 58: // retrofit2.Retrofit 
          // Takes the memoized streams client, so this Retrofit and StreamRepositoryImpl hold the
          // same client object.
          return (T) NetworkModule_ProvideAddonStreamsRetrofitFactory.provideAddonStreamsRetrofit(singletonCImpl.provideAddonStreamsOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 59: // okhttp3.OkHttpClient 
          // Derived from the memoized base client.
          return (T) NetworkModule_ProvideAddonStreamsOkHttpClientFactory.provideAddonStreamsOkHttpClient(singletonCImpl.provideOkHttpClientProvider.get());

          case 60: // com.valvorio.tv.data.repository.SubtitleRepositoryImpl 
          // Uses the catalog AddonApi and a new AddonRepositoryImpl from addonRepositoryImpl(),
          // not the shared repository.
          return (T) new SubtitleRepositoryImpl(singletonCImpl.provideAddonApiProvider.get(), singletonCImpl.addonRepositoryImpl());

          case 61: // com.valvorio.tv.data.repository.SkipIntroRepository 
          // Requests four separate APIs; on first use this runs cases 62 to 67 and 35 to 36 as
          // needed.
          return (T) new SkipIntroRepository(singletonCImpl.provideIntroDbApiProvider.get(), singletonCImpl.provideAniSkipApiProvider.get(), singletonCImpl.provideAnimeSkipApiProvider.get(), singletonCImpl.provideArmApiProvider.get(), singletonCImpl.animeSkipSettingsDataStoreProvider.get());

          case 62: // com.valvorio.tv.data.remote.api.IntroDbApi 
          // Built from the IntroDb Retrofit at id 63.
          return (T) NetworkModule_ProvideIntroDbApiFactory.provideIntroDbApi(singletonCImpl.provideIntroDbRetrofitProvider.get());

          case 63: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideIntroDbRetrofitFactory.provideIntroDbRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 64: // com.valvorio.tv.data.remote.api.AniSkipApi 
          // Built from the AniSkip Retrofit at id 65.
          return (T) NetworkModule_ProvideAniSkipApiFactory.provideAniSkipApi(singletonCImpl.provideAniSkipRetrofitProvider.get());

          case 65: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideAniSkipRetrofitFactory.provideAniSkipRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 66: // com.valvorio.tv.data.remote.api.ArmApi 
          // Built from the Arm Retrofit at id 67.
          return (T) NetworkModule_ProvideArmApiFactory.provideArmApi(singletonCImpl.provideArmRetrofitProvider.get());

          case 67: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideArmRetrofitFactory.provideArmRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 68: // com.valvorio.tv.data.local.StreamLinkCacheDataStore 
          // Context-only store read by PlayerViewModel and StreamScreenViewModel.
          return (T) new StreamLinkCacheDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 69: // com.valvorio.tv.data.repository.GeminiSubtitleTranslationService 
          // Receives the base client itself, not a derived client or a Retrofit.
          return (T) new GeminiSubtitleTranslationService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideOkHttpClientProvider.get());

          case 70: // com.valvorio.tv.data.remote.api.RpdbApi 
          // Built from the RPDB Retrofit at id 71; PosterRatingsSettingsViewModel is its only
          // reader.
          return (T) NetworkModule_ProvideRpdbApiFactory.provideRpdbApi(singletonCImpl.provideRpdbRetrofitProvider.get());

          case 71: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideRpdbRetrofitFactory.provideRpdbRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 72: // com.valvorio.tv.data.remote.api.TopPostersApi 
          // Built from the TopPosters Retrofit at id 73.
          return (T) NetworkModule_ProvideTopPostersApiFactory.provideTopPostersApi(singletonCImpl.provideTopPostersRetrofitProvider.get());

          case 73: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideTopPostersRetrofitFactory.provideTopPostersRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 74: // com.valvorio.tv.updater.UpdateRepository 
          // Depends only on the release API, so its first request runs cases 75 and 76.
          return (T) new UpdateRepository(singletonCImpl.provideGitHubReleaseApiProvider.get());

          case 75: // com.valvorio.tv.data.remote.api.GitHubReleaseApi 
          // Built from the Retrofit at id 76.
          return (T) NetworkModule_ProvideGitHubReleaseApiFactory.provideGitHubReleaseApi(singletonCImpl.provideGitHubRetrofitProvider.get());

          case 76: // retrofit2.Retrofit 
          // Combines the base client with the shared Moshi.
          return (T) NetworkModule_ProvideGitHubRetrofitFactory.provideGitHubRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 77: // com.valvorio.tv.updater.UpdatePreferences 
          // Context-only store; UpdateViewModel is its only reader here.
          return (T) new UpdatePreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 78: // com.valvorio.tv.updater.ApkDownloader 
          // Takes the memoized base client.
          return (T) new ApkDownloader(singletonCImpl.provideOkHttpClientProvider.get());

          // Reached only for an id outside 0 to 78.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the one required input for a retained-activity component. The instance keeps the
   * singleton reference it was created with.
   */
  private static final class ActivityRetainedCBuilder implements ValvorioApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Rejects null immediately; returns this for chaining.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ActivityRetainedC build() {
      // Throws an exception naming SavedStateHandleHolder if the setter was not called; otherwise
      // builds a component tied to this builder's singleton.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Activity-retained component: it holds the singleton reference and one memoized lifecycle
   * object, and it is the shared parent of the activity and ViewModel components it builds.
   */
  private static final class ActivityRetainedCImpl extends ValvorioApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned in initialize and wrapped in DoubleCheck, so the lifecycle object is created once
     * for each retained component.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Repeated getActivityRetainedLifecycle() calls on the same component return one object,
      // while a different retained component gets a new one.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new builder per call; each activity component built from it shares this retained
      // component as its parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through case 0; later calls return the cached
      // instance.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Switching provider for this component's single binding; it follows the same id scheme as the
     * singleton one, with only id 0 defined.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Built by a static library factory with no inputs from this component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Reached for any id other than 0.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the Activity required to build an activity component; it keeps both parent components
   * it was created with.
   */
  private static final class ActivityCBuilder implements ValvorioApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Rejects null immediately; returns this for chaining.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ActivityC build() {
      // Throws an exception naming Activity if the setter was not called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Activity-level component: it injects MainActivity from singleton providers and exposes
   * builders for fragments, views and ViewModels, all linked back to the same singleton and
   * retained parents.
   */
  private static final class ActivityCImpl extends ValvorioApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new key map and a new ViewModelCBuilder on every call, so each factory it returns
      // creates ViewModel components that share this activity's retained parent.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // LazyClassKeyMap wraps a map keyed by class-name strings so callers can look entries up by
      // Class without every ViewModel class being loaded when the map is built.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder per call, sharing this activity's singleton and retained parents.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each built fragment component keeps this activity component as its parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Each built view component keeps this activity component as its parent.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Fields are set one at a time from the singleton providers. startupSyncService is the same
     * object ValvorioApplication receives, because both read startupSyncServiceProvider.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectThemeDataStore(instance, singletonCImpl.themeDataStoreProvider.get());
      MainActivity_MembersInjector.injectLayoutPreferenceDataStore(instance, singletonCImpl.layoutPreferenceDataStoreProvider.get());
      MainActivity_MembersInjector.injectTraktProgressService(instance, singletonCImpl.traktProgressServiceProvider.get());
      MainActivity_MembersInjector.injectStartupSyncService(instance, singletonCImpl.startupSyncServiceProvider.get());
      MainActivity_MembersInjector.injectAuthManager(instance, singletonCImpl.authManagerProvider.get());
      MainActivity_MembersInjector.injectAppOnboardingDataStore(instance, singletonCImpl.appOnboardingDataStoreProvider.get());
      return instance;
    }

    /**
     * Holds 21 entries in alphabetical class order, matching the provider map in ViewModelCImpl. A
     * ViewModel added to one map must also be added to the other; a duplicate key makes build()
     * throw, and the expected size of 21 is only a capacity hint.
     */
    ImmutableMap<String, Boolean> keySetMapOfClassOfAndBooleanBuilder() {
      return ImmutableMap.<String, Boolean>builderWithExpectedSize(21).put(AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountViewModel_HiltModules.KeyModule.provide()).put(AddonManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddonManagerViewModel_HiltModules.KeyModule.provide()).put(AnimeSkipSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AnimeSkipSettingsViewModel_HiltModules.KeyModule.provide()).put(CastDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CastDetailViewModel_HiltModules.KeyModule.provide()).put(CatalogOrderViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CatalogOrderViewModel_HiltModules.KeyModule.provide()).put(DebugSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DebugSettingsViewModel_HiltModules.KeyModule.provide()).put(GeminiSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GeminiSettingsViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LayoutSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LayoutSettingsViewModel_HiltModules.KeyModule.provide()).put(LibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LibraryViewModel_HiltModules.KeyModule.provide()).put(MDBListSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MDBListSettingsViewModel_HiltModules.KeyModule.provide()).put(MetaDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MetaDetailsViewModel_HiltModules.KeyModule.provide()).put(PlaybackSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlaybackSettingsViewModel_HiltModules.KeyModule.provide()).put(PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlayerViewModel_HiltModules.KeyModule.provide()).put(PosterRatingsSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PosterRatingsSettingsViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(StreamScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, StreamScreenViewModel_HiltModules.KeyModule.provide()).put(ThemeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ThemeSettingsViewModel_HiltModules.KeyModule.provide()).put(TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TmdbSettingsViewModel_HiltModules.KeyModule.provide()).put(TraktViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TraktViewModel_HiltModules.KeyModule.provide()).put(UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UpdateViewModel_HiltModules.KeyModule.provide()).build();
    }
  }

  /**
   * Collects the View required to build a view component attached to an activity.
   */
  private static final class ViewCBuilder implements ValvorioApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // Rejects null immediately; returns this for chaining.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ViewC build() {
      // Throws an exception naming View if the setter was not called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * View component attached directly to an activity; it holds references to its three parents and
   * declares no bindings of its own.
   */
  private static final class ViewCImpl extends ValvorioApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Collects the Fragment required to build a fragment component.
   */
  private static final class FragmentCBuilder implements ValvorioApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Rejects null immediately; returns this for chaining.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.FragmentC build() {
      // Throws an exception naming Fragment if the setter was not called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Fragment component: it holds its parents and sends ViewModel creation through the activity
   * component.
   */
  private static final class FragmentCImpl extends ValvorioApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's ViewModel key set and builder path, so a fragment and its
      // activity see the same 21 ViewModel types.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Returns a new builder per call; each view built from it keeps this fragment as its parent.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Collects the View required for a view component that sits under a fragment.
   */
  private static final class ViewWithFragmentCBuilder implements ValvorioApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Rejects null immediately; returns this for chaining.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws an exception naming View if the setter was not called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * View component under a fragment; it holds references to its four parents and declares no
   * bindings of its own.
   */
  private static final class ViewWithFragmentCImpl extends ValvorioApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Collects the two inputs required for a ViewModel component; both must be set before build().
   */
  private static final class ViewModelCBuilder implements ValvorioApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Rejects null immediately; returns this for chaining.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // Rejects null immediately; returns this for chaining.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ViewModelC build() {
      // Checks each input in turn, so the first missing one is the one named in the exception.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Component for one ViewModel. It keeps the SavedStateHandle it was built with and maps each
   * ViewModel class to a provider that assembles it from singleton objects.
   */
  private static final class ViewModelCImpl extends ValvorioApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed to CastDetailViewModel, MetaDetailsViewModel, PlayerViewModel and
     * StreamScreenViewModel, so those four read the handle given to this component.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    Provider<AccountViewModel> accountViewModelProvider;

    Provider<AddonManagerViewModel> addonManagerViewModelProvider;

    Provider<AnimeSkipSettingsViewModel> animeSkipSettingsViewModelProvider;

    Provider<CastDetailViewModel> castDetailViewModelProvider;

    Provider<CatalogOrderViewModel> catalogOrderViewModelProvider;

    Provider<DebugSettingsViewModel> debugSettingsViewModelProvider;

    Provider<GeminiSettingsViewModel> geminiSettingsViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<LayoutSettingsViewModel> layoutSettingsViewModelProvider;

    Provider<LibraryViewModel> libraryViewModelProvider;

    Provider<MDBListSettingsViewModel> mDBListSettingsViewModelProvider;

    Provider<MetaDetailsViewModel> metaDetailsViewModelProvider;

    Provider<PlaybackSettingsViewModel> playbackSettingsViewModelProvider;

    Provider<PlayerViewModel> playerViewModelProvider;

    Provider<PosterRatingsSettingsViewModel> posterRatingsSettingsViewModelProvider;

    Provider<SearchViewModel> searchViewModelProvider;

    Provider<StreamScreenViewModel> streamScreenViewModelProvider;

    Provider<ThemeSettingsViewModel> themeSettingsViewModelProvider;

    Provider<TmdbSettingsViewModel> tmdbSettingsViewModelProvider;

    Provider<TraktViewModel> traktViewModelProvider;

    Provider<UpdateViewModel> updateViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // None of these 21 providers is wrapped in DoubleCheck, so each get() builds a new
      // ViewModel; ids 0 to 20 follow alphabetical class order, matching the map entries below.
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.addonManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.animeSkipSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.castDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.catalogOrderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.debugSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.geminiSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.layoutSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.libraryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.mDBListSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.metaDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.playbackSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.playerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.posterRatingsSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.streamScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.themeSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.tmdbSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.traktViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.updateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No ViewModel here uses assisted construction, so this map is always empty.
      return ImmutableMap.<Class<?>, Object>of();
    }

    ImmutableMap<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder(
        ) {
      // The raw Provider casts let providers typed to each concrete ViewModel be stored as
      // providers of ViewModel. Each key must pair with the provider for the same class, or a
      // lookup would yield the wrong type.
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(21).put(AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) accountViewModelProvider)).put(AddonManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addonManagerViewModelProvider)).put(AnimeSkipSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) animeSkipSettingsViewModelProvider)).put(CastDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) castDetailViewModelProvider)).put(CatalogOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) catalogOrderViewModelProvider)).put(DebugSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) debugSettingsViewModelProvider)).put(GeminiSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) geminiSettingsViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LayoutSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) layoutSettingsViewModelProvider)).put(LibraryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) libraryViewModelProvider)).put(MDBListSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mDBListSettingsViewModelProvider)).put(MetaDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) metaDetailsViewModelProvider)).put(PlaybackSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) playbackSettingsViewModelProvider)).put(PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) playerViewModelProvider)).put(PosterRatingsSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) posterRatingsSettingsViewModelProvider)).put(SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) searchViewModelProvider)).put(StreamScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) streamScreenViewModelProvider)).put(ThemeSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) themeSettingsViewModelProvider)).put(TmdbSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) tmdbSettingsViewModelProvider)).put(TraktViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) traktViewModelProvider)).put(UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) updateViewModelProvider)).build();
    }

    /**
     * Switching provider for the 21 ViewModel bindings; like the singleton one, it keeps no
     * instance between calls.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case reads singleton fields through singletonCImpl and, where needed, the handle
        // from viewModelCImpl; an unknown id throws AssertionError.
        switch (id) {
          case 0: // com.valvorio.tv.ui.screens.account.AccountViewModel 
          // Calls addonRepositoryImpl(), so each AccountViewModel receives its own
          // AddonRepositoryImpl rather than the shared AddonRepository.
          return (T) new AccountViewModel(singletonCImpl.authManagerProvider.get(), singletonCImpl.syncRepositoryImplProvider.get(), singletonCImpl.addonSyncServiceProvider.get(), singletonCImpl.accountSettingsSyncServiceProvider.get(), singletonCImpl.addonRepositoryImpl(), singletonCImpl.accountSyncRefreshNotifierProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.valvorio.tv.ui.screens.addon.AddonManagerViewModel 
          // Uses the shared AddonRepository, so addon changes made here are visible to other
          // screens holding that same instance.
          return (T) new AddonManagerViewModel(singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.valvorio.tv.ui.screens.settings.AnimeSkipSettingsViewModel 
          // Takes the AnimeSkip API directly, alongside the AnimeSkip settings store.
          return (T) new AnimeSkipSettingsViewModel(singletonCImpl.animeSkipSettingsDataStoreProvider.get(), singletonCImpl.provideAnimeSkipApiProvider.get());

          case 3: // com.valvorio.tv.ui.screens.cast.CastDetailViewModel 
          // Passes this component's SavedStateHandle along with TmdbMetadataService.
          return (T) new CastDetailViewModel(singletonCImpl.tmdbMetadataServiceProvider.get(), viewModelCImpl.savedStateHandle);

          case 4: // com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel 
          // Takes both discovery services and their settings stores; the first request can build
          // the Trakt and MDBList stacks.
          return (T) new CatalogOrderViewModel(singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), singletonCImpl.traktDiscoveryServiceProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get(), singletonCImpl.mDBListDiscoveryServiceProvider.get(), singletonCImpl.mDBListSettingsDataStoreProvider.get());

          case 5: // com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel 
          // Takes two settings stores and AuthManager.
          return (T) new DebugSettingsViewModel(singletonCImpl.debugSettingsDataStoreProvider.get(), singletonCImpl.playerSettingsDataStoreProvider.get(), singletonCImpl.authManagerProvider.get());

          case 6: // com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel 
          // Takes only the Gemini settings store.
          return (T) new GeminiSettingsViewModel(singletonCImpl.geminiSettingsDataStoreProvider.get());

          case 7: // com.valvorio.tv.ui.screens.home.HomeViewModel 
          // Takes sixteen singleton dependencies; if the app has not built them yet, this first
          // HomeViewModel builds most of the repository and discovery graph.
          return (T) new HomeViewModel(singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.catalogRepositoryImplProvider.get(), singletonCImpl.watchProgressRepositoryImplProvider.get(), singletonCImpl.libraryRepositoryImplProvider.get(), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), singletonCImpl.tmdbSettingsDataStoreProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get(), singletonCImpl.mDBListSettingsDataStoreProvider.get(), singletonCImpl.traktScrobbleServiceProvider.get(), singletonCImpl.traktDiscoveryServiceProvider.get(), singletonCImpl.mDBListDiscoveryServiceProvider.get(), singletonCImpl.tmdbServiceProvider.get(), singletonCImpl.tmdbMetadataServiceProvider.get(), singletonCImpl.accountSyncRefreshNotifierProvider.get(), singletonCImpl.homeCatalogSnapshotStoreProvider.get());

          case 8: // com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel 
          // Combines layout preferences, the shared AddonRepository and MetaRepositoryImpl.
          return (T) new LayoutSettingsViewModel(singletonCImpl.layoutPreferenceDataStoreProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.metaRepositoryImplProvider.get());

          case 9: // com.valvorio.tv.ui.screens.library.LibraryViewModel 
          // Takes the library repository and the layout preference store.
          return (T) new LibraryViewModel(singletonCImpl.libraryRepositoryImplProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get());

          case 10: // com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel 
          // Takes the MDBList API and discovery service in addition to the settings store.
          return (T) new MDBListSettingsViewModel(singletonCImpl.mDBListSettingsDataStoreProvider.get(), singletonCImpl.provideMDBListApiProvider.get(), singletonCImpl.mDBListDiscoveryServiceProvider.get());

          case 11: // com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel 
          // Takes the context, ten singleton dependencies and this component's SavedStateHandle.
          return (T) new MetaDetailsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.tmdbSettingsDataStoreProvider.get(), singletonCImpl.tmdbServiceProvider.get(), singletonCImpl.tmdbMetadataServiceProvider.get(), singletonCImpl.mDBListRepositoryProvider.get(), singletonCImpl.libraryRepositoryImplProvider.get(), singletonCImpl.watchProgressRepositoryImplProvider.get(), singletonCImpl.traktScrobbleServiceProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 12: // com.valvorio.tv.ui.screens.settings.PlaybackSettingsViewModel 
          // Takes the player settings store and the shared AddonRepository.
          return (T) new PlaybackSettingsViewModel(singletonCImpl.playerSettingsDataStoreProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get());

          case 13: // com.valvorio.tv.ui.screens.player.PlayerViewModel 
          // Takes fifteen arguments, including the shared stream, addon and subtitle repositories
          // and this component's SavedStateHandle.
          return (T) new PlayerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.watchProgressRepositoryImplProvider.get(), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.bindStreamRepositoryProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.bindSubtitleRepositoryProvider.get(), singletonCImpl.traktScrobbleServiceProvider.get(), singletonCImpl.skipIntroRepositoryProvider.get(), singletonCImpl.playerSettingsDataStoreProvider.get(), singletonCImpl.debugSettingsDataStoreProvider.get(), singletonCImpl.geminiSettingsDataStoreProvider.get(), singletonCImpl.streamLinkCacheDataStoreProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get(), singletonCImpl.geminiSubtitleTranslationServiceProvider.get(), viewModelCImpl.savedStateHandle);

          case 14: // com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel 
          // Takes the poster-ratings settings store and the RPDB and TopPosters APIs, which appear
          // nowhere else.
          return (T) new PosterRatingsSettingsViewModel(singletonCImpl.posterRatingsSettingsDataStoreProvider.get(), singletonCImpl.provideRpdbApiProvider.get(), singletonCImpl.provideTopPostersApiProvider.get());

          case 15: // com.valvorio.tv.ui.screens.search.SearchViewModel 
          // Takes the shared AddonRepository, CatalogRepositoryImpl and the layout preference
          // store.
          return (T) new SearchViewModel(singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.catalogRepositoryImplProvider.get(), singletonCImpl.layoutPreferenceDataStoreProvider.get());

          case 16: // com.valvorio.tv.ui.screens.stream.StreamScreenViewModel 
          // Shares the stream repository and the link cache with PlayerViewModel, and takes this
          // component's SavedStateHandle.
          return (T) new StreamScreenViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindStreamRepositoryProvider.get(), singletonCImpl.bindAddonRepositoryProvider.get(), singletonCImpl.metaRepositoryImplProvider.get(), singletonCImpl.playerSettingsDataStoreProvider.get(), singletonCImpl.streamLinkCacheDataStoreProvider.get(), singletonCImpl.debugSettingsDataStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 17: // com.valvorio.tv.ui.screens.settings.ThemeSettingsViewModel 
          // Takes only the theme store, the same instance MainActivity receives.
          return (T) new ThemeSettingsViewModel(singletonCImpl.themeDataStoreProvider.get());

          case 18: // com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel 
          // Takes the TMDB settings store and TmdbApi.
          return (T) new TmdbSettingsViewModel(singletonCImpl.tmdbSettingsDataStoreProvider.get(), singletonCImpl.provideTmdbApiProvider.get());

          case 19: // com.valvorio.tv.ui.screens.settings.TraktViewModel 
          // Takes the auth, progress, discovery and scrobble services plus two Trakt stores and
          // the context.
          return (T) new TraktViewModel(singletonCImpl.traktAuthServiceProvider.get(), singletonCImpl.traktAuthDataStoreProvider.get(), singletonCImpl.traktProgressServiceProvider.get(), singletonCImpl.traktDiscoveryServiceProvider.get(), singletonCImpl.traktScrobbleServiceProvider.get(), singletonCImpl.traktSettingsDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // com.valvorio.tv.updater.UpdateViewModel 
          // Takes the update repository, update preferences, ApkDownloader and the context.
          return (T) new UpdateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.updateRepositoryProvider.get(), singletonCImpl.updatePreferencesProvider.get(), singletonCImpl.apkDownloaderProvider.get());

          // Reached only for an id outside 0 to 20.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the Service required to build a service component.
   */
  private static final class ServiceCBuilder implements ValvorioApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // Rejects null immediately; returns this for chaining.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ValvorioApplication_HiltComponents.ServiceC build() {
      // Throws an exception naming Service if the setter was not called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service component: it keeps the singleton reference and declares no bindings of its own.
   */
  private static final class ServiceCImpl extends ValvorioApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }
}
