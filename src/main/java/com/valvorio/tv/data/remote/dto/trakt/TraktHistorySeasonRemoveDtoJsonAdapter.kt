/*
 * Reads and writes TraktHistorySeasonRemoveDto as a JSON object with keys number and episodes.
 * fromJson stores number directly and fails when it is absent or null. It tracks episodes in a bit
 * mask so that a missing list can fall back to its default through a constructor found by
 * reflection and cached in constructorRef. toJson writes both keys in order.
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
 * Moshi adapter for [TraktHistorySeasonRemoveDto]. [TraktHistorySeasonRemoveDto.number]
 * is required; a missing [TraktHistorySeasonRemoveDto.episodes] falls back to its
 * default through the synthetic default constructor.
 */
class TraktHistorySeasonRemoveDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktHistorySeasonRemoveDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("number", "episodes")

    /**
     * Int::class.java is the primitive int, matching the non-null number property.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "number",
    )
    private val nullableListOfTraktHistoryEpisodeRemoveDtoAdapter:
        JsonAdapter<List<TraktHistoryEpisodeRemoveDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TraktHistoryEpisodeRemoveDto::class.java),
        emptySet(),
        "episodes",
    )

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TraktHistorySeasonRemoveDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktHistorySeasonRemoveDto {
        var number: Int? = null
        var episodes: List<TraktHistoryEpisodeRemoveDto>? = null
        // Only bit 1, for episodes, is ever cleared; number has no bit because a missing number is
        // an error rather than a default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null from intAdapter throws at once instead of being stored; a later duplicate
                // key overwrites an earlier value.
                0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "number",
                    "number",
                    reader,
                )
                1 -> {
                    episodes = nullableListOfTraktHistoryEpisodeRemoveDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFD means episodes appeared. Example: {"number": 2} keeps the mask at -1, so the
        // reflective constructor gives episodes its default; with no number key, either path
        // throws via missingProperty.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return TraktHistorySeasonRemoveDto(
                number = number ?: throw Util.missingProperty("number", "number", reader),
                episodes = episodes,
            )
        }

        // The first primitive int is number and the second is the mask; the marker slot is filled
        // with null.
        val localConstructor: Constructor<TraktHistorySeasonRemoveDto> = this.constructorRef ?:
            TraktHistorySeasonRemoveDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            number ?: throw Util.missingProperty("number", "number", reader),
            episodes,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistorySeasonRemoveDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("episodes")
        nullableListOfTraktHistoryEpisodeRemoveDtoAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<TraktHistorySeasonRemoveDto>? = null
}
