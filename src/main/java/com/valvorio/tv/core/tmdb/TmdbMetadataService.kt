/*
 * Lays TMDB data over addon metas and builds TMDB-backed rows and credit lists. enrichMeta starts
 * four concurrent requests through fetchEnrichment. It then copies in artwork, basic info, details
 * and credits, each behind its own TmdbSettings flag, and any value TMDB lacks falls back to the
 * meta's own. The other paths share buildImageUrl, comparator chains for ordering, and credit,
 * which gives each entry a "tmdb:<id>" id. fetchMovieCollection gets its key through
 * requireApiKey, while enrichMeta and fetchMoreLikeThis use the key inside the settings they are
 * handed.
 */
package com.valvorio.tv.core.tmdb

import android.content.Context
import com.valvorio.tv.R
import com.valvorio.tv.core.di.ServiceEndpoints
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.remote.api.TmdbApi
import com.valvorio.tv.data.remote.api.TmdbCollectionSummary
import com.valvorio.tv.data.remote.api.TmdbCreditsResponse
import com.valvorio.tv.data.remote.api.TmdbDetailsResponse
import com.valvorio.tv.data.remote.api.TmdbImage
import com.valvorio.tv.data.remote.api.TmdbMovieReleaseDateCountry
import com.valvorio.tv.data.remote.api.TmdbPersonCreditCast
import com.valvorio.tv.data.remote.api.TmdbPersonCreditCrew
import com.valvorio.tv.data.remote.api.TmdbTvContentRatingItem
import com.valvorio.tv.domain.model.CastMember
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PersonDetail
import com.valvorio.tv.domain.model.PosterShape
import com.valvorio.tv.domain.model.TmdbSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/** Four values, as the enrichment's four requests give them. */
data class Quadruple<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

/** A meta with TMDB's data laid over it, and the movie collection the title belongs to. */
data class TmdbEnrichment(val meta: Meta, val collection: TmdbCollectionSummary?)

/**
 * TMDB's data for the detail and cast pages: the enriched meta, the more-like-this and collection
 * rows, and people with their filmography. Requests go out only while TMDB is active.
 */
@Singleton
class TmdbMetadataService @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val tmdbApi: TmdbApi,
    internal val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
) {
    /** People already fetched, by "<id>:<crew preference>". */
    internal val personCache: MutableMap<String, PersonDetail> = ConcurrentHashMap()

    /** The API key while TMDB is active, else null. */
    internal suspend fun requireApiKey(): String? = tmdbSettingsDataStore.settings.first().takeIf { it.isActive }?.apiKey

    /**
     * [meta] with TMDB's data for title [tmdbId], each part only as far as [settings] let it in,
     * and its collection; null when TMDB doesn't know the title.
     */
    suspend fun enrichMeta(meta: Meta, tmdbId: Int, settings: TmdbSettings): TmdbEnrichment? {
        val language = settings.language
        // coroutineScope waits for all four requests; if one throws, the others are cancelled and
        // the exception leaves enrichMeta.
        val (details, credits, images, ageRating) = coroutineScope {
            // Text requests take settings.language whole, while images get includeImageLanguage,
            // so "pt-BR" becomes "pt,en,null".
            fetchEnrichment(tmdbType(meta.type), this@TmdbMetadataService, tmdbId, settings.apiKey, language, includeImageLanguage(language))
        }
        // Without details there is nothing to lay over, so the caller gets null rather than an
        // unchanged meta.
        if (details == null) return null
        var enriched = meta
        // Each enabled group copies onto enriched in turn; with a flag off, those fields stay as
        // meta had them.
        if (settings.useArtwork) {
            // A null or empty backdrop list leaves no pick, so TMDB's default backdropPath is used
            // instead.
            val backdrop = images?.backdrops?.let { selectBestLocalizedImagePath(it, language) } ?: details.backdropPath
            // Built inside out, so the innermost comparator decides first: user language (the part
            // before '-'), then English, then the original language, then untagged. For "de-DE"
            // and a Japanese original, logos tagged ja, untagged and en sort as en, ja, untagged.
            val logoOrder = LogoNoLanguageFirstComparator(
                LogoPreferLanguageComparator(LogoPreferEnglishComparator(LogoLanguageMatchComparator(language.substringBefore('-'))), details.originalLanguage.orEmpty()),
            )
            // The sort is stable, so equally ranked logos keep TMDB's order; no logos leaves logo
            // null, and meta.logo is kept below.
            val logo = images?.logos.orEmpty().sortedWith(logoOrder).firstOrNull()?.filePath
            // buildImageUrl gives null for a missing or blank path, which keeps meta's own artwork
            // for that field.
            enriched = enriched.copy(
                background = buildImageUrl(backdrop, "w1280") ?: meta.background,
                poster = buildImageUrl(details.posterPath, "w500") ?: meta.poster,
                logo = buildImageUrl(logo, "w500") ?: meta.logo,
            )
        }
        // Movies carry title and shows carry name, so whichever TMDB sent is used; a blank value
        // keeps meta's name or description.
        if (settings.useBasicInfo) {
            enriched = enriched.copy(
                name = (details.title ?: details.name)?.takeIf { it.isNotBlank() } ?: meta.name,
                description = details.overview?.takeIf { it.isNotBlank() } ?: meta.description,
            )
        }
        // Genres without a name are dropped, and an empty result keeps meta's genres. ageRating is
        // set as fetched, so a null replaces any rating meta had.
        if (settings.useDetails) {
            enriched = enriched.copy(genres = details.genres.orEmpty().mapNotNull { it.name }.ifEmpty { meta.genres }, ageRating = ageRating)
        }
        // The cast is replaced outright, even when castMembers returns none; the collection below
        // is returned whatever the flags are.
        if (settings.useCredits) enriched = enriched.copy(cast = castMembers(details, credits))
        return TmdbEnrichment(enriched, details.belongsToCollection)
    }

    /** TMDB's recommendations after title [tmdbId], those in the user's language and best rated first. */
    suspend fun fetchMoreLikeThis(tmdbId: Int, type: ContentType, settings: TmdbSettings): List<MetaPreview> {
        val tmdbType = tmdbType(type)
        val language = settings.language
        val response = if (tmdbType == "tv") {
            tmdbApi.getTvRecommendations(tmdbId, settings.apiKey, language)
        } else {
            tmdbApi.getMovieRecommendations(tmdbId, settings.apiKey, language)
        }
        // Only the base language reaches the original-language comparator, so "pt-BR" compares as
        // "pt"; a response without a body gives an empty list to sort.
        val order = VoteCountComparator(VoteAverageComparator(OriginalLanguageMatchComparator(language.substringBefore('-'))))
        val results = response.body()?.results.orEmpty().sortedWith(order)
        return fetchMoreLikeThisItems(results, tmdbType, posterRatingsUrlResolver.activeProvider(), settings.apiKey, includeImageLanguage(language), language)
    }

    /** The movies of collection [collectionId] by release date; none while TMDB is inactive. */
    suspend fun fetchMovieCollection(collectionId: Int): List<MetaPreview> {
        // While TMDB is inactive, no request is made.
        val apiKey = requireApiKey() ?: return emptyList()
        // The settings are read a second time here, because requireApiKey returns only the key.
        val language = tmdbSettingsDataStore.settings.first().language
        // A failed response, or a collection without parts, gives an empty list.
        val parts = tmdbApi.getCollection(collectionId, apiKey, language).body()?.parts.orEmpty()
        return fetchMovieCollectionItems(parts.sortedWith(ReleaseDateComparator()), posterRatingsUrlResolver.activeProvider(), apiKey, includeImageLanguage(language), language)
    }

    /** Creators, directors and writers with their role, then the cast with their characters. */
    private fun castMembers(details: TmdbDetailsResponse, credits: TmdbCreditsResponse?): List<CastMember> {
        // A creator without a name is skipped by returning null from mapNotNull; all creators
        // share one role string.
        val creators = details.createdBy.orEmpty().mapNotNull {
            CastMember(it.id, it.name ?: return@mapNotNull null, context.getString(R.string.cast_role_creator), buildImageUrl(it.profilePath, "w500"))
        }
        val crew = credits?.crew.orEmpty().mapNotNull {
            // Only directors and writers are kept, and "Writer" and "Screenplay" share one role
            // string; any other job, or none, drops the entry.
            val role = when (it.job) {
                "Director" -> R.string.cast_role_director
                "Writer", "Screenplay" -> R.string.cast_role_writer
                else -> return@mapNotNull null
            }
            CastMember(it.id, it.name ?: return@mapNotNull null, context.getString(role), buildImageUrl(it.profilePath, "w500"))
        }
        val cast = credits?.cast.orEmpty().mapNotNull {
            CastMember(it.id, it.name ?: return@mapNotNull null, it.character?.takeIf { c -> c.isNotBlank() }, buildImageUrl(it.profilePath, "w500"))
        }
        // Someone credited as both "Writer" and "Screenplay" keeps one writer entry, while a
        // director who also wrote keeps two. An actor cast twice keeps the first character, and a
        // person who both directs and acts appears in both parts.
        return (creators + crew).distinctBy { it.tmdbId to it.role } + cast.distinctBy { it.tmdbId }
    }

    /** The backdrop in the user's language, else one without text, else an English one. */
    internal fun selectBestLocalizedImagePath(images: List<TmdbImage>, normalizedLanguage: String): String? =
        images.sortedWith(PreferEnglishComparator(NoLanguageFirstComparator(ImageLanguageMatchComparator(normalizedLanguage))))
            .firstOrNull()?.filePath

    /**
     * A null or blank path gives null, so callers fall back to their own image; leading slashes
     * are trimmed, so "/abc.jpg" at "w500" becomes tmdbImages + "w500/abc.jpg".
     */
    internal fun buildImageUrl(path: String?, size: String): String? =
        path?.takeIf { it.isNotBlank() }?.let { ServiceEndpoints.tmdbImages + size + "/" + it.trimStart('/') }

    /** "2015-" while a show runs, "2015-2019" once it ended in another year, else "2015". */
    internal fun buildShowYearRange(start: String, end: String?, status: String?): String = when {
        // Status is checked first, so a "Returning Series" with end "2019" still gives "2015-"; no
        // end, or an end equal to start, gives just "2015".
        status == "Returning Series" || status == "In Production" -> "$start-"
        end != null && end != start -> "$start-$end"
        else -> start
    }

    /** Anyone not known for acting is shown with the titles they worked on. */
    internal fun shouldPreferCrewCredits(knownForDepartment: String?): Boolean =
        knownForDepartment != null && !knownForDepartment.equals("Acting", ignoreCase = true)

    /**
     * distinctBy keeps the first credit per id after sorting, so a film with several roles shows
     * the role from whichever entry the comparator put first; credit then drops entries with no
     * usable title.
     */
    internal fun mapMovieCreditsFromCast(cast: List<TmdbPersonCreditCast>): List<MetaPreview> =
        cast.filter { it.mediaType == "movie" }.sortedWith(MovieCastByVoteDescending()).distinctBy { it.id }
            .mapNotNull { credit(it.id, ContentType.MOVIE, it.title ?: it.name, it.character, it.releaseDate, it.posterPath, it.voteAverage) }

    /**
     * Same shape as the cast mapping, with the job in place of the character; a person with two
     * jobs on one film keeps one entry.
     */
    internal fun mapMovieCreditsFromCrew(crew: List<TmdbPersonCreditCrew>): List<MetaPreview> =
        crew.filter { it.mediaType == "movie" }.sortedWith(MovieCrewByVoteDescending()).distinctBy { it.id }
            .mapNotNull { credit(it.id, ContentType.MOVIE, it.title ?: it.name, it.job, it.releaseDate, it.posterPath, it.voteAverage) }

    /**
     * TV entries prefer name over title and take firstAirDate for the year, the reverse of the
     * movie mappings.
     */
    internal fun mapTvCreditsFromCast(cast: List<TmdbPersonCreditCast>): List<MetaPreview> =
        cast.filter { it.mediaType == "tv" }.sortedWith(TvCastByVoteDescending()).distinctBy { it.id }
            .mapNotNull { credit(it.id, ContentType.SERIES, it.name ?: it.title, it.character, it.firstAirDate, it.posterPath, it.voteAverage) }

    internal fun mapTvCreditsFromCrew(crew: List<TmdbPersonCreditCrew>): List<MetaPreview> =
        crew.filter { it.mediaType == "tv" }.sortedWith(TvCrewByVoteDescending()).distinctBy { it.id }
            .mapNotNull { credit(it.id, ContentType.SERIES, it.name ?: it.title, it.job, it.firstAirDate, it.posterPath, it.voteAverage) }

    /**
     * The id "tmdb:<id>" is the form TmdbService.toTmdbId reads back. The role goes into
     * description, releaseInfo keeps the date's first four characters (an empty date gives null),
     * and the vote is narrowed to Float.
     */
    private fun credit(id: Int, type: ContentType, title: String?, role: String?, date: String?, posterPath: String?, vote: Double?): MetaPreview? =
        if (title.isNullOrBlank()) null else MetaPreview(
            id = "tmdb:$id",
            type = type,
            name = title,
            poster = buildImageUrl(posterPath, "w500"),
            posterShape = PosterShape.POSTER,
            background = null,
            logo = null,
            description = role?.takeIf { it.isNotBlank() },
            releaseInfo = date?.take(4)?.takeIf { it.isNotBlank() },
            imdbRating = vote?.toFloat(),
            genres = emptyList(),
        )
}

/** TMDB's media type for a content type. */
internal fun tmdbType(type: ContentType): String = if (type == ContentType.SERIES) "tv" else "movie"

/** The image languages asked for: the user's, English, and images without text. */
private fun includeImageLanguage(language: String): String = "${language.substringBefore('-')},en,null"

/** The rating in the language's country ("en-US": US), else the US one. */
internal fun List<TmdbTvContentRatingItem>.selectTvAgeRating(lang: String): String? {
    // "pt-BR" looks for "BR" and then "US"; a bare "de" has no '-', so substringAfter returns "US"
    // and only the US rating is tried. Blank ratings are passed over.
    fun ratingIn(country: String) = firstOrNull { it.iso31661 == country && !it.rating.isNullOrBlank() }?.rating
    return ratingIn(lang.substringAfter('-', "US").uppercase()) ?: ratingIn("US")
}

/** The certification in the language's country ("en-US": US), else the US one. */
internal fun List<TmdbMovieReleaseDateCountry>.selectMovieAgeRating(lang: String): String? {
    // Only the first entry for the country is searched, taking the first non-blank certification
    // among its release dates; a country without one falls through to the US lookup.
    fun certificationIn(country: String) = firstOrNull { it.iso31661 == country }?.releaseDates.orEmpty()
        .firstNotNullOfOrNull { it.certification?.takeIf { c -> c.isNotBlank() } }
    return certificationIn(lang.substringAfter('-', "US").uppercase()) ?: certificationIn("US")
}
