/*
 * Persists the Supabase auth session as a single JSON string in its own Preferences DataStore
 * file. It implements the library's SessionManager, so the auth client saves, loads and deletes
 * the session through it. Saving encodes with the UserSession serializer and loading decodes with
 * the same one, so both sides must keep using that serializer.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import io.github.jan.supabase.auth.SessionManager
import io.github.jan.supabase.auth.user.UserSession
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Changing the file name would point to a new file and sign the account out.
 */
private val Context.supabaseSessionDataStore by preferencesDataStore(name = "supabase_session")

/** The account's Supabase session, kept with the app's data: a restart finds the account signed in. */
class SupabaseSessionStore(private val context: Context) : SessionManager {
    private val sessionKey = stringPreferencesKey("session")

    override suspend fun saveSession(session: UserSession) {
        context.supabaseSessionDataStore.edit { it[sessionKey] = Json.encodeToString(UserSession.serializer(), session) }
    }

    // Reads only the current snapshot and returns null when no string is stored. A stored string
    // that does not decode as a UserSession makes decodeFromString throw.
    override suspend fun loadSession(): UserSession? =
        context.supabaseSessionDataStore.data.first()[sessionKey]?.let { Json.decodeFromString(UserSession.serializer(), it) }

    override suspend fun deleteSession() {
        context.supabaseSessionDataStore.edit { it.remove(sessionKey) }
    }
}
