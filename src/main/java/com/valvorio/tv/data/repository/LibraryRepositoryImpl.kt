/*
 * Sends each library read and write to one of two backends: the Trakt service, or a JSON array in
 * DataStore. Reads go through bySource, which re-switches whenever Trakt authentication changes,
 * so existing collectors follow the switch without resubscribing. Writes read the mode once, when
 * they are called. Creating, editing, deleting and moving lists always go to Trakt, whatever the
 * mode.
 */
package com.valvorio.tv.data.repository

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.libraryPreferencesDataStore
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.TraktListPrivacy
import com.valvorio.tv.domain.repository.LibraryRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The library. With Trakt connected it is Trakt's watchlist and personal lists
 * ([TraktLibraryService]): adding a title puts it in the watchlist, removing it takes it out of
 * every list. Otherwise it is the device's own: the titles added from their detail pages, kept in
 * library_preferences as one JSON array, with no lists and never syncing.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class LibraryRepositoryImpl @Inject constructor(
    private val traktAuthDataStore: TraktAuthDataStore,
    internal val traktLibraryService: TraktLibraryService,
) : LibraryRepository {
    /**
     * The local store is opened from the auth store's context, so both share one application
     * context.
     */
    private val dataStore = traktAuthDataStore.context.libraryPreferencesDataStore
    private val libraryItemsKey = stringPreferencesKey("library_items")
    private val gson = Gson()

    override val sourceMode: Flow<LibrarySourceMode> =
        traktAuthDataStore.isAuthenticated.map { if (it) LibrarySourceMode.TRAKT else LibrarySourceMode.LOCAL }

    /**
     * Local mode never syncs, so it reports a constant false.
     */
    override val isSyncing: Flow<Boolean> = bySource(flowOf(false), traktLibraryService.isSyncing)

    /**
     * Parses again on every preferences change. distinctUntilChanged stops edits to other keys
     * from re-emitting an equal list.
     */
    private val localItems: Flow<List<LibraryEntry>> =
        dataStore.data.map { parseItems(it[libraryItemsKey]) }.distinctUntilChanged()

    override val libraryItems: Flow<List<LibraryEntry>> = bySource(localItems, traktLibraryService.items)

    /**
     * Local mode has no list tabs, although local entries still keep listKeys.
     */
    override val listTabs: Flow<List<LibraryListTab>> = bySource(flowOf(emptyList()), traktLibraryService.listTabs)

    /**
     * Locally, being in the library means being in the array; on Trakt it means being in at least
     * one list.
     */
    override fun isInLibrary(itemId: String, itemType: String): Flow<Boolean> = bySource(
        localItems.map { items -> items.any { it.isTitle(itemId, itemType) } },
        traktLibraryService.membership(itemId, itemType).map { it.isNotEmpty() },
    ).distinctUntilChanged()

    override fun listMembership(itemId: String, itemType: String): Flow<Set<String>> = bySource(
        localItems.map { items -> items.firstOrNull { it.isTitle(itemId, itemType) }?.listKeys.orEmpty() },
        traktLibraryService.membership(itemId, itemType),
    ).distinctUntilChanged()

    /**
     * Adding on Trakt puts the title only in the watchlist.
     */
    override suspend fun addToLibrary(entry: LibraryEntry) = if (isTrakt()) {
        traktLibraryService.setListMembership(entry, mapOf(TraktLibraryService.WATCHLIST_KEY to true))
    } else {
        // Re-adding a title moves it to the front and replaces its old copy. The array holds at
        // most one entry per id and type, newest first.
        editItems { items -> listOf(entry) + items.filterNot { it.isTitle(entry.id, entry.type) } }
    }

    override suspend fun removeFromLibrary(itemId: String, itemType: String) = if (isTrakt()) {
        // Takes the lists the title is in right now, so every one of them is set to false. A title
        // in no list gives an empty map.
        val keys = listMembership(itemId, itemType).first()
        // Only id and type are filled in; the other fields are blank.
        traktLibraryService.setListMembership(LibraryEntry(itemId, itemType, "", null, 0), keys.associateWith { false })
    } else {
        editItems { items -> items.filterNot { it.isTitle(itemId, itemType) } }
    }

    override suspend fun setListMembership(entry: LibraryEntry, membership: Map<String, Boolean>) = if (isTrakt()) {
        traktLibraryService.setListMembership(entry, membership)
    } else {
        editItems { items ->
            val current = items.firstOrNull { it.isTitle(entry.id, entry.type) } ?: entry
            // Keys set to true are added, then keys set to false are removed. For example, current
            // {a, b} with {b: false, c: true} gives {a, c}.
            val listKeys = current.listKeys + membership.filterValues { it }.keys - membership.filterValues { !it }.keys
            listOf(current.copy(listKeys = listKeys)) + items.filterNot { it.isTitle(entry.id, entry.type) }
        }
    }

    override suspend fun createList(name: String, description: String, privacy: TraktListPrivacy) =
        traktLibraryService.createList(name, description, privacy)

    override suspend fun updateList(key: String, name: String, description: String, privacy: TraktListPrivacy) =
        traktLibraryService.updateList(key, name, description, privacy)

    override suspend fun deleteList(key: String) = traktLibraryService.deleteList(key)

    override suspend fun moveList(key: String, offset: Int) = traktLibraryService.moveList(key, offset)

    /**
     * Reads the mode once, so a call made during a switch uses whichever mode is current at that
     * moment.
     */
    private suspend fun isTrakt(): Boolean = sourceMode.first() == LibrarySourceMode.TRAKT

    /** [trakt] while Trakt is connected, else [local]. */
    private fun <T> bySource(local: Flow<T>, trakt: Flow<T>): Flow<T> =
        sourceMode.flatMapLatest { if (it == LibrarySourceMode.TRAKT) trakt else local }

    /**
     * A key that was never saved gives an empty list.
     */
    private fun parseItems(json: String?): List<LibraryEntry> =
        json?.let { gson.fromJson(it, Array<LibraryEntry>::class.java).toList() }.orEmpty()

    private suspend fun editItems(change: (List<LibraryEntry>) -> List<LibraryEntry>) {
        // The read, change and write all happen inside one DataStore edit, which runs edits one at
        // a time, so a concurrent change is not lost.
        dataStore.edit { it[libraryItemsKey] = gson.toJson(change(parseItems(it[libraryItemsKey]))) }
    }

    /**
     * Equal ids with different types are treated as different titles.
     */
    private fun LibraryEntry.isTitle(itemId: String, itemType: String): Boolean = id == itemId && type == itemType
}
