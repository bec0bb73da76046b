/*
 * Key function that ignores its argument and always returns null.
 */
package com.valvorio.tv.ui.screens.settings

val NullItemKey = { _: Any? -> null }
