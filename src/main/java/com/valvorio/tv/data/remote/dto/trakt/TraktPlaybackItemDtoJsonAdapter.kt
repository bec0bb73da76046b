/*
 * Reads and writes TraktPlaybackItemDto with Moshi, handing each of the seven fields to a nullable
 * adapter resolved once from the given Moshi instance. The movie, show and episode values are
 * parsed by whatever adapters Moshi holds for those types. fromJson records in a bit mask which
 * keys appeared and skips unknown keys. It then calls the primary constructor when all seven were
 * present, or falls back to Kotlin's defaults constructor, looked up by reflection and cached.
 * toJson writes the seven keys in a fixed order and rejects a null value.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JsonAdapter for [TraktPlaybackItemDto].
 * Falls back to the synthetic defaults constructor when fields are missing from the JSON.
 */
class TraktPlaybackItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktPlaybackItemDto>() {

    /**
     * Positions here are the indexes matched in fromJson, from id at 0 through episode at 6.
     * Reordering this list without the when branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "type", "progress", "paused_at", "movie", "show", "episode"
    )
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    /**
     * Shared by type and paused_at, both read and written as nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "progress")
    private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> =
        moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")
    private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
        moshi.adapter(TraktShowDto::class.java, emptySet(), "show")
    private val nullableTraktEpisodeDtoAdapter: JsonAdapter<TraktEpisodeDto?> =
        moshi.adapter(TraktEpisodeDto::class.java, emptySet(), "episode")

    /**
     * Holds the defaults constructor once a read with missing keys has looked it up, so later
     * partial reads skip the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<TraktPlaybackItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TraktPlaybackItemDto)"

    override fun fromJson(reader: JsonReader): TraktPlaybackItemDto? {
        var id: Long? = null
        var type: String? = null
        var progress: Float? = null
        var pausedAt: String? = null
        var movie: TraktMovieDto? = null
        var show: TraktShowDto? = null
        var episode: TraktEpisodeDto? = null
        // Seven bits, all set at first. Bit n stays set while the key at index n in options has
        // not been seen, with id as bit 0 and episode as bit 6.
        var mask0 = 0b1111111

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { id = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { type = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { progress = nullableFloatAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { pausedAt = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { movie = nullableTraktMovieDtoAdapter.fromJson(reader); mask0 = mask0 and 16.inv() }
                5 -> { show = nullableTraktShowDtoAdapter.fromJson(reader); mask0 = mask0 and 32.inv() }
                6 -> { episode = nullableTraktEpisodeDtoAdapter.fromJson(reader); mask0 = mask0 and 64.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Only a body carrying every key reaches the direct constructor call.
        if (mask0 == 0) {
            return TraktPlaybackItemDto(
                id = id, type = type, progress = progress, pausedAt = pausedAt,
                movie = movie, show = show, episode = episode
            )
        }

        // The parameter list mirrors Kotlin's defaults constructor: the seven declared types in
        // order, then the int mask and the marker type.
        val ctor = constructorRef ?: TraktPlaybackItemDto::class.java
            .getDeclaredConstructor(
                Long::class.javaObjectType, String::class.java, Float::class.javaObjectType,
                String::class.java, TraktMovieDto::class.java, TraktShowDto::class.java,
                TraktEpisodeDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Example: a body with only id and movie gives 127 minus 1 minus 16 = 110, so the other
        // five fields take their default null.
        return ctor.newInstance(id, type, progress, pausedAt, movie, show, episode, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TraktPlaybackItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); nullableLongAdapter.toJson(writer, value.id)
        writer.name("type"); nullableStringAdapter.toJson(writer, value.type)
        writer.name("progress"); nullableFloatAdapter.toJson(writer, value.progress)
        writer.name("paused_at"); nullableStringAdapter.toJson(writer, value.pausedAt)
        writer.name("movie"); nullableTraktMovieDtoAdapter.toJson(writer, value.movie)
        writer.name("show"); nullableTraktShowDtoAdapter.toJson(writer, value.show)
        writer.name("episode"); nullableTraktEpisodeDtoAdapter.toJson(writer, value.episode)
        writer.endObject()
    }
}
