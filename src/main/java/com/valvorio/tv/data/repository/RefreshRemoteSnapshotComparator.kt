package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

import java.util.Comparator

import kotlin.comparisons.compareValues

// Most recently watched first.
internal val refreshRemoteSnapshotComparator: Comparator<WatchProgress> =
    Comparator { a, b -> compareValues(b.lastWatched, a.lastWatched) }
