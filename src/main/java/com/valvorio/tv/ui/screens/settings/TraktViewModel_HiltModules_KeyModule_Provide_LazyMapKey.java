/*
 * Holds TraktViewModel's qualified class name as a string, plus a null field typed to that class.
 */
package com.valvorio.tv.ui.screens.settings;

public final class TraktViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.settings.TraktViewModel";

    static TraktViewModel keepFieldType = null;
}
