/*
 * Supplies the value of StreamScreenViewModel_HiltModules.KeyModule.provide(), which is always
 * true, as a Boolean Factory. create() returns one shared instance.
 */
package com.valvorio.tv.ui.screens.stream;

import dagger.internal.Factory;

public final class StreamScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true into a Boolean on every call.
    return provide();
  }

  public static StreamScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StreamScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is built when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    static final StreamScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StreamScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
