/*
 * Builds PlayerViewModel instances for Dagger from fifteen dependencies: an Android Context, five
 * domain repositories, a skip-intro repository, a scrobble service, five settings and cache data
 * stores, a subtitle translation service and a SavedStateHandle. create captures one provider per
 * dependency, and get pulls a value from each provider and passes them to newInstance, which calls
 * the constructor. The same parameter order runs through the constructor, create, get and
 * newInstance, so adding, removing or reordering a dependency means editing all four in step.
 */
package com.valvorio.tv.ui.screens.player;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.valvorio.tv.data.local.DebugSettingsDataStore;
import com.valvorio.tv.data.local.GeminiSettingsDataStore;
import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.PlayerSettingsDataStore;
import com.valvorio.tv.data.local.StreamLinkCacheDataStore;
import com.valvorio.tv.data.repository.GeminiSubtitleTranslationService;
import com.valvorio.tv.data.repository.SkipIntroRepository;
import com.valvorio.tv.data.repository.TraktScrobbleService;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.MetaRepository;
import com.valvorio.tv.domain.repository.StreamRepository;
import com.valvorio.tv.domain.repository.SubtitleRepository;
import com.valvorio.tv.domain.repository.WatchProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  // Fields hold providers, not values, so no dependency is resolved until get runs, and each get
  // asks every provider again.
  private final Provider<Context> contextProvider;

  private final Provider<WatchProgressRepository> watchProgressRepositoryProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<SubtitleRepository> subtitleRepositoryProvider;

  private final Provider<TraktScrobbleService> traktScrobbleServiceProvider;

  private final Provider<SkipIntroRepository> skipIntroRepositoryProvider;

  private final Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider;

  private final Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider;

  private final Provider<GeminiSettingsDataStore> geminiSettingsDataStoreProvider;

  private final Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<GeminiSubtitleTranslationService> geminiSubtitleTranslationServiceProvider;

  // Supplies the SavedStateHandle that goes last in the PlayerViewModel constructor; like the
  // other providers, it is queried anew on every get.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  // Private, so instances come only through create. It just stores the fifteen providers and calls
  // none of them, so building the factory creates no repositories, stores or services.
  private PlayerViewModel_Factory(Provider<Context> contextProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<SubtitleRepository> subtitleRepositoryProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<SkipIntroRepository> skipIntroRepositoryProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider,
      Provider<GeminiSettingsDataStore> geminiSettingsDataStoreProvider,
      Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<GeminiSubtitleTranslationService> geminiSubtitleTranslationServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.watchProgressRepositoryProvider = watchProgressRepositoryProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.subtitleRepositoryProvider = subtitleRepositoryProvider;
    this.traktScrobbleServiceProvider = traktScrobbleServiceProvider;
    this.skipIntroRepositoryProvider = skipIntroRepositoryProvider;
    this.playerSettingsDataStoreProvider = playerSettingsDataStoreProvider;
    this.debugSettingsDataStoreProvider = debugSettingsDataStoreProvider;
    this.geminiSettingsDataStoreProvider = geminiSettingsDataStoreProvider;
    this.streamLinkCacheDataStoreProvider = streamLinkCacheDataStoreProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.geminiSubtitleTranslationServiceProvider = geminiSubtitleTranslationServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // Resolves all fifteen providers on every call, from the context down to the saved state handle.
  // If any provider throws, the exception propagates from here and no PlayerViewModel is created.
  // Whether two calls share a repository or store depends on how that provider is bound, not on
  // this method.
  @Override
  public PlayerViewModel get() {
    // Java evaluates these arguments left to right, so contextProvider is always queried first and
    // savedStateHandleProvider last.
    return newInstance(contextProvider.get(), watchProgressRepositoryProvider.get(), metaRepositoryProvider.get(), streamRepositoryProvider.get(), addonRepositoryProvider.get(), subtitleRepositoryProvider.get(), traktScrobbleServiceProvider.get(), skipIntroRepositoryProvider.get(), playerSettingsDataStoreProvider.get(), debugSettingsDataStoreProvider.get(), geminiSettingsDataStoreProvider.get(), streamLinkCacheDataStoreProvider.get(), layoutPreferenceDataStoreProvider.get(), geminiSubtitleTranslationServiceProvider.get(), savedStateHandleProvider.get());
  }

  // Static entry point used by the dependency graph. It wraps the providers as given without
  // checking them, so a null provider shows up only later, as a NullPointerException when get
  // dereferences it.
  public static PlayerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<SubtitleRepository> subtitleRepositoryProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<SkipIntroRepository> skipIntroRepositoryProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider,
      Provider<GeminiSettingsDataStore> geminiSettingsDataStoreProvider,
      Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<GeminiSubtitleTranslationService> geminiSubtitleTranslationServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlayerViewModel_Factory(contextProvider, watchProgressRepositoryProvider, metaRepositoryProvider, streamRepositoryProvider, addonRepositoryProvider, subtitleRepositoryProvider, traktScrobbleServiceProvider, skipIntroRepositoryProvider, playerSettingsDataStoreProvider, debugSettingsDataStoreProvider, geminiSettingsDataStoreProvider, streamLinkCacheDataStoreProvider, layoutPreferenceDataStoreProvider, geminiSubtitleTranslationServiceProvider, savedStateHandleProvider);
  }

  // Builds a PlayerViewModel straight from already-resolved objects, so callers such as tests can
  // skip the providers entirely. Every get also goes through here, so a change to the
  // constructor's signature must be mirrored here and in get.
  public static PlayerViewModel newInstance(Context context,
      WatchProgressRepository watchProgressRepository, MetaRepository metaRepository,
      StreamRepository streamRepository, AddonRepository addonRepository,
      SubtitleRepository subtitleRepository, TraktScrobbleService traktScrobbleService,
      SkipIntroRepository skipIntroRepository, PlayerSettingsDataStore playerSettingsDataStore,
      DebugSettingsDataStore debugSettingsDataStore, GeminiSettingsDataStore geminiSettingsDataStore,
      StreamLinkCacheDataStore streamLinkCacheDataStore,
      LayoutPreferenceDataStore layoutPreferenceDataStore,
      GeminiSubtitleTranslationService geminiSubtitleTranslationService,
      SavedStateHandle savedStateHandle) {
    // Arguments are forwarded in the order received with no checks or defaults, so any null
    // reaches the PlayerViewModel constructor unchanged.
    return new PlayerViewModel(context, watchProgressRepository, metaRepository, streamRepository, addonRepository, subtitleRepository, traktScrobbleService, skipIntroRepository, playerSettingsDataStore, debugSettingsDataStore, geminiSettingsDataStore, streamLinkCacheDataStore, layoutPreferenceDataStore, geminiSubtitleTranslationService, savedStateHandle);
  }
}
