/*
 * Holds StreamScreenViewModel's qualified class name as a string, plus a null field typed to that
 * class.
 */
package com.valvorio.tv.ui.screens.stream;

public final class StreamScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.stream.StreamScreenViewModel";

    static StreamScreenViewModel keepFieldType = null;
}
