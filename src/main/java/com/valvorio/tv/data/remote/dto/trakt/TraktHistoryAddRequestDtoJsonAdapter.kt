/*
 * Moshi adapter for TraktHistoryAddRequestDto that hands each of the four list fields to its own
 * list adapter, built once from the Moshi instance. fromJson walks the object's keys, matches them
 * by index against options, and records in a bit mask which keys it saw. If every key arrived, it
 * calls the primary constructor. Otherwise it uses the Kotlin default-argument constructor, found
 * by reflection and cached, so absent fields keep their declared defaults. toJson always writes
 * all four names in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * @see TraktHistoryAddRequestDto
 */
class TraktHistoryAddRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktHistoryAddRequestDto>() {
    /**
     * Index order must match the when branches in fromJson: 0 movies, 1 shows, 2 seasons, 3
     * episodes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows", "seasons",
        "episodes")

    private val nullableListOfTraktHistoryMovieAddDtoAdapter:
            JsonAdapter<List<TraktHistoryMovieAddDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TraktHistoryMovieAddDto::class.java), emptySet(), "movies")

    private val nullableListOfTraktHistoryShowAddDtoAdapter:
            JsonAdapter<List<TraktHistoryShowAddDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TraktHistoryShowAddDto::class.java), emptySet(), "shows")

    private val nullableListOfTraktHistorySeasonAddDtoAdapter:
            JsonAdapter<List<TraktHistorySeasonAddDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TraktHistorySeasonAddDto::class.java), emptySet(), "seasons")

    private val nullableListOfTraktHistoryEpisodeAddDtoAdapter:
            JsonAdapter<List<TraktHistoryEpisodeAddDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TraktHistoryEpisodeAddDto::class.java), emptySet(), "episodes")

    /**
     * Default-argument constructor, looked up lazily. Volatile makes it visible to other threads
     * once set, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TraktHistoryAddRequestDto>? = null

    /**
     * Capacity 47 is the exact length of the result: 21 for the prefix, 25 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("TraktHistoryAddRequestDto").append(')') }

    override fun fromJson(reader: JsonReader): TraktHistoryAddRequestDto {
        var movies: List<TraktHistoryMovieAddDto>? = null
        var shows: List<TraktHistoryShowAddDto>? = null
        var seasons: List<TraktHistorySeasonAddDto>? = null
        var episodes: List<TraktHistoryEpisodeAddDto>? = null
        // Starts with all bits set, and each key read clears its bit (movies 0, shows 1, seasons
        // 2, episodes 3). A bit still set means that parameter takes its default. An explicit JSON
        // null still clears the bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For an unknown key, both the name and the value are skipped so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    movies = this.nullableListOfTraktHistoryMovieAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    shows = this.nullableListOfTraktHistoryShowAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    seasons = this.nullableListOfTraktHistorySeasonAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    episodes = this.nullableListOfTraktHistoryEpisodeAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // All four fields present: no defaults needed
        if (mask0 == 0xfffffff0.toInt()) {
            return TraktHistoryAddRequestDto(
                movies = movies,
                shows = shows,
                seasons = seasons,
                episodes = episodes
            )
        } else {
            // Example: if only movies and episodes are present, bits 0 and 3 are cleared, giving
            // 0xfffffff6. Passing that mask makes shows and seasons fall back to null. The
            // trailing null fills the marker parameter.
            val localConstructor: Constructor<TraktHistoryAddRequestDto> = this.constructorRef ?:
            TraktHistoryAddRequestDto::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                movies,
                shows,
                seasons,
                episodes,
                mask0,
                null
            )
        }
    }

    /**
     * A null object throws instead of being written as JSON null. Null lists inside the object go
     * to their adapters, and the writer's null settings decide whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: TraktHistoryAddRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movies")
        this.nullableListOfTraktHistoryMovieAddDtoAdapter.toJson(writer, value_.movies)
        writer.name("shows")
        this.nullableListOfTraktHistoryShowAddDtoAdapter.toJson(writer, value_.shows)
        writer.name("seasons")
        this.nullableListOfTraktHistorySeasonAddDtoAdapter.toJson(writer, value_.seasons)
        writer.name("episodes")
        this.nullableListOfTraktHistoryEpisodeAddDtoAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
