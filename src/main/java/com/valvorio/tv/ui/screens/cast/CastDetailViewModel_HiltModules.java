/*
 * Registers CastDetailViewModel in two Dagger maps under the same lazy class key. BindsModule maps
 * the key to the view model typed as ViewModel, and KeyModule maps the key to the constant true.
 */
package com.valvorio.tv.ui.screens.cast;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CastDetailViewModel_HiltModules {
  /**
   * The private constructor keeps this holder class from being instantiated.
   */
  private CastDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CastDetailViewModel.class)
    public abstract ViewModel binds(CastDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CastDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
