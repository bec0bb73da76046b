/*
 * Registers MetaDetailsViewModel with Dagger map multibindings. BindsModule puts it into a
 * ViewModel map keyed by class name, and KeyModule puts a true entry under the same key.
 */
package com.valvorio.tv.ui.screens.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MetaDetailsViewModel_HiltModules {
  /**
   * The private constructor only groups the modules and stops instantiation.
   */
  private MetaDetailsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MetaDetailsViewModel.class)
    public abstract ViewModel binds(MetaDetailsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MetaDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
