/*
 * Resolves every base URL and the Supabase and Trakt credentials from system properties, falling
 * back to built-in values. Each value is a getter, so a property set after startup applies at the
 * next read.
 */
package com.valvorio.tv.core.di

/**
 * Base URLs of every remote service the app calls. The system property
 * `valvorio.services.url` (for example `http://127.0.0.1:8787`) points all of them at one host,
 * each service under its own path; without it the public services are used. Supabase has no
 * default project: it is the local Supabase address unless that property names another host.
 */
object ServiceEndpoints {
    /**
     * Trailing slashes on the override are trimmed before the path and a single slash are added,
     * so an override of base/ or base both give base/tmdb/ for path tmdb. Retrofit needs that
     * final slash on a base URL.
     */
    private fun url(path: String, default: String): String =
        System.getProperty("valvorio.services.url")?.trimEnd('/')?.let { "$it/$path/" } ?: default

    val tmdb get() = url("tmdb", "https://api.themoviedb.org/3/")
    val tmdbImages get() = url("tmdb-images", "https://image.tmdb.org/t/p/")
    val trakt get() = url("trakt", "https://api.trakt.tv/")
    val mdbList get() = url("mdblist", "https://api.mdblist.com/")
    val aniSkip get() = url("aniskip", "https://api.aniskip.com/v2/")
    val introDb get() = url("introdb", "https://api.introdb.app/")
    val animeSkip get() = url("animeskip", "https://api.anime-skip.com/")
    val arm get() = url("arm", "https://arm.haglund.dev/api/v2/")
    val rpdb get() = url("rpdb", "https://api.ratingposterdb.com/")
    val topPosters get() = url("topposters", "https://api.top-posters.com/")
    val gitHub get() = url("github", "https://api.github.com/")
    val gemini get() = url("gemini", "https://generativelanguage.googleapis.com/")
    /**
     * Unlike the others, this drops its trailing slash, so an override gives base/supabase.
     */
    val supabase get() = url("supabase", "http://localhost:54321/").trimEnd('/')
    val supabaseKey: String get() = System.getProperty("valvorio.supabase.key") ?: "anon"

    /** The app's Trakt credentials; none are built in, so Trakt asks for them until they are set. */
    val traktClientId: String get() = System.getProperty("valvorio.trakt.client_id").orEmpty()
    /**
     * Like the client id, this is empty, not null, when the property is unset.
     */
    val traktClientSecret: String get() = System.getProperty("valvorio.trakt.client_secret").orEmpty()

    /** Addon calls carry their full URL; Retrofit still needs a base. */
    const val ADDON_PLACEHOLDER = "http://localhost/"
}
