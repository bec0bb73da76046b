/*
 * Holds a LibraryViewModel-typed field and the class-name string behind KeyModule's lazy map key.
 */
package com.valvorio.tv.ui.screens.library;

public final class LibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LibraryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.library.LibraryViewModel";
}
