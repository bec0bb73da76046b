package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry

// Falls back to comparing the display name (or id when the name is blank) on ties.
public class ThenByComparator(
    private val previousComparator: Comparator<LibraryEntry>,
    private val comparator: Comparator<String>
) : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        // The second comparator runs only when this one returns 0.
        val previous = previousComparator.compare(a, b)
        if (previous != 0) return previous
        // It receives the raw name or id without lowercasing, so case handling is up to it.
        return comparator.compare(
            if (a.name.isBlank()) a.id else a.name,
            if (b.name.isBlank()) b.id else b.name
        )
    }
}
