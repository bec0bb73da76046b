/*
 * Sorts entries alphabetically, case-insensitively through Locale.ROOT lowercasing; an entry with
 * a blank name sorts by its id instead.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry
import java.util.Locale

public class NameComparator : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        return compareValues(
            (if (a.name.isBlank()) a.id else a.name).lowercase(Locale.ROOT),
            (if (b.name.isBlank()) b.id else b.name).lowercase(Locale.ROOT)
        )
    }
}
