/*
 * Holds GeminiSettingsViewModel's fully qualified name as the string form of the KeyModule entry's
 * lazy class key.
 */
package com.valvorio.tv.ui.screens.settings;

/**
 * A {@link LazyClassKey} provider.
 */
public final class GeminiSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.settings.GeminiSettingsViewModel";

  static GeminiSettingsViewModel keepFieldType;
}
