package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate keeps one DataStore per file name; renaming "debug_settings" loses previously
 * saved values.
 */
internal val Context.debugDataStore: DataStore<Preferences> by preferencesDataStore(name = "debug_settings")

/**
 * The debug switches, all off until turned on. Buffer and IEC packer logs are player settings
 * ([PlayerSettingsDataStore]).
 */
@Singleton
class DebugSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val accountTabEnabledKey = booleanPreferencesKey("account_tab_enabled")
    internal val syncCodeFeaturesEnabledKey = booleanPreferencesKey("sync_code_features_enabled")
    internal val streamDiagnosticsEnabledKey = booleanPreferencesKey("stream_diagnostics_enabled")

    /** Whether settings offers the account section. */
    val accountTabEnabled: Flow<Boolean> = flag(accountTabEnabledKey)

    /** Whether the account page offers sync codes. */
    val syncCodeFeaturesEnabled: Flow<Boolean> = flag(syncCodeFeaturesEnabledKey)

    /** Whether the streams page and the player log their stream requests. */
    val streamDiagnosticsEnabled: Flow<Boolean> = flag(streamDiagnosticsEnabledKey)

    suspend fun setAccountTabEnabled(enabled: Boolean) = save(accountTabEnabledKey, enabled)

    suspend fun setSyncCodeFeaturesEnabled(enabled: Boolean) = save(syncCodeFeaturesEnabledKey, enabled)

    suspend fun setStreamDiagnosticsEnabled(enabled: Boolean) = save(streamDiagnosticsEnabledKey, enabled)

    private fun flag(key: Preferences.Key<Boolean>): Flow<Boolean> =
        context.debugDataStore.data.map { it[key] ?: false }.distinctUntilChanged()

    private suspend fun save(key: Preferences.Key<Boolean>, enabled: Boolean) {
        context.debugDataStore.edit { it[key] = enabled }
    }
}
