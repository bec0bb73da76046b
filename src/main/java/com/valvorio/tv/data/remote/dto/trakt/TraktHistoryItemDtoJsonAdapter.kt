/*
 * Converts JSON history entries to and from TraktHistoryItemDto. fromJson maps each of the six
 * known keys, by index, to a typed local and clears one bit per key seen. It skips unknown keys. A
 * complete object goes straight through the primary constructor. A partial one goes through the
 * cached reflective defaults constructor, so that missing fields take their declared defaults.
 * toJson writes all six names in declaration order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktHistoryItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktHistoryItemDto>() {

    /**
     * The position in this list is the index that selectName returns: id 0 through episode 5. The
     * bit cleared for each key is 1 shifted left by that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "watched_at",
        "action",
        "movie",
        "show",
        "episode"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * Both watched_at and action decode through this one string adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "watchedAt")

    private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> =
        moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")

    private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
        moshi.adapter(TraktShowDto::class.java, emptySet(), "show")

    private val nullableTraktEpisodeDtoAdapter: JsonAdapter<TraktEpisodeDto?> =
        moshi.adapter(TraktEpisodeDto::class.java, emptySet(), "episode")

    /**
     * This stays null until a partial object is first decoded, then holds the defaults constructor
     * for reuse. Volatile makes the write visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<TraktHistoryItemDto>? = null

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("TraktHistoryItemDto").append(')')
        }

    override fun fromJson(reader: JsonReader): TraktHistoryItemDto {
        var id: Long? = null
        var watchedAt: String? = null
        var action: String? = null
        var movie: TraktMovieDto? = null
        var show: TraktShowDto? = null
        var episode: TraktEpisodeDto? = null
        // Each property found in the JSON clears its bit; set bits mean "use the default value"
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown name and its whole value, including nested objects, are
                    // consumed.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here still clears the bit, so the field is set to null rather
                    // than left to its default.
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    watchedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    movie = nullableTraktMovieDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    show = nullableTraktShowDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    episode = nullableTraktEpisodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
            }
        }
        reader.endObject()

        // -1 and not 63 gives -64 when all six bits are cleared. For example, if only id and movie
        // appear, bits 0 and 3 are cleared, giving a mask of -10. That value takes the defaults
        // path, and the other four fields get their defaults.
        if (mask0 == -64) {
            return TraktHistoryItemDto(
                id = id,
                watchedAt = watchedAt,
                action = action,
                movie = movie,
                show = show,
                episode = episode
            )
        }

        // Some properties were absent: go through the synthetic defaults constructor
        val localConstructor = constructorRef ?: TraktHistoryItemDto::class.java.getDeclaredConstructor(
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            TraktMovieDto::class.java,
            TraktShowDto::class.java,
            TraktEpisodeDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The arguments must match the parameter types above in order: six field values, the mask,
        // and then null for the marker.
        return localConstructor.newInstance(
            id,
            watchedAt,
            action,
            movie,
            show,
            episode,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistoryItemDto?) {
        if (value_ == null) {
            // Null input is refused. Callers that need to write a JSON null wrap this adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones, in the same order as the options list.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("watched_at")
        nullableStringAdapter.toJson(writer, value_.watchedAt)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("movie")
        nullableTraktMovieDtoAdapter.toJson(writer, value_.movie)
        writer.name("show")
        nullableTraktShowDtoAdapter.toJson(writer, value_.show)
        writer.name("episode")
        nullableTraktEpisodeDtoAdapter.toJson(writer, value_.episode)
        writer.endObject()
    }
}
