/*
 * Retrofit interface for the TMDB endpoints used for ids, details, credits, images, ratings,
 * recommendations, collections and people. Almost every method returns a Response, so callers
 * check the status themselves. getPerson and getPersonCredits return the body directly and throw
 * on an HTTP error. The key is passed on each call rather than attached once, and language-aware
 * calls take the language per request.
 */
package com.valvorio.tv.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB's API (v3). Every call carries the user's key as `api_key`; a wrong key answers 401 and an
 * unknown id 404.
 */
interface TmdbApi {
    /** Succeeds only for a valid key. */
    @GET("authentication")
    suspend fun validateApiKey(@Query("api_key") apiKey: String): Response<Unit>

    /** The titles known by an outside id, such as an IMDb id ("tt…" with source "imdb_id"). */
    @GET("find/{external_id}")
    suspend fun findByExternalId(
        @Path("external_id") externalId: String,
        @Query("api_key") apiKey: String,
        @Query("external_source") externalSource: String = "imdb_id",
    ): Response<TmdbFindResponse>

    /**
     * Movie and TV ids are separate number spaces, so the movie and tv variants cannot be swapped.
     */
    @GET("movie/{movie_id}/external_ids")
    suspend fun getMovieExternalIds(@Path("movie_id") movieId: Int, @Query("api_key") apiKey: String): Response<TmdbExternalIdsResponse>

    /**
     * Takes a TV show's TMDB id and returns its outside ids.
     */
    @GET("tv/{tv_id}/external_ids")
    suspend fun getTvExternalIds(@Path("tv_id") tvId: Int, @Query("api_key") apiKey: String): Response<TmdbExternalIdsResponse>

    /**
     * The language picks which translation of the text fields comes back.
     */
    @GET("movie/{movie_id}")
    suspend fun getMovieDetails(
        @Path("movie_id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbDetailsResponse>

    /**
     * The TV form of the details call; a show's title is in name rather than title.
     */
    @GET("tv/{tv_id}")
    suspend fun getTvDetails(
        @Path("tv_id") tvId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbDetailsResponse>

    /**
     * Cast and crew for a movie. language affects only translated text, not who is listed.
     */
    @GET("movie/{movie_id}/credits")
    suspend fun getMovieCredits(
        @Path("movie_id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbCreditsResponse>

    /**
     * The TV counterpart of the movie credits call.
     */
    @GET("tv/{tv_id}/credits")
    suspend fun getTvCredits(
        @Path("tv_id") tvId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbCreditsResponse>

    /** [includeImageLanguage] lists the image languages wanted, "null" for images without text. */
    @GET("movie/{movie_id}/images")
    suspend fun getMovieImages(
        @Path("movie_id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("include_image_language") includeImageLanguage: String,
    ): Response<TmdbImagesResponse>

    /**
     * The same language filter as for movies applies to a show's images.
     */
    @GET("tv/{tv_id}/images")
    suspend fun getTvImages(
        @Path("tv_id") tvId: Int,
        @Query("api_key") apiKey: String,
        @Query("include_image_language") includeImageLanguage: String,
    ): Response<TmdbImagesResponse>

    /**
     * Movie certifications come grouped by country, with one list per country.
     */
    @GET("movie/{movie_id}/release_dates")
    suspend fun getMovieReleaseDates(@Path("movie_id") movieId: Int, @Query("api_key") apiKey: String): Response<TmdbMovieReleaseDatesResponse>

    /**
     * TV ratings come from a separate endpoint and are shaped differently from movie release
     * dates.
     */
    @GET("tv/{tv_id}/content_ratings")
    suspend fun getTvContentRatings(@Path("tv_id") tvId: Int, @Query("api_key") apiKey: String): Response<TmdbTvContentRatingsResponse>

    /**
     * Recommendations for a movie. Results may include both movies and shows, told apart by
     * media_type.
     */
    @GET("movie/{movie_id}/recommendations")
    suspend fun getMovieRecommendations(
        @Path("movie_id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbRecommendationsResponse>

    /**
     * The TV counterpart; the id must be a TMDB TV id.
     */
    @GET("tv/{tv_id}/recommendations")
    suspend fun getTvRecommendations(
        @Path("tv_id") tvId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbRecommendationsResponse>

    /**
     * The collection id comes from a movie's belongs_to_collection.
     */
    @GET("collection/{collection_id}")
    suspend fun getCollection(
        @Path("collection_id") collectionId: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
    ): Response<TmdbCollectionResponse>

    /** The person; an HTTP error throws. */
    @GET("person/{person_id}")
    suspend fun getPerson(@Path("person_id") personId: Int, @Query("api_key") apiKey: String): TmdbPersonResponse?

    /** The person's movie and TV credits; an HTTP error throws. */
    @GET("person/{person_id}/combined_credits")
    suspend fun getPersonCredits(@Path("person_id") personId: Int, @Query("api_key") apiKey: String): TmdbPersonCreditsResponse?

    @GET("person/{person_id}")
    suspend fun getPersonDetails(@Path("person_id") personId: Int, @Query("api_key") apiKey: String): Response<TmdbPersonResponse>

    /**
     * The same endpoint as getPersonCredits, but HTTP errors come back as an unsuccessful
     * Response.
     */
    @GET("person/{person_id}/combined_credits")
    suspend fun getPersonCombinedCredits(@Path("person_id") personId: Int, @Query("api_key") apiKey: String): Response<TmdbPersonCreditsResponse>
}
