/*
 * Wraps KeyModule's provide method for GeminiSettingsViewModel as a Dagger factory of Boolean.
 * create returns one shared instance held by InstanceHolder, and get boxes the true value that
 * provide returns.
 */
package com.valvorio.tv.ui.screens.settings;

import dagger.internal.Factory;

public final class GeminiSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GeminiSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GeminiSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GeminiSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GeminiSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
