/*
 * Holds SearchViewModel's fully qualified name as the string form of the BindsModule entry's lazy
 * class key.
 */
package com.valvorio.tv.ui.screens.search;

/**
 * A {@link LazyClassKey} provider.
 */
public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.search.SearchViewModel";

  static SearchViewModel keepFieldType;
}
