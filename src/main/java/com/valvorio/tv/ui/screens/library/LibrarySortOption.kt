/*
 * Lists the library's sort orders, each with a fixed label and a comparator over LibraryEntry. It
 * also splits them into the options offered for Trakt and for the local library.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry

/**
 * The library page's orders. DEFAULT is the Trakt list's own rank; each breaks ties by name.
 */
enum class LibrarySortOption(val label: String) {
    DEFAULT("List order"),
    ADDED_DESC("Newest added"),
    ADDED_ASC("Oldest added"),
    TITLE_ASC("Title A-Z"),
    TITLE_DESC("Title Z-A");

    /**
     * Built anew on each read: the chosen comparator is wrapped by ThenByComparator together with
     * String.CASE_INSENSITIVE_ORDER.
     */
    val comparator: Comparator<LibraryEntry>
        get() = ThenByComparator(
            when (this) {
                DEFAULT -> TraktRankComparator()
                ADDED_DESC -> ListedAtDescendingComparator()
                ADDED_ASC -> ListedAtComparator()
                TITLE_ASC -> NameComparator()
                TITLE_DESC -> NameDescendingComparator()
            },
            String.CASE_INSENSITIVE_ORDER,
        )

    companion object {
        // Trakt offers every order. The local library leaves out DEFAULT, which follows a Trakt
        // list rank.
        val traktOptions: List<LibrarySortOption> = entries.toList()
        val localOptions: List<LibrarySortOption> = listOf(ADDED_DESC, ADDED_ASC, TITLE_ASC, TITLE_DESC)
    }
}
