/*
 * Holds a PlayerViewModel-typed field and the class-name string behind BindsModule's lazy map key.
 */
package com.valvorio.tv.ui.screens.player;

public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.player.PlayerViewModel";
}
