/*
 * Reads and writes TraktHistorySeasonAddDto as a JSON object with keys number, ids, episodes and
 * watched_at, handing each value to a Moshi adapter chosen for its declared type. fromJson records
 * in a bit mask which keys it met. It calls the primary constructor when all four appeared, and
 * otherwise the default-arguments constructor, which it looks up by reflection and keeps in
 * constructorRef. toJson emits all four keys in the same fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [TraktHistorySeasonAddDto]. Properties missing from the
 * JSON fall back to the DTO's defaults through the synthetic default constructor.
 */
class TraktHistorySeasonAddDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktHistorySeasonAddDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "number", "ids", "episodes", "watched_at",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "number",
    )
    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> = moshi.adapter(
        TraktIdsDto::class.java,
        emptySet(),
        "ids",
    )
    /**
     * The parameterized List type makes Moshi choose a list adapter that decodes each element as
     * TraktHistoryEpisodeAddDto.
     */
    private val nullableListOfTraktHistoryEpisodeAddDtoAdapter:
        JsonAdapter<List<TraktHistoryEpisodeAddDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TraktHistoryEpisodeAddDto::class.java),
        emptySet(),
        "episodes",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "watchedAt",
    )

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("TraktHistorySeasonAddDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktHistorySeasonAddDto {
        var number: Int? = null
        var ids: TraktIdsDto? = null
        var episodes: List<TraktHistoryEpisodeAddDto>? = null
        var watchedAt: String? = null
        // Bits 0 to 3 follow the option indexes: a key found clears its bit, and any bit left set
        // makes the constructor use that property's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    number = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    episodes = nullableListOfTraktHistoryEpisodeAddDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    watchedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // selectName leaves an unrecognized name unread, so the name is skipped before
                    // its value; unknown keys are therefore ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means all four bits are cleared. Example: JSON with only number and ids
        // leaves the mask at 0xFFFFFFFC, with bits 2 and 3 still set, so episodes and watchedAt
        // get their defaults on the reflective path.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return TraktHistorySeasonAddDto(
                number = number,
                ids = ids,
                episodes = episodes,
                watchedAt = watchedAt,
            )
        }

        // The parameter types must mirror the constructor exactly: boxed Integer for the nullable
        // Int, raw List because generics are erased, then the mask int and the marker, which is
        // passed as null below.
        val localConstructor: Constructor<TraktHistorySeasonAddDto> = this.constructorRef ?:
            TraktHistorySeasonAddDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                TraktIdsDto::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            number,
            ids,
            episodes,
            watchedAt,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistorySeasonAddDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)
        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
        writer.name("episodes")
        nullableListOfTraktHistoryEpisodeAddDtoAdapter.toJson(writer, value_.episodes)
        writer.name("watched_at")
        nullableStringAdapter.toJson(writer, value_.watchedAt)
        writer.endObject()
    }

    /**
     * Volatile, so a constructor cached by one thread is seen by others; concurrent first calls
     * may each look it up and store it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TraktHistorySeasonAddDto>? = null
}
