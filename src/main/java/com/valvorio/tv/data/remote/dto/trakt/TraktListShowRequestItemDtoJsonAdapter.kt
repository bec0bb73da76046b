/*
 * Converts TraktListShowRequestItemDto to and from a JSON object with the keys title, year and
 * ids, handing each value to an adapter taken from the Moshi instance. While reading, fromJson
 * clears one bit of a mask for each key it meets. It then calls the primary constructor if all
 * three keys appeared, or a cached reflective constructor that lets the class fill in defaults for
 * the missing ones. toJson writes the three keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for TraktListShowRequestItemDto.
 */
class TraktListShowRequestItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListShowRequestItemDto>() {

    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * when branches in fromJson: title 0, year 1, ids 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "year",
        "ids"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "year")

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

    override fun fromJson(reader: JsonReader): TraktListShowRequestItemDto {
        var title: String? = null
        var year: Int? = null
        var ids: TraktIdsDto? = null
        // Every bit starts set, and reading key i clears bit i, so a bit still set marks a
        // property left to its constructor default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    // A key present with a JSON null still clears its bit, so an explicit null
                    // overrides the default instead of falling back to it.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The value 0xfffffff8 means bits 0 to 2 are all clear, so every key appeared. For
        // example, input with only title gives 0xfffffffe, so the reflective path runs and year
        // and ids take their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            return TraktListShowRequestItemDto(
                title = title,
                year = year,
                ids = ids
            )
        }
        // The parameter types are the three properties, then the int mask and the marker type that
        // Kotlin's default-argument constructor expects.
        val constructor = constructorRef ?: TraktListShowRequestItemDto::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaObjectType,
            TraktIdsDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(
            title,
            year,
            ids,
            mask0,
            null
        )
    }

    /**
     * Once the constructor is found it is stored here, so later reads skip the reflective lookup.
     */
    @Volatile private var constructorRef: Constructor<TraktListShowRequestItemDto>? = null

    override fun toJson(writer: JsonWriter, value_: TraktListShowRequestItemDto?) {
        // A null DTO is rejected because this adapter always writes an object. Nullable call sites
        // need nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    /**
     * The string identifies the adapter and its target type in logs and error messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"TraktListShowRequestItemDto"})"
}
