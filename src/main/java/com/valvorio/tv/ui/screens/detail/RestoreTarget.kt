/*
 * Lists the five kinds of detail page element a restore can target.
 */
package com.valvorio.tv.ui.screens.detail

internal enum class RestoreTarget { HERO, EPISODE, CAST_MEMBER, MORE_LIKE_THIS, COLLECTION }
