/*
 * Reads and writes TraktEpisodeDto as JSON with Moshi, handing each field's value to a nested
 * adapter built once from the Moshi instance. fromJson records in a bitmask which of the four keys
 * appeared. It then calls the plain constructor if all four did, or a cached reflective defaults
 * constructor otherwise. toJson writes the four keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktEpisodeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktEpisodeDto>() {
    /**
     * Index order here (title 0, season 1, number 2, ids 3) must match the when branches and the
     * mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "season", "number", "ids")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * One boxed Int adapter serves both season and number; javaObjectType keeps null
     * representable.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "season")

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

    @Volatile
    private var constructorRef: Constructor<TraktEpisodeDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TraktEpisodeDto)"

    override fun fromJson(reader: JsonReader): TraktEpisodeDto {
        var title: String? = null
        var season: Int? = null
        var number: Int? = null
        var ids: TraktIdsDto? = null
        // All bits set means every field is still missing; each key read clears its bit, and an
        // explicit JSON null still clears it.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    number = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so the name
                    // must be skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: with only title and ids present, bits 1 and 2 stay set and mask0 is 0xFFFFFFF6,
        // so control falls through to the defaults constructor.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return TraktEpisodeDto(
                title = title,
                season = season,
                number = number,
                ids = ids
            )
        }

        // Some fields were absent: use the synthetic defaults constructor so their default values apply
        val localConstructor = constructorRef ?: TraktEpisodeDto::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            TraktIdsDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Set bits in mask0 choose which arguments are replaced by defaults; the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            title,
            season,
            number,
            ids,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktEpisodeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Null fields still go through their adapter; the writer's serializeNulls setting decides
        // whether a null pair is emitted.
        writer.name("title").also { nullableStringAdapter.toJson(writer, value_.title) }
        writer.name("season").also { nullableIntAdapter.toJson(writer, value_.season) }
        writer.name("number").also { nullableIntAdapter.toJson(writer, value_.number) }
        writer.name("ids").also { nullableTraktIdsDtoAdapter.toJson(writer, value_.ids) }
        writer.endObject()
    }
}
