/*
 * Adds AnimeSkipSettingsViewModel to two Dagger map multibindings under one lazy class key.
 * BindsModule binds the view model as a ViewModel map value, and KeyModule's provide contributes a
 * Boolean value that is always true.
 */
package com.valvorio.tv.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnimeSkipSettingsViewModel_HiltModules {
  private AnimeSkipSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        AnimeSkipSettingsViewModel.class
    )
    public abstract ViewModel binds(AnimeSkipSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        AnimeSkipSettingsViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
