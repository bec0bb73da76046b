/*
 * Builds AddonManagerViewModel instances for Dagger from an AddonRepository, a
 * LayoutPreferenceDataStore and a Context. create wraps the three providers, and each call to get
 * asks every provider again and hands the three values to newInstance, which calls the
 * constructor. The factory caches nothing, so whether repeated get calls share dependencies
 * depends only on what the providers return.
 */
package com.valvorio.tv.ui.screens.addon;

import android.content.Context;

import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.domain.repository.AddonRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddonManagerViewModel_Factory implements Factory<AddonManagerViewModel> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<Context> contextProvider;

  private AddonManagerViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<Context> contextProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonManagerViewModel get() {
    // Values are read in the constructor's parameter order: repository, layout store, then
    // Context.
    return newInstance(addonRepositoryProvider.get(), layoutPreferenceDataStoreProvider.get(), contextProvider.get());
  }

  public static AddonManagerViewModel_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<Context> contextProvider) {
    return new AddonManagerViewModel_Factory(addonRepositoryProvider, layoutPreferenceDataStoreProvider, contextProvider);
  }

  /**
   * Static, so a caller that already holds the three dependencies can build the view model without
   * any providers.
   */
  public static AddonManagerViewModel newInstance(AddonRepository addonRepository,
      LayoutPreferenceDataStore layoutPreferenceDataStore, Context context) {
    return new AddonManagerViewModel(addonRepository, layoutPreferenceDataStore, context);
  }
}
