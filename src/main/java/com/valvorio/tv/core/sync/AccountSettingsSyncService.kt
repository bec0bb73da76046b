package com.valvorio.tv.core.sync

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
