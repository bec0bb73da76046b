/*
 * Reads and changes the user's library from the source that sourceMode names: its titles, which
 * lists hold each title, and the personal lists themselves. Reads are flows, and changes are
 * suspend functions.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.TraktListPrivacy
import kotlinx.coroutines.flow.Flow

/**
 * The user's library. Titles are known by their id and addon type string.
 */
interface LibraryRepository {
    /**
     * The source that the other members read from and write to.
     */
    val sourceMode: Flow<LibrarySourceMode>

    /** Whether the source is fetching its lists. */
    val isSyncing: Flow<Boolean>

    /** Every title in the library. */
    val libraryItems: Flow<List<LibraryEntry>>

    /** The source's lists: Trakt's watchlist and personal lists. */
    val listTabs: Flow<List<LibraryListTab>>

    /**
     * Both parts must match, so the id "tt1" as "movie" and as "series" is two separate titles.
     */
    fun isInLibrary(itemId: String, itemType: String): Flow<Boolean>

    /** The keys of the lists that hold the title. */
    fun listMembership(itemId: String, itemType: String): Flow<Set<String>>

    /**
     * Takes the whole entry, so its name, poster and addonBaseUrl are kept for showing it and
     * opening it again later.
     */
    suspend fun addToLibrary(entry: LibraryEntry)

    suspend fun removeFromLibrary(itemId: String, itemType: String)

    /** Puts the title in each list whose key maps to true and takes it out of each that maps to false. */
    suspend fun setListMembership(entry: LibraryEntry, membership: Map<String, Boolean>)

    /** Creates a personal list; each of these list changes throws when the source refuses it. */
    suspend fun createList(name: String, description: String, privacy: TraktListPrivacy)

    /**
     * The key picks the list, as in LibraryListTab.key; like createList, this throws when the
     * source refuses.
     */
    suspend fun updateList(key: String, name: String, description: String, privacy: TraktListPrivacy)

    /**
     * Removes the personal list with this key, and throws on refusal like the other list changes.
     */
    suspend fun deleteList(key: String)

    /** Moves the personal list [key] [offset] places along the lists, up when negative. */
    suspend fun moveList(key: String, offset: Int)
}
