/*
 * Stores PosterRatingsSettingsViewModel's fully qualified class name as the string form of
 * BindsModule's lazy map key.
 */
package com.valvorio.tv.ui.screens.settings;

public final class PosterRatingsSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.settings.PosterRatingsSettingsViewModel";

  static PosterRatingsSettingsViewModel keepFieldType;
}
