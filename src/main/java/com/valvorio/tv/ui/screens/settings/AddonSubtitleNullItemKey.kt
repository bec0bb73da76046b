/*
 * Item key function that returns null for every item it gets.
 */
package com.valvorio.tv.ui.screens.settings

object AddonSubtitleNullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
