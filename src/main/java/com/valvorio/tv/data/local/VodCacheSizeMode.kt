/*
 * Two-state setting for the VOD cache size: off or on.
 */
package com.valvorio.tv.data.local

enum class VodCacheSizeMode {
    OFF,
    ON
}
