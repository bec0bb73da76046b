/*
 * Adds DebugSettingsViewModel to two Dagger map multibindings under one lazy class key.
 * BindsModule binds the view model itself as a ViewModel value, and KeyModule's provide adds a
 * Boolean value that is always true.
 */
package com.valvorio.tv.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DebugSettingsViewModel_HiltModules {
  private DebugSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        DebugSettingsViewModel.class
    )
    public abstract ViewModel binds(DebugSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        DebugSettingsViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
