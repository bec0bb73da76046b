/*
 * Sorts entries by listedAt descending by swapping the arguments, so null listedAt values end up
 * last.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry

public class ListedAtDescendingComparator : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        return compareValues(b.listedAt, a.listedAt)
    }
}
