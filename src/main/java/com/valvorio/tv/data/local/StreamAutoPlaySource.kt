/*
 * Two scopes for stream auto-play: all sources, or installed addons only.
 */
package com.valvorio.tv.data.local

enum class StreamAutoPlaySource {
    ALL_SOURCES,
    INSTALLED_ADDONS_ONLY
}
