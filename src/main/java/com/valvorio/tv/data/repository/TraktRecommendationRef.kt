/*
 * Links a recommendation key to its type and path id.
 */
package com.valvorio.tv.data.repository

data class TraktRecommendationRef(
    val recommendationKey: String,
    val type: String,
    val pathId: String,
)
