/*
 * Supplies TraktScrobbleService instances for Dagger from providers of the API, the auth service
 * and TraktProgressService. Each get() resolves all three, so the scrobble service is built with
 * whatever progress service that provider returns at that moment.
 */
package com.valvorio.tv.data.repository;

import com.valvorio.tv.data.remote.api.TraktApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TraktScrobbleService_Factory implements Factory<TraktScrobbleService> {
  private final Provider<TraktApi> traktApiProvider;

  private final Provider<TraktAuthService> traktAuthServiceProvider;

  private final Provider<TraktProgressService> traktProgressServiceProvider;

  /**
   * Only create() calls this; it stores the providers without resolving them.
   */
  private TraktScrobbleService_Factory(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<TraktProgressService> traktProgressServiceProvider) {
    this.traktApiProvider = traktApiProvider;
    this.traktAuthServiceProvider = traktAuthServiceProvider;
    this.traktProgressServiceProvider = traktProgressServiceProvider;
  }

  @Override
  public TraktScrobbleService get() {
    // Providers are resolved left to right, so the progress service is requested last, after the
    // API and the auth service.
    return newInstance(traktApiProvider.get(), traktAuthServiceProvider.get(), traktProgressServiceProvider.get());
  }

  public static TraktScrobbleService_Factory create(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<TraktProgressService> traktProgressServiceProvider) {
    return new TraktScrobbleService_Factory(traktApiProvider, traktAuthServiceProvider, traktProgressServiceProvider);
  }

  /**
   * Direct construction path that bypasses the providers.
   */
  public static TraktScrobbleService newInstance(TraktApi traktApi,
      TraktAuthService traktAuthService, TraktProgressService traktProgressService) {
    return new TraktScrobbleService(traktApi, traktAuthService, traktProgressService);
  }
}
