package com.valvorio.tv.domain.model

/** A subtitle file an addon (addonName) offers for a movie or an episode, in the language lang. */
data class Subtitle(
    val id: String,
    val url: String,
    val lang: String,
    val addonName: String,
)
