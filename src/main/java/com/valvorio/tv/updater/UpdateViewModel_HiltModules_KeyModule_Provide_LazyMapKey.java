/*
 * Holds UpdateViewModel's qualified class name and a null field of that type.
 */
package com.valvorio.tv.updater;

public final class UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "com.valvorio.tv.updater.UpdateViewModel";

    static UpdateViewModel keepFieldType = null;
}
