/*
 * Registers UpdateViewModel under its class key in two maps: KeyModule contributes a true flag,
 * and BindsModule contributes the view model as a ViewModel.
 */
package com.valvorio.tv.updater;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UpdateViewModel_HiltModules {
  private UpdateViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value never changes, because the keyed entry itself is what marks the class.
     */
    @Provides
    @IntoMap
    @LazyClassKey(UpdateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UpdateViewModel.class)
    public abstract ViewModel binds(UpdateViewModel vm);
  }
}
