/*
 * Exposes KeyModule's constant true as a Dagger factory. create returns one shared instance from a
 * nested holder class, which Java initializes on first access, and get boxes provide's result.
 */
package com.valvorio.tv.ui.screens.cast;

import dagger.internal.Factory;

public final class CastDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CastDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CastDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CastDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CastDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
