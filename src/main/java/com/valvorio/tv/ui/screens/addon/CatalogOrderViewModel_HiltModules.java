/*
 * Registers CatalogOrderViewModel in two Dagger maps under the same lazy class key. BindsModule
 * maps the key to the view model typed as ViewModel, and KeyModule maps the key to the constant
 * true.
 */
package com.valvorio.tv.ui.screens.addon;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CatalogOrderViewModel_HiltModules {
  /**
   * The private constructor keeps this holder class from being instantiated.
   */
  private CatalogOrderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CatalogOrderViewModel.class)
    public abstract ViewModel binds(CatalogOrderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CatalogOrderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
