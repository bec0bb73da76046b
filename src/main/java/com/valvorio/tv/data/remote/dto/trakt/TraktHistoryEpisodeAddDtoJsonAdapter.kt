/*
 * Converts JSON objects with the keys number, ids and watched_at to and from
 * TraktHistoryEpisodeAddDto using Moshi. The Moshi instance resolves the per-type adapters once,
 * when this adapter is built. fromJson reads each known key into a local and clears that key's bit
 * in a mask. If all three keys were seen, it calls the primary constructor. Otherwise it calls the
 * reflective defaults constructor, cached in constructorRef, and passes the mask along. toJson
 * writes all three names in a fixed order, no matter which keys were present when the object was
 * read.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktHistoryEpisodeAddDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktHistoryEpisodeAddDto>() {

    /**
     * The order of these names sets the index that selectName returns: 0 for number, 1 for ids, 2
     * for watched_at. Any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "ids", "watched_at")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "number")

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "watchedAt")

    /**
     * This is looked up on the first decode that lacks a key and reused after that. Volatile makes
     * a write from one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<TraktHistoryEpisodeAddDto>? = null

    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("TraktHistoryEpisodeAddDto").append(')')
        }

    override fun fromJson(reader: JsonReader): TraktHistoryEpisodeAddDto {
        var number: Int? = null
        var ids: TraktIdsDto? = null
        var watchedAt: String? = null
        // Each property found in the JSON clears its bit; set bits mean "use the default value"
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and dropped, so extra fields in a response do not
                    // cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is stored as null and still counts as present. Only an absent
                    // key leaves the bit set.
                    number = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    watchedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()

        // All three bits are cleared: -1 and not 7 gives -8. A duplicate key only overwrites the
        // local and clears the same bit again.
        if (mask0 == -8) {
            return TraktHistoryEpisodeAddDto(
                number = number,
                ids = ids,
                watchedAt = watchedAt
            )
        }

        // Some properties were absent: go through the synthetic defaults constructor
        val localConstructor = constructorRef ?: TraktHistoryEpisodeAddDto::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            TraktIdsDto::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The constructor applies a default for each parameter whose bit is still set in the mask.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(number, ids, watchedAt, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistoryEpisodeAddDto?) {
        if (value_ == null) {
            // The adapter rejects a null value instead of writing a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)
        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
        writer.name("watched_at")
        nullableStringAdapter.toJson(writer, value_.watchedAt)
        writer.endObject()
    }
}
