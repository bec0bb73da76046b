/*
 * A single constant false, so every check of the hook takes the path without conversion.
 */
package com.valvorio.tv.core.player

/**
 * The Dolby Vision profile 7 conversion's hook into the extractors. This build carries no native
 * conversion, so the hook is never ready and profile 7 streams play as they are.
 */
object DoviBridge {
    fun isExtractorHookReadyInBuild(): Boolean = false
}
