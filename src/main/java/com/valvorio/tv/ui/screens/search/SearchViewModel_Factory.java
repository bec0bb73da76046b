/*
 * Builds SearchViewModel objects for Dagger from providers of its three dependencies. create
 * stores the providers once, and every get call asks each provider for a value and hands the three
 * results to newInstance, which calls the constructor directly. The factory keeps no view model of
 * its own, so each get yields a new SearchViewModel. Whether the repositories and data store are
 * shared between view models depends on how their own providers are bound.
 */
package com.valvorio.tv.ui.screens.search;

import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.CatalogRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private SearchViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
  }

  @Override
  public SearchViewModel get() {
    // Arguments follow the constructor's parameter order: addon repository, catalog repository,
    // then layout preference store. The three providers are queried left to right.
    return newInstance(addonRepositoryProvider.get(), catalogRepositoryProvider.get(), layoutPreferenceDataStoreProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider) {
    return new SearchViewModel_Factory(addonRepositoryProvider, catalogRepositoryProvider, layoutPreferenceDataStoreProvider);
  }

  public static SearchViewModel newInstance(AddonRepository addonRepository,
      CatalogRepository catalogRepository, LayoutPreferenceDataStore layoutPreferenceDataStore) {
    return new SearchViewModel(addonRepository, catalogRepository, layoutPreferenceDataStore);
  }
}
