/*
 * Records, as a string, the class name used as the lazy key for BindsModule's binding.
 */
package com.valvorio.tv.ui.screens.addon;

public final class CatalogOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel";

  static CatalogOrderViewModel keepFieldType;
}
