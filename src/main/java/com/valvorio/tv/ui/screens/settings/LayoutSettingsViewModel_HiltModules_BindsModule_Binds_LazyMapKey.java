/*
 * Holds LayoutSettingsViewModel's fully qualified name as the string form of the BindsModule
 * entry's lazy class key.
 */
package com.valvorio.tv.ui.screens.settings;

/**
 * A {@link LazyClassKey} provider.
 */
public final class LayoutSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.settings.LayoutSettingsViewModel";

  static LayoutSettingsViewModel keepFieldType;
}
