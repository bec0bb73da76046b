/*
 * Builds LibraryViewModel instances for Dagger. create stores the two providers. Each get call
 * asks the repository provider and then the layout provider for a value and hands both to
 * newInstance, which calls the constructor. newInstance can also be called directly with ready
 * objects, skipping the providers.
 */
package com.valvorio.tv.ui.screens.library;

import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.domain.repository.LibraryRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private LibraryViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
  }

  @Override
  public LibraryViewModel get() {
    // The providers are read on every call, not at construction, so each LibraryViewModel gets
    // whatever each provider returns at that moment.
    return newInstance(libraryRepositoryProvider.get(), layoutPreferenceDataStoreProvider.get());
  }

  public static LibraryViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider) {
    return new LibraryViewModel_Factory(libraryRepositoryProvider, layoutPreferenceDataStoreProvider);
  }

  public static LibraryViewModel newInstance(LibraryRepository libraryRepository,
      LayoutPreferenceDataStore layoutPreferenceDataStore) {
    return new LibraryViewModel(libraryRepository, layoutPreferenceDataStore);
  }
}
