/*
 * Names one library type tab by its key, with all as the tab that filters nothing.
 */
package com.valvorio.tv.ui.screens.library

/**
 * A type tab of the library page: the items of one addon type string, or all of them.
 */
data class LibraryTypeTab(val key: String) {
    companion object {
        /**
         * Tabs compare by key as a data class, so LibraryTypeTab("all") equals this value.
         */
        val all = LibraryTypeTab("all")
    }
}
