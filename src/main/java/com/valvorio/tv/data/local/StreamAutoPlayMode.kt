/*
 * Three stream auto-play modes: manual, first stream, or regex match.
 */
package com.valvorio.tv.data.local

enum class StreamAutoPlayMode {
    MANUAL,
    FIRST_STREAM,
    REGEX_MATCH
}
