/*
 * Converts a Trakt trending-show JSON object to and from TraktTrendingShowItemDto through Moshi.
 * fromJson walks the object's keys, passes "watchers" and "show" to nested adapters taken from the
 * Moshi instance, and records in a bitmask which keys appeared. toJson writes both keys back in a
 * fixed order. When a key is missing, the instance is built through a reflected defaults
 * constructor that is looked up once and then reused.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktTrendingShowItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktTrendingShowItemDto>() {
    /**
     * Index order here fixes the selectName results 0 and 1 matched below, and the mask bit each
     * of them clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "watchers",
            "show",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "watchers",
        )

    private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
        moshi.adapter(
            TraktShowDto::class.java,
            emptySet(),
            "show",
        )

    @Volatile
    private var constructorRef: Constructor<TraktTrendingShowItemDto>? = null

    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("TraktTrendingShowItemDto").append(')') }

    override fun fromJson(reader: JsonReader): TraktTrendingShowItemDto? {
        var watchers: Int? = null
        var show: TraktShowDto? = null
        // All bits start set, and reading key i clears bit i, so a bit still set later means that
        // parameter should take its default. Example: with only "show" present, -1 and 0xFFFFFFFD
        // gives 0xFFFFFFFD.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is discarded together with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    watchers = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    show = nullableTraktShowDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // Bits 0 and 1 both cleared means both keys appeared, even if their values were JSON null.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters were read, so the primary constructor can be used
            return TraktTrendingShowItemDto(
                watchers = watchers,
                show = show,
            )
        }
        val localConstructor: Constructor<TraktTrendingShowItemDto> =
            constructorRef ?:
                TraktTrendingShowItemDto::class.java.getDeclaredConstructor(
                    java.lang.Integer::class.java,
                    TraktShowDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        // The mask tells the constructor which parameters to replace with defaults; the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            watchers,
            show,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktTrendingShowItemDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("watchers")
        nullableIntAdapter.toJson(writer, value_.watchers)
        writer.name("show")
        nullableTraktShowDtoAdapter.toJson(writer, value_.show)
        writer.endObject()
    }
}
