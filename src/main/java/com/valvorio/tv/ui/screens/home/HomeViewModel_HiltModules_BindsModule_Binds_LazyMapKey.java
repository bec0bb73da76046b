/*
 * String key for the binds-module entry, which must equal HomeViewModel's fully qualified name.
 */
package com.valvorio.tv.ui.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
