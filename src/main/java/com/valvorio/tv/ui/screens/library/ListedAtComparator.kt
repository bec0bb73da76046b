/*
 * Sorts entries by listedAt ascending; compareValues puts null listedAt values first.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry

public class ListedAtComparator : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        return compareValues(a.listedAt, b.listedAt)
    }
}
