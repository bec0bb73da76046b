/*
 * Dagger factory for KeyModule's boolean map entry. get() boxes provide(), which always returns
 * true, and create() returns one shared instance.
 */
package com.valvorio.tv.ui.screens.detail;

import dagger.internal.Factory;

public final class MetaDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MetaDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MetaDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built once, on first create() call, under class-initialization
   * locking.
   */
  private static final class InstanceHolder {
    static final MetaDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MetaDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
