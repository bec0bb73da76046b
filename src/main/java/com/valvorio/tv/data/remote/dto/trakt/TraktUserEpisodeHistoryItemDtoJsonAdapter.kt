/*
 * Maps Trakt episode-history JSON objects onto TraktUserEpisodeHistoryItemDto and back. fromJson
 * matches five keys against an options table, sends each value to the adapter for its type, and
 * clears one mask bit for each key it sees. The finished mask then chooses between the primary
 * constructor and a reflected defaults constructor cached in constructorRef. toJson writes all
 * five keys in options-table order, reusing the same nested adapters.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktUserEpisodeHistoryItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserEpisodeHistoryItemDto>() {
    /**
     * Index i here is both the branch number in fromJson and bit i of mask0: id 0, watched_at 1,
     * action 2, show 3, episode 4. Reordering one without the others assigns values to the wrong
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "watched_at",
            "action",
            "show",
            "episode",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "id",
        )

    /**
     * One String adapter serves both watched_at and action, so the watch time stays an unparsed
     * string.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "watchedAt",
        )

    private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
        moshi.adapter(
            TraktShowDto::class.java,
            emptySet(),
            "show",
        )

    private val nullableTraktEpisodeDtoAdapter: JsonAdapter<TraktEpisodeDto?> =
        moshi.adapter(
            TraktEpisodeDto::class.java,
            emptySet(),
            "episode",
        )

    @Volatile
    private var constructorRef: Constructor<TraktUserEpisodeHistoryItemDto>? = null

    override fun toString(): String = buildString(52) { append("GeneratedJsonAdapter(").append("TraktUserEpisodeHistoryItemDto").append(')') }

    override fun fromJson(reader: JsonReader): TraktUserEpisodeHistoryItemDto? {
        var id: Long? = null
        var watchedAt: String? = null
        var action: String? = null
        var show: TraktShowDto? = null
        var episode: TraktEpisodeDto? = null
        // Each of the five keys clears its own bit from this all-ones start. If every key appears,
        // bits 0 through 4 are zero, giving 0xFFFFFFE0. If "episode" is absent, the mask ends at
        // 0xFFFFFFF0, and bit 4 asks for the episode default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Skipping the value also consumes nested objects and arrays, so an unknown
                    // key cannot derail the loop.
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    watchedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    show = nullableTraktShowDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    episode = nullableTraktEpisodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // Equality holds only when every key appeared. A key present with a JSON null value still
        // counts, because its bit is cleared whatever the value is.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters were read, so the primary constructor can be used
            return TraktUserEpisodeHistoryItemDto(
                id = id,
                watchedAt = watchedAt,
                action = action,
                show = show,
                episode = episode,
            )
        }
        // The lookup lists the five field types, using boxed java.lang.Long for the nullable id,
        // then the int mask and the marker type. Any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<TraktUserEpisodeHistoryItemDto> =
            constructorRef ?:
                TraktUserEpisodeHistoryItemDto::class.java.getDeclaredConstructor(
                    java.lang.Long::class.java,
                    String::class.java,
                    String::class.java,
                    TraktShowDto::class.java,
                    TraktEpisodeDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        // Arguments follow that parameter order. The null goes to the marker parameter, and any
        // mask bits still set make the constructor substitute defaults.
        return localConstructor.newInstance(
            id,
            watchedAt,
            action,
            show,
            episode,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktUserEpisodeHistoryItemDto?,
    ) {
        // A null root item is rejected rather than written; wrapping the adapter with nullSafe()
        // is how callers emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in a fixed order no matter which ones were present when read, so a field
        // missing from the input reaches its nested adapter here as null.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("watched_at")
        nullableStringAdapter.toJson(writer, value_.watchedAt)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("show")
        nullableTraktShowDtoAdapter.toJson(writer, value_.show)
        writer.name("episode")
        nullableTraktEpisodeDtoAdapter.toJson(writer, value_.episode)
        writer.endObject()
    }
}
