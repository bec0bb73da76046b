/*
 * Adds GeminiSettingsViewModel to two Dagger map multibindings under one lazy class key.
 * BindsModule binds the view model itself as a ViewModel value, and KeyModule's provide adds a
 * Boolean value that is always true.
 */
package com.valvorio.tv.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GeminiSettingsViewModel_HiltModules {
  private GeminiSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        GeminiSettingsViewModel.class
    )
    public abstract ViewModel binds(GeminiSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        GeminiSettingsViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
