/*
 * Builds TraktViewModel for Dagger from seven providers: the Trakt auth, progress, discovery and
 * scrobble services, the auth and settings data stores, and an Android Context. The create method
 * only stores the providers, so no dependency is resolved until get is called. Each get then
 * resolves all seven and hands them to newInstance, which calls the constructor with the arguments
 * in a fixed order.
 */
package com.valvorio.tv.ui.screens.settings;

import android.content.Context;

import com.valvorio.tv.data.local.TraktAuthDataStore;
import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.repository.TraktAuthService;
import com.valvorio.tv.data.repository.TraktDiscoveryService;
import com.valvorio.tv.data.repository.TraktProgressService;
import com.valvorio.tv.data.repository.TraktScrobbleService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TraktViewModel_Factory implements Factory<TraktViewModel> {
  private final Provider<TraktAuthService> traktAuthServiceProvider;

  private final Provider<TraktAuthDataStore> traktAuthDataStoreProvider;

  private final Provider<TraktProgressService> traktProgressServiceProvider;

  private final Provider<TraktDiscoveryService> traktDiscoveryServiceProvider;

  private final Provider<TraktScrobbleService> traktScrobbleServiceProvider;

  private final Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

  /**
   * Supplies the Android Context, which is passed last to the view model's constructor.
   */
  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only through create. The providers are kept unresolved here and
   * read later in get.
   */
  private TraktViewModel_Factory(Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<TraktAuthDataStore> traktAuthDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<Context> contextProvider) {
    // Each provider is stored as given; nothing is fetched at construction time, which keeps
    // building this factory cheap and free of side effects.
    this.traktAuthServiceProvider = traktAuthServiceProvider;
    this.traktAuthDataStoreProvider = traktAuthDataStoreProvider;
    this.traktProgressServiceProvider = traktProgressServiceProvider;
    this.traktDiscoveryServiceProvider = traktDiscoveryServiceProvider;
    this.traktScrobbleServiceProvider = traktScrobbleServiceProvider;
    this.traktSettingsDataStoreProvider = traktSettingsDataStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TraktViewModel get() {
    // Resolves every provider on each call, in constructor order: auth service, auth store,
    // progress service, discovery service, scrobble service, settings store, then context. A new
    // TraktViewModel results each time, while whether the services and stores are shared depends
    // on their providers. Reordering these arguments would mismatch the constructor wherever two
    // parameters share a type, and fail to compile otherwise.
    return newInstance(traktAuthServiceProvider.get(), traktAuthDataStoreProvider.get(), traktProgressServiceProvider.get(), traktDiscoveryServiceProvider.get(), traktScrobbleServiceProvider.get(), traktSettingsDataStoreProvider.get(), contextProvider.get());
  }

  public static TraktViewModel_Factory create(
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<TraktAuthDataStore> traktAuthDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<Context> contextProvider) {
    // Wraps the seven providers in a new factory; each call to create produces a separate factory
    // over the same providers.
    return new TraktViewModel_Factory(traktAuthServiceProvider, traktAuthDataStoreProvider, traktProgressServiceProvider, traktDiscoveryServiceProvider, traktScrobbleServiceProvider, traktSettingsDataStoreProvider, contextProvider);
  }

  /**
   * Builds the view model directly from already resolved dependencies. The parameter order must
   * stay the same as the constructor's, because get relies on it.
   */
  public static TraktViewModel newInstance(TraktAuthService traktAuthService,
      TraktAuthDataStore traktAuthDataStore, TraktProgressService traktProgressService,
      TraktDiscoveryService traktDiscoveryService, TraktScrobbleService traktScrobbleService,
      TraktSettingsDataStore traktSettingsDataStore, Context context) {
    return new TraktViewModel(traktAuthService, traktAuthDataStore, traktProgressService, traktDiscoveryService, traktScrobbleService, traktSettingsDataStore, context);
  }
}
