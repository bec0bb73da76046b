/*
 * Trakt's three privacy levels for personal lists, with their API names.
 */
package com.valvorio.tv.domain.model

/** Who may see a Trakt personal list; [apiValue] is Trakt's name for it. */
enum class TraktListPrivacy(val apiValue: String) {
    PRIVATE("private"),
    FRIENDS("friends"),
    PUBLIC("public"),
}
