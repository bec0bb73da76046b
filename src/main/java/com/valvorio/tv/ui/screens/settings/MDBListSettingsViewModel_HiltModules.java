/*
 * Enters MDBListSettingsViewModel into two Dagger maps, each keyed lazily by its class.
 * BindsModule binds the instance as a ViewModel, and KeyModule maps the same key to true.
 */
package com.valvorio.tv.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MDBListSettingsViewModel_HiltModules {
  /**
   * Private constructor, because the outer class only groups the two nested modules.
   */
  private MDBListSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MDBListSettingsViewModel.class)
    public abstract ViewModel binds(MDBListSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MDBListSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
