/*
 * Reverse alphabetical order with the same key as NameComparator, the lowercased name or the id
 * when the name is blank, with the arguments swapped.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry
import java.util.Locale

public class NameDescendingComparator : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        return compareValues(
            (if (b.name.isBlank()) b.id else b.name).lowercase(Locale.ROOT),
            (if (a.name.isBlank()) a.id else a.name).lowercase(Locale.ROOT)
        )
    }
}
