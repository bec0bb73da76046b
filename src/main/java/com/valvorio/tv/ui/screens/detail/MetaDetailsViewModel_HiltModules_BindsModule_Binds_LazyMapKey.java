/*
 * Holds the string map key for the binds entry, which must equal MetaDetailsViewModel's fully
 * qualified name.
 */
package com.valvorio.tv.ui.screens.detail;

public final class MetaDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel";

  static MetaDetailsViewModel keepFieldType;
}
