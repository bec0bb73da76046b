/*
 * Keeps the app's local preference stores in step with the signed-in account on a Supabase backend
 * through two Postgrest RPCs. pullSnapshot fetches the account snapshot, writes its settings and
 * API-key secrets into the local stores, and records the owner in pulledFor. Only after that does
 * schedulePush actually upload. Local preference changes, observed through the merged change flows
 * started in init, lead to debounced pushes that rebuild a full snapshot with localSnapshot.
 * Secret keys are stripped from each store's settings map and sent as typed payloads, and apply
 * routes them back by ref and type.
 */
package com.valvorio.tv.core.sync

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.data.local.ThemeDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.local.animeSkipSettingsDataStore
import com.valvorio.tv.data.local.debugDataStore
import com.valvorio.tv.data.local.geminiSettingsDataStore
import com.valvorio.tv.data.local.layoutPreferenceDataStore
import com.valvorio.tv.data.local.mdbListSettingsDataStore
import com.valvorio.tv.data.local.playerSettingsDataStore
import com.valvorio.tv.data.local.posterRatingsSettingsDataStore
import com.valvorio.tv.data.local.themeDataStore
import com.valvorio.tv.data.local.tmdbSettingsDataStore
import com.valvorio.tv.data.local.traktAuthDataStore
import com.valvorio.tv.data.local.traktSettingsDataStore
import com.valvorio.tv.data.remote.supabase.AccountSecretApiKeyPayload
import com.valvorio.tv.data.remote.supabase.AccountSecretPayload
import com.valvorio.tv.data.remote.supabase.AccountSnapshotRpcResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonPrimitive

/**
 * Each secret is identified by a ref and a type. Both Trakt tokens share one ref and differ only
 * by type, so lookups must match both.
 */
private const val GEMINI_SECRET_REF = "integration:gemini"
private const val GEMINI_SECRET_TYPE = "gemini_api_key"
private const val MDBLIST_SECRET_REF = "integration:mdblist"
private const val MDBLIST_SECRET_TYPE = "mdblist_api_key"
private const val RPDB_SECRET_REF = "integration:rpdb"
private const val RPDB_SECRET_TYPE = "rpdb_api_key"
private const val TAG = "AccountSettingsSync"
private const val TMDB_SECRET_REF = "integration:tmdb"
private const val TMDB_SECRET_TYPE = "tmdb_api_key"
private const val TOP_POSTERS_SECRET_REF = "integration:topposters"
private const val TOP_POSTERS_SECRET_TYPE = "top_posters_api_key"
private const val TRAKT_ACCESS_SECRET_TYPE = "trakt_access_token"
private const val TRAKT_REFRESH_SECRET_TYPE = "trakt_refresh_token"
private const val TRAKT_SECRET_REF = "integration:trakt"

@Singleton
class AccountSettingsSyncService @Inject constructor(
    private val authManager: AuthManager,
    internal val postgrest: Postgrest,
    private val themeDataStore: ThemeDataStore,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
    private val animeSkipSettingsDataStore: AnimeSkipSettingsDataStore,
    private val geminiSettingsDataStore: GeminiSettingsDataStore,
    private val posterRatingsSettingsDataStore: PosterRatingsSettingsDataStore,
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    @ApplicationContext private val context: Context,
) {
    /**
     * SupervisorJob keeps a failed push or collector from cancelling the scope's other coroutines.
     * All work here runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The pending debounced push. Each schedulePush call cancels it before replacing it.
     */
    private var pushJob: Job? = null

    /** The account whose snapshot was applied here; until then local values must not overwrite it. */
    @Volatile
    private var pulledFor: String? = null

    /** The synced stores by name; Trakt's sign-in store only through its tokens. */
    private val stores: Map<String, DataStore<Preferences>> = mapOf(
        "theme" to context.themeDataStore,
        "layout" to context.layoutPreferenceDataStore,
        "tmdb" to context.tmdbSettingsDataStore,
        "mdblist" to context.mdbListSettingsDataStore,
        "animeskip" to context.animeSkipSettingsDataStore,
        "gemini" to context.geminiSettingsDataStore,
        "poster_ratings" to context.posterRatingsSettingsDataStore,
        "trakt" to context.traktSettingsDataStore,
        "debug" to context.debugDataStore,
        "player" to context.playerSettingsDataStore,
    )
    /**
     * Held apart from stores, so its preferences never enter p_settings. Only the token keys
     * listed in secrets reach it, through store().
     */
    private val traktAuthStore = context.traktAuthDataStore

    /**
     * Ties one string preference key in a named store to the ref and type the backend uses for it.
     */
    private class Secret(val store: String, val key: String, val ref: String, val type: String)

    /**
     * Seven secrets over five stores, with two keys in poster_ratings and two tokens in
     * trakt_auth. Every store name here except trakt_auth is a key of stores; store() resolves
     * trakt_auth by fallback.
     */
    private val secrets = listOf(
        Secret("tmdb", "api_key", TMDB_SECRET_REF, TMDB_SECRET_TYPE),
        Secret("mdblist", "api_key", MDBLIST_SECRET_REF, MDBLIST_SECRET_TYPE),
        Secret("gemini", "api_key", GEMINI_SECRET_REF, GEMINI_SECRET_TYPE),
        Secret("poster_ratings", "rpdb_api_key", RPDB_SECRET_REF, RPDB_SECRET_TYPE),
        Secret("poster_ratings", "top_posters_api_key", TOP_POSTERS_SECRET_REF, TOP_POSTERS_SECRET_TYPE),
        Secret("trakt_auth", "access_token", TRAKT_SECRET_REF, TRAKT_ACCESS_SECRET_TYPE),
        Secret("trakt_auth", "refresh_token", TRAKT_SECRET_REF, TRAKT_REFRESH_SECRET_TYPE),
    )

    /**
     * Any name missing from stores, not just trakt_auth, resolves to the Trakt sign-in store.
     */
    private fun store(name: String) = stores[name] ?: traktAuthStore

    init {
        // Every local settings change schedules a push.
        scope.launch {
            // Runs for the service's lifetime. Any push scheduled before a pull has succeeded for
            // the current user is dropped by the pulledFor check, so these changes cannot
            // overwrite the account before its snapshot is applied.
            merge(
                AppThemeChangeFlow(themeDataStore.appTheme),
                AppFontChangeFlow(themeDataStore.appFont),
                HomeLayoutChangeFlow(layoutPreferenceDataStore.homeLayout),
                HomeCatalogOrderChangeFlow(layoutPreferenceDataStore.homeCatalogOrderKeys),
                DisabledHomeCatalogsChangeFlow(layoutPreferenceDataStore.disabledHomeCatalogKeys),
                HeroCatalogsChangeFlow(layoutPreferenceDataStore.heroCatalogKeys),
                BlurUnwatchedEpisodesChangeFlow(layoutPreferenceDataStore.blurUnwatchedEpisodes),
                UnairedBadgeChangeFlow(layoutPreferenceDataStore.unairedBadgeEnabled),
                PosterLabelsChangeFlow(layoutPreferenceDataStore.posterLabelsEnabled),
                CatalogAddonNameChangeFlow(layoutPreferenceDataStore.catalogAddonNameEnabled),
                CatalogTypeSuffixChangeFlow(layoutPreferenceDataStore.catalogTypeSuffixEnabled),
                SearchDiscoverChangeFlow(layoutPreferenceDataStore.searchDiscoverEnabled),
                SearchFlagCatalogChangeFlow(layoutPreferenceDataStore.searchFlagCatalogEnabled),
                HideUnreleasedContentChangeFlow(layoutPreferenceDataStore.hideUnreleasedContent),
                PosterCardWidthChangeFlow(layoutPreferenceDataStore.posterCardWidthDp),
                PosterCardHeightChangeFlow(layoutPreferenceDataStore.posterCardHeightDp),
                PosterCardCornerRadiusChangeFlow(layoutPreferenceDataStore.posterCardCornerRadiusDp),
                TmdbSettingsChangeFlow(tmdbSettingsDataStore.settings),
                MDBListSettingsChangeFlow(mdbListSettingsDataStore.settings),
                MDBListCatalogPreferencesChangeFlow(mdbListSettingsDataStore.catalogPreferences),
                AnimeSkipEnabledChangeFlow(animeSkipSettingsDataStore.enabled),
                AnimeSkipClientIdChangeFlow(animeSkipSettingsDataStore.clientId),
                GeminiSettingsChangeFlow(geminiSettingsDataStore.settings),
                PosterRatingsSettingsChangeFlow(posterRatingsSettingsDataStore.settings),
                TraktAuthStateChangeFlow(traktAuthDataStore.state),
                ContinueWatchingDaysCapChangeFlow(traktSettingsDataStore.continueWatchingDaysCap),
                ShowUnairedNextUpChangeFlow(traktSettingsDataStore.showUnairedNextUp),
                DismissedNextUpChangeFlow(traktSettingsDataStore.dismissedNextUpKeys),
                TraktCatalogPreferencesChangeFlow(traktSettingsDataStore.catalogPreferences),
                AccountTabChangeFlow(debugSettingsDataStore.accountTabEnabled),
                SyncCodeFeaturesChangeFlow(debugSettingsDataStore.syncCodeFeaturesEnabled),
                StreamDiagnosticsChangeFlow(debugSettingsDataStore.streamDiagnosticsEnabled),
                PlayerSettingsChangeFlow(playerSettingsDataStore.playerSettings),
            ).collect(SchedulePushCollector(this@AccountSettingsSyncService))
        }
    }

    /** Pushes the settings a moment after the last change; signed out, they stay local. */
    @Synchronized
    fun schedulePush() {
        // Cancelling the waiting job and starting a new one collapses bursts: five changes 100 ms
        // apart give one push, 500 ms after the last.
        pushJob?.cancel()
        pushJob = scope.launch {
            delay(PUSH_DELAY_MS)
            // The owner is read after the delay, so signing out during the wait skips the push.
            val owner = authManager.currentUserId ?: return@launch
            // Skips the push until this user's snapshot has been pulled, and also for a different
            // user who signed in since the last pull.
            if (pulledFor != owner) return@launch
            // The snapshot is built after the delay so it carries the latest values. Failures are
            // only logged, with no retry here.
            runCatching { pushAccountSettings(localSnapshot()) }.onFailure { Log.w(TAG, "Push failed", it) }
        }
    }

    /** Pulls the account's snapshot into the local stores; true when it was applied. */
    suspend fun pullSnapshot(): Boolean {
        // Signed out, nothing is fetched and pulledFor keeps its old value.
        val owner = authManager.currentUserId ?: return false
        // A fetch failure returns false before anything is written, so the local stores stay
        // untouched and pulledFor is not updated.
        val snapshot = runCatching { fetchAccountSnapshot() }.getOrElse {
            Log.w(TAG, "Pull failed", it)
            return false
        }
        // apply runs outside runCatching, so a failure while writing the stores propagates to the
        // caller and pulledFor is not set.
        apply(snapshot)
        // Set only after the snapshot is written, so on a first pull any push firing while apply
        // writes is still skipped.
        pulledFor = owner
        // Local values the account lacks go up to it.
        schedulePush()
        return true
    }

    private suspend fun localSnapshot(): JsonObject {
        // One JSON object per synced store, keyed by preference name and built from a single read
        // of the store's current data.
        val settings = stores.mapValues { (name, store) ->
            val secretKeys = secrets.filter { it.store == name }.map { it.key }
            // Secret keys are removed so API keys stay out of p_settings. For poster_ratings, both
            // rpdb_api_key and top_posters_api_key are dropped.
            JsonObject(store.data.first().asMap().filterKeys { it.name !in secretKeys }.mapKeys { it.key.name }.mapValues { encode(it.value) })
        }
        // Every listed secret is sent on each push. An unset key is read as an empty string rather
        // than skipped, so all seven payloads go up.
        val secretValues = secrets.map { secret ->
            val value = store(secret.store).data.first()[stringPreferencesKey(secret.key)].orEmpty()
            Json.encodeToJsonElement(
                AccountSecretPayload(secret.ref, secret.type, AccountSecretApiKeyPayload(value)),
            )
        }
        // Produces the RPC parameters, shaped like {"p_settings": {"theme": {...}, ...},
        // "p_secrets": [...]}.
        return buildJsonObject {
            put("p_settings", JsonObject(settings))
            put("p_secrets", JsonArray(secretValues))
        }
    }

    /**
     * Overwrites local values with the account's. Keys the snapshot lacks are left as they are,
     * which lets the push after a pull send them up.
     */
    private suspend fun apply(snapshot: AccountSnapshotRpcResponse) {
        // Stores absent from the snapshot, or whose entry is not a JSON object, are skipped rather
        // than cleared.
        stores.forEach { (name, store) ->
            val values = snapshot.settings[name] as? JsonObject ?: return@forEach
            // Each key is written with a type inferred from its JSON form, since the snapshot
            // carries no preference types.
            store.edit { prefs -> values.forEach { (key, value) -> prefs.put(key, value) } }
        }
        snapshot.secrets.forEach { remote ->
            val secret = secrets.firstOrNull { it.ref == remote.ref && it.type == remote.type } ?: return@forEach
            // The remote value replaces the local key even when it is empty.
            store(secret.store).edit { it[stringPreferencesKey(secret.key)] = remote.payload.apiKey }
        }
    }

    /**
     * Maps a preference value to JSON so put can restore its type. Booleans and numbers stay JSON
     * literals, string sets become arrays of strings, and anything else, such as a String, becomes
     * a JSON string.
     */
    private fun encode(value: Any): JsonElement = when (value) {
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Set<*> -> JsonArray(value.map { JsonPrimitive(it.toString()) })
        else -> JsonPrimitive(value.toString())
    }

    /** Stores [value] under [name] with the type its JSON form tells: whole numbers as Int or Long, others as Float. */
    private fun MutablePreferences.put(name: String, value: JsonElement) {
        // Arrays come back as string sets, each element's content stored as a string. An empty
        // array stores an empty set.
        if (value is JsonArray) {
            this[stringSetPreferencesKey(name)] = value.map { it.jsonPrimitive.content }.toSet()
            return
        }
        val primitive = value.jsonPrimitive
        val text = primitive.content
        when {
            // Checked first so a quoted value such as "true" or "42" stays a String rather than
            // becoming a Boolean or number.
            primitive.isString -> this[stringPreferencesKey(name)] = text
            primitive.booleanOrNull != null -> this[booleanPreferencesKey(name)] = primitive.booleanOrNull!!
            // A dot or exponent marks a Float. encode writes 2.0f as 2.0 and 1.0E10f as 1.0E10, so
            // both come back as Float.
            text.any { it == '.' || it == 'e' || it == 'E' } -> this[floatPreferencesKey(name)] = text.toFloat()
            // Whole numbers that fit in an Int, such as 42 or -7, become Int. 5000000000 fails
            // toIntOrNull and falls through to Long.
            text.toIntOrNull() != null -> this[intPreferencesKey(name)] = text.toInt()
            else -> this[longPreferencesKey(name)] = text.toLong()
        }
    }
}

/**
 * Debounce window for schedulePush: a push runs only after this many milliseconds pass with no
 * newer call.
 */
private const val PUSH_DELAY_MS = 500L
