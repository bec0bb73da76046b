/*
 * Wraps KeyModule's provide method for DebugSettingsViewModel as a Dagger factory of Boolean.
 * create hands back a single shared instance held by InstanceHolder, and get boxes the true value
 * that provide returns.
 */
package com.valvorio.tv.ui.screens.settings;

import dagger.internal.Factory;

public final class DebugSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebugSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebugSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DebugSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebugSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
