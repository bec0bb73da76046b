package com.valvorio.tv.data.repository

/**
 * Resolves whether a movie counts as watched.
 *
 * An optimistic entry wins: completed means watched, in progress means not watched.
 * Otherwise the movie is watched if either key is in the watched set.
 */
internal fun movieWatchedResolver(
    rawKey: String,
    canonicalKey: String
): suspend (Set<String>, Map<String, TraktProgressService.OptimisticProgressEntry>) -> Boolean =
    { watchedMovies, optimistic ->
        val optimisticEntry = optimistic[rawKey]?.progress ?: optimistic[canonicalKey]?.progress
        when {
            // Optimistic state overrides the watched set, and the raw key's entry beats the
            // canonical key's. Entries neither completed nor in progress fall through.
            optimisticEntry != null && optimisticEntry.isCompleted() -> true
            optimisticEntry != null && optimisticEntry.isInProgress() -> false
            else -> watchedMovies.contains(rawKey) || watchedMovies.contains(canonicalKey)
        }
    }
