/*
 * Names the four tabs the detail page's people section can show.
 */
package com.valvorio.tv.ui.screens.detail

internal enum class PeopleSectionTab { CAST, RATINGS, MORE_LIKE_THIS, COLLECTION }
