package com.valvorio.tv.domain.model

/** Someone in a title's cast or crew: the character played, or the role ("Director"). */
data class CastMember(
    val tmdbId: Int,
    val name: String,
    val role: String?,
    val photo: String?,
)
