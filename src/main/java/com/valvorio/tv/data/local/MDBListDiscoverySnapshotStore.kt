/*
 * Keeps one discovery snapshot as Gson JSON in a single file under the app's files directory,
 * doing all file work on Dispatchers.IO.
 */
package com.valvorio.tv.data.local

import android.content.Context
import com.google.gson.Gson
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The last MDBList discovery snapshot, kept so Home shows its lists at once on the next start. */
@Singleton
class MDBListDiscoverySnapshotStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val file get() = File(context.filesDir, "mdblist_discovery.json")
    private val gson = Gson()

    /** The stored snapshot; null when there is none, or it no longer reads. */
    suspend fun load(): MDBListDiscoverySnapshot? = withContext(Dispatchers.IO) {
        // A missing file makes readText throw, and bad JSON makes Gson throw; runCatching turns
        // both into null.
        runCatching { gson.fromJson(file.readText(), MDBListDiscoverySnapshot::class.java) }.getOrNull()
    }

    suspend fun save(snapshot: MDBListDiscoverySnapshot) = withContext(Dispatchers.IO) {
        // Replaces the whole file each time; a write error is not caught and reaches the caller.
        file.writeText(gson.toJson(snapshot))
    }

    suspend fun clear() = withContext(Dispatchers.IO) {
        // Returns whether a file was deleted, which is false when none existed.
        file.delete()
    }
}
