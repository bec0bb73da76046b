/*
 * Converts TraktMovieDto to and from JSON with Moshi, giving each field to a nullable adapter
 * obtained from the supplied Moshi instance. fromJson reads the object once, storing recognised
 * values and clearing one mask bit per key seen. It then uses the primary constructor when every
 * key appeared, or else a defaults constructor found by reflection and cached. toJson writes the
 * three keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JsonAdapter for [TraktMovieDto].
 * Falls back to the synthetic defaults constructor when fields are missing from the JSON.
 */
class TraktMovieDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktMovieDto>() {

    /**
     * Index order here must match the when branches in fromJson: title is 0, year 1, ids 2, and
     * selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "year", "ids")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "year")
    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

    @Volatile
    private var constructorRef: Constructor<TraktMovieDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TraktMovieDto)"

    override fun fromJson(reader: JsonReader): TraktMovieDto? {
        var title: String? = null
        var year: Int? = null
        var ids: TraktIdsDto? = null
        // A bit stays set while its key is unseen: bit 0 title, bit 1 year, bit 2 ids. An explicit
        // JSON null still clears its bit.
        var mask0 = 0b111

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { title = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { year = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { ids = nullableTraktIdsDtoAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Zero means all three keys were present, so no reflection is needed.
        if (mask0 == 0) {
            return TraktMovieDto(title = title, year = year, ids = ids)
        }

        // Example: {"title":"X","year":2010} gives 0b111 and ~1 and ~2 = 4, so only ids is missing
        // and this path runs.
        val ctor = constructorRef ?: TraktMovieDto::class.java
            .getDeclaredConstructor(
                String::class.java, Int::class.javaObjectType, TraktIdsDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The set bits tell that constructor which arguments take their declared defaults, and the
        // trailing null fills the marker parameter.
        return ctor.newInstance(title, year, ids, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TraktMovieDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title"); nullableStringAdapter.toJson(writer, value.title)
        writer.name("year"); nullableIntAdapter.toJson(writer, value.year)
        writer.name("ids"); nullableTraktIdsDtoAdapter.toJson(writer, value.ids)
        writer.endObject()
    }
}
