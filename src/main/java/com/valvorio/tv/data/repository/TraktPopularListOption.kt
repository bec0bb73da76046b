/*
 * Describes one popular Trakt list: owner, list id, title, size.
 */
package com.valvorio.tv.data.repository

data class TraktPopularListOption(
    val key: String,
    val userId: String,
    val listId: String,
    val catalogIdBase: String,
    val title: String,
    val itemCount: Int,
)
