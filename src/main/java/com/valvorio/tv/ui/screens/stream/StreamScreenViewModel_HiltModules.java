/*
 * Registers StreamScreenViewModel in two class-keyed maps: KeyModule adds a true flag, and
 * BindsModule adds the view model itself as a ViewModel.
 */
package com.valvorio.tv.ui.screens.stream;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StreamScreenViewModel_HiltModules {
  private StreamScreenViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true, since the entry's presence under this class key is what carries the
     * information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StreamScreenViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Uses the same key as KeyModule, so both maps hold matching entries for this class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StreamScreenViewModel.class)
    public abstract ViewModel binds(StreamScreenViewModel vm);
  }
}
