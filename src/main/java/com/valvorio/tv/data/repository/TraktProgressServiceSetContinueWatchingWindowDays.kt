package com.valvorio.tv.data.repository

/**
 * Stores each newly observed Continue Watching window length (in days) on the service.
 */
internal fun TraktProgressService.continueWatchingWindowDaysUpdater(): suspend (Int) -> Unit = { days ->
    continueWatchingWindowDays = days
}
