/*
 * Registers LibraryViewModel in two Dagger map multibindings, each keyed lazily by its class.
 * BindsModule puts the instance, typed as ViewModel, into one map, and KeyModule puts true into a
 * boolean map under the same key.
 */
package com.valvorio.tv.ui.screens.library;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LibraryViewModel_HiltModules {
  private LibraryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        LibraryViewModel.class
    )
    public abstract ViewModel binds(LibraryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        LibraryViewModel.class
    )
    public static boolean provide() {
      // The value is a constant, so only the presence of the class key carries information.
      return true;
    }
  }
}
