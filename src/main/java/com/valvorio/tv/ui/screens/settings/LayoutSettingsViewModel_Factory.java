/*
 * Builds LayoutSettingsViewModel objects for Dagger from providers of a layout preference store,
 * an addon repository and a meta repository. create stores the providers once, and each get
 * fetches a value from every provider and forwards the three to newInstance. newInstance calls the
 * constructor, so every get yields a fresh view model. The same LayoutPreferenceDataStore type is
 * also injected into SearchViewModel's factory, and whether both view models receive one shared
 * store depends on how that provider is bound.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.MetaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LayoutSettingsViewModel_Factory implements Factory<LayoutSettingsViewModel> {
  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private LayoutSettingsViewModel_Factory(
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
  }

  @Override
  public LayoutSettingsViewModel get() {
    // Values go in constructor order: layout preference store, addon repository, then meta
    // repository.
    return newInstance(layoutPreferenceDataStoreProvider.get(), addonRepositoryProvider.get(), metaRepositoryProvider.get());
  }

  public static LayoutSettingsViewModel_Factory create(
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    return new LayoutSettingsViewModel_Factory(layoutPreferenceDataStoreProvider, addonRepositoryProvider, metaRepositoryProvider);
  }

  public static LayoutSettingsViewModel newInstance(
      LayoutPreferenceDataStore layoutPreferenceDataStore, AddonRepository addonRepository,
      MetaRepository metaRepository) {
    return new LayoutSettingsViewModel(layoutPreferenceDataStore, addonRepository, metaRepository);
  }
}
