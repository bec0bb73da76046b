/*
 * Builds CatalogOrderViewModel instances for Dagger from six dependencies: the add-on repository,
 * layout preferences, and a discovery service plus a settings store for each of Trakt and MDBList.
 * create stores one provider per dependency, and get asks all six providers for a value on every
 * call. get then forwards the six values to newInstance, which calls the constructor directly.
 * newInstance can also be used on its own when the dependencies are already at hand.
 */
package com.valvorio.tv.ui.screens.addon;

import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.MDBListSettingsDataStore;
import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.repository.MDBListDiscoveryService;
import com.valvorio.tv.data.repository.TraktDiscoveryService;
import com.valvorio.tv.domain.repository.AddonRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CatalogOrderViewModel_Factory implements Factory<CatalogOrderViewModel> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<TraktDiscoveryService> traktDiscoveryServiceProvider;

  private final Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

  private final Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider;

  private final Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider;

  /**
   * Private, so create is the only way to obtain the factory; the providers are stored as given,
   * with no null checks.
   */
  private CatalogOrderViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider,
      Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.traktDiscoveryServiceProvider = traktDiscoveryServiceProvider;
    this.traktSettingsDataStoreProvider = traktSettingsDataStoreProvider;
    this.mdbListDiscoveryServiceProvider = mdbListDiscoveryServiceProvider;
    this.mdbListSettingsDataStoreProvider = mdbListSettingsDataStoreProvider;
  }

  @Override
  public CatalogOrderViewModel get() {
    // Argument order must match the constructor: repository, layout store, Trakt service, Trakt
    // settings, MDBList service, MDBList settings. All six parameter types differ, so a swapped
    // argument fails to compile. Adding a dependency means updating the field, the constructor,
    // create, get and newInstance together.
    return newInstance(addonRepositoryProvider.get(), layoutPreferenceDataStoreProvider.get(), traktDiscoveryServiceProvider.get(), traktSettingsDataStoreProvider.get(), mdbListDiscoveryServiceProvider.get(), mdbListSettingsDataStoreProvider.get());
  }

  public static CatalogOrderViewModel_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider,
      Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider) {
    return new CatalogOrderViewModel_Factory(addonRepositoryProvider, layoutPreferenceDataStoreProvider, traktDiscoveryServiceProvider, traktSettingsDataStoreProvider, mdbListDiscoveryServiceProvider, mdbListSettingsDataStoreProvider);
  }

  /**
   * Takes already-resolved instances without going through providers, and each call returns a new
   * view model.
   */
  public static CatalogOrderViewModel newInstance(AddonRepository addonRepository,
      LayoutPreferenceDataStore layoutPreferenceDataStore,
      TraktDiscoveryService traktDiscoveryService,
      TraktSettingsDataStore traktSettingsDataStore,
      MDBListDiscoveryService mdbListDiscoveryService,
      MDBListSettingsDataStore mdbListSettingsDataStore) {
    return new CatalogOrderViewModel(addonRepository, layoutPreferenceDataStore, traktDiscoveryService, traktSettingsDataStore, mdbListDiscoveryService, mdbListSettingsDataStore);
  }
}
