/*
 * Exposes KeyModule's constant true as a Dagger factory. create returns one shared instance from a
 * nested holder class, which Java initializes on first access, and get boxes the result of
 * provide.
 */
package com.valvorio.tv.ui.screens.addon;

import dagger.internal.Factory;

public final class CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogOrderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
