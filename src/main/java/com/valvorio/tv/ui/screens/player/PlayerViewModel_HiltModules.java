/*
 * Registers PlayerViewModel in two Dagger map multibindings, each keyed lazily by its class.
 * BindsModule adds the instance as a ViewModel, and KeyModule adds true under the same key.
 */
package com.valvorio.tv.ui.screens.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerViewModel_HiltModules {
  private PlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        PlayerViewModel.class
    )
    public abstract ViewModel binds(PlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        PlayerViewModel.class
    )
    public static boolean provide() {
      // The value is a constant, so only the presence of the class key carries information.
      return true;
    }
  }
}
