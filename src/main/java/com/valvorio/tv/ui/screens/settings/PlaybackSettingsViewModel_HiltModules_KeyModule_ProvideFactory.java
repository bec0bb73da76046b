/*
 * Supplies KeyModule's true entry as a Dagger Factory. Both get and the static provide delegate to
 * KeyModule.provide, and create returns one shared instance that InstanceHolder builds lazily.
 */
package com.valvorio.tv.ui.screens.settings;

import dagger.internal.Factory;

public final class PlaybackSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result to fit Factory<Boolean>.
    return provide();
  }

  public static PlaybackSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaybackSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlaybackSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaybackSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
