package com.valvorio.tv.core.sync

import android.content.Context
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
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Each integration pairs a ref naming the integration with a type naming the stored value; Trakt's
 * access and refresh tokens share one ref.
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
    private val postgrest: Postgrest,
    private val themeDataStore: ThemeDataStore,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
    private val mdbListtSettingsDataStore: MDBListSettingsDataStore,
    private val animeSkipSettingsDataStore: AnimeSkipSettingsDataStore,
    private val geminiSettingsDataStore: GeminiSettingsDataStore,
    private val posterRatingsSettingsDataStore: PosterRatingsSettingsDataStore,
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    @ApplicationContext private val context: Context,
)
