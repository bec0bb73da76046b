/*
 * Stores TmdbSettingsViewModel's fully qualified class name as the string form of KeyModule's lazy
 * map key.
 */
package com.valvorio.tv.ui.screens.settings;

public final class TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel";

  static TmdbSettingsViewModel keepFieldType;
}
