/*
 * Builds MDBListSettingsViewModel objects for Dagger from providers of a settings data store, an
 * MDBListApi and a discovery service. create keeps the three providers, and every get draws one
 * value from each and hands them to newInstance. newInstance calls the constructor, so each get
 * produces a new view model. Because newInstance is public and static, it can also be called
 * directly with prepared dependencies instead of going through the providers.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.MDBListSettingsDataStore;
import com.valvorio.tv.data.remote.api.MDBListApi;
import com.valvorio.tv.data.repository.MDBListDiscoveryService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MDBListSettingsViewModel_Factory implements Factory<MDBListSettingsViewModel> {
  private final Provider<MDBListSettingsDataStore> dataStoreProvider;

  private final Provider<MDBListApi> mdbListApiProvider;

  private final Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider;

  private MDBListSettingsViewModel_Factory(Provider<MDBListSettingsDataStore> dataStoreProvider,
      Provider<MDBListApi> mdbListApiProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.mdbListApiProvider = mdbListApiProvider;
    this.mdbListDiscoveryServiceProvider = mdbListDiscoveryServiceProvider;
  }

  @Override
  public MDBListSettingsViewModel get() {
    // Arguments follow the constructor's parameter order: data store, API, then discovery service.
    // Each provider is asked once per get, left to right.
    return newInstance(dataStoreProvider.get(), mdbListApiProvider.get(), mdbListDiscoveryServiceProvider.get());
  }

  public static MDBListSettingsViewModel_Factory create(
      Provider<MDBListSettingsDataStore> dataStoreProvider,
      Provider<MDBListApi> mdbListApiProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider) {
    return new MDBListSettingsViewModel_Factory(dataStoreProvider, mdbListApiProvider, mdbListDiscoveryServiceProvider);
  }

  public static MDBListSettingsViewModel newInstance(MDBListSettingsDataStore dataStore,
      MDBListApi mdbListApi, MDBListDiscoveryService mdbListDiscoveryService) {
    return new MDBListSettingsViewModel(dataStore, mdbListApi, mdbListDiscoveryService);
  }
}
