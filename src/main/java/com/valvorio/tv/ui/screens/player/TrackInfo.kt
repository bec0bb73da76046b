package com.valvorio.tv.ui.screens.player

/**
 * A track the player offers to choose: the [trackIndex]th of its player's track group
 * [groupIndex], by the name the page shows (its language and label), and whether it plays.
 */
data class TrackInfo(
    val groupIndex: Int,
    val trackIndex: Int,
    val name: String,
    val language: String?,
    val isSelected: Boolean,
)
