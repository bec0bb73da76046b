/*
 * Supplies whatever TraktViewModel_HiltModules.KeyModule.provide() returns as a Boolean Factory,
 * and create() hands back one shared instance.
 */
package com.valvorio.tv.ui.screens.settings;

import dagger.internal.Factory;

public final class TraktViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result, and each call runs provide() again instead of caching it.
    return provide();
  }

  public static TraktViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TraktViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the shared instance, which is built when create() first touches this class.
   */
  private static final class InstanceHolder {
    static final TraktViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TraktViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
