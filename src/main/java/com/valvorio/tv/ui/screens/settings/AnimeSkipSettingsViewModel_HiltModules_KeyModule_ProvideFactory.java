/*
 * Exposes KeyModule's provide method for AnimeSkipSettingsViewModel as a Dagger factory of
 * Boolean. create returns the same instance every time, and get boxes the true value that provide
 * forwards.
 */
package com.valvorio.tv.ui.screens.settings;

import dagger.internal.Factory;

public final class AnimeSkipSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AnimeSkipSettingsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AnimeSkipSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class, and with it INSTANCE, only when create first reads it.
   */
  private static final class InstanceHolder {
    static final AnimeSkipSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnimeSkipSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
