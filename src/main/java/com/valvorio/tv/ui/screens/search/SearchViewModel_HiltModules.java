/*
 * Adds SearchViewModel to two Dagger map multibindings under the same lazy class key. BindsModule
 * contributes the view model itself as a ViewModel map value, and KeyModule contributes a constant
 * true Boolean value.
 */
package com.valvorio.tv.ui.screens.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        SearchViewModel.class
    )
    public abstract ViewModel binds(SearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        SearchViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
