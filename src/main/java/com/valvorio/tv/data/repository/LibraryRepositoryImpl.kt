package com.valvorio.tv.data.repository

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.libraryPreferencesDataStore
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.repository.LibraryRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The library. Trakt is not connected here, so it is the device's own: the titles added from their
 * detail pages, kept in library_preferences as one JSON array. The local source has no lists and
 * never syncs.
 */
@Singleton
class LibraryRepositoryImpl @Inject constructor(
    private val traktAuthDataStore: TraktAuthDataStore,
    internal val traktLibraryService: TraktLibraryService,
) : LibraryRepository {
    private val dataStore = traktAuthDataStore.context.libraryPreferencesDataStore
    private val libraryItemsKey = stringPreferencesKey("library_items")
    private val gson = Gson()

    override val sourceMode: Flow<LibrarySourceMode> = flowOf(LibrarySourceMode.LOCAL)

    override val isSyncing: Flow<Boolean> = flowOf(false)

    override val libraryItems: Flow<List<LibraryEntry>> =
        dataStore.data.map { parseItems(it[libraryItemsKey]) }.distinctUntilChanged()

    override val listTabs: Flow<List<LibraryListTab>> = flowOf(emptyList())

    override fun isInLibrary(itemId: String, itemType: String): Flow<Boolean> =
        libraryItems.map { items -> items.any { it.isTitle(itemId, itemType) } }.distinctUntilChanged()

    override fun listMembership(itemId: String, itemType: String): Flow<Set<String>> =
        libraryItems.map { items -> items.firstOrNull { it.isTitle(itemId, itemType) }?.listKeys.orEmpty() }.distinctUntilChanged()

    override suspend fun addToLibrary(entry: LibraryEntry) = editItems { items ->
        listOf(entry) + items.filterNot { it.isTitle(entry.id, entry.type) }
    }

    override suspend fun removeFromLibrary(itemId: String, itemType: String) = editItems { items ->
        items.filterNot { it.isTitle(itemId, itemType) }
    }

    override suspend fun setListMembership(entry: LibraryEntry, membership: Map<String, Boolean>) = editItems { items ->
        val current = items.firstOrNull { it.isTitle(entry.id, entry.type) } ?: entry
        val listKeys = current.listKeys + membership.filterValues { it }.keys - membership.filterValues { !it }.keys
        listOf(current.copy(listKeys = listKeys)) + items.filterNot { it.isTitle(entry.id, entry.type) }
    }

    private fun parseItems(json: String?): List<LibraryEntry> =
        json?.let { gson.fromJson(it, Array<LibraryEntry>::class.java).toList() }.orEmpty()

    private suspend fun editItems(change: (List<LibraryEntry>) -> List<LibraryEntry>) {
        dataStore.edit { it[libraryItemsKey] = gson.toJson(change(parseItems(it[libraryItemsKey]))) }
    }

    private fun LibraryEntry.isTitle(itemId: String, itemType: String): Boolean = id == itemId && type == itemType
}
