/*
 * Records, as a string, the class name used as the lazy key for KeyModule's binding.
 */
package com.valvorio.tv.ui.screens.cast;

public final class CastDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.cast.CastDetailViewModel";

  static CastDetailViewModel keepFieldType;
}
