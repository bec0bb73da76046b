/*
 * Lists the two ways a next-episode threshold is measured: percentage, or minutes before the end.
 */
package com.valvorio.tv.data.local

enum class NextEpisodeThresholdMode {
    PERCENTAGE,
    MINUTES_BEFORE_END
}
