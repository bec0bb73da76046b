/*
 * Converts the JSON object holding "deleted" and "not_found" to and from
 * TraktHistoryRemoveResponseDto, passing each nested object to an adapter that Moshi resolves for
 * its type. fromJson records in a bit mask which keys it found. When either key is missing, it
 * builds the DTO through a reflectively found constructor that it caches in constructorRef. toJson
 * writes both keys back in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [TraktHistoryRemoveResponseDto]. Properties missing from the
 * JSON fall back to the DTO's defaults through the synthetic default constructor.
 */
class TraktHistoryRemoveResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktHistoryRemoveResponseDto>() {

    /**
     * The index in this list is the value selectName returns, so the order must match the when
     * branches in fromJson: 0 is "deleted" and 1 is "not_found".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deleted", "not_found")

    private val nullableTraktHistoryRemoveCountDtoAdapter: JsonAdapter<TraktHistoryRemoveCountDto?> =
        moshi.adapter(
            TraktHistoryRemoveCountDto::class.java,
            emptySet(),
            "deleted",
        )
    private val nullableTraktHistoryRemoveNotFoundDtoAdapter:
        JsonAdapter<TraktHistoryRemoveNotFoundDto?> =
        moshi.adapter(
            TraktHistoryRemoveNotFoundDto::class.java,
            emptySet(),
            "notFound",
        )

    /**
     * Capacity 51 is the exact length of the result: a 21-character prefix, the 29-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("TraktHistoryRemoveResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktHistoryRemoveResponseDto {
        var deleted: TraktHistoryRemoveCountDto? = null
        var notFound: TraktHistoryRemoveNotFoundDto? = null
        // All bits start set, and each key found clears its bit; a bit left set later tells the
        // constructor to use that property's default. An explicit JSON null still clears the bit,
        // so it yields null rather than the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deleted = nullableTraktHistoryRemoveCountDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    notFound = nullableTraktHistoryRemoveNotFoundDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are both cleared, so both properties came from JSON. With
        // only "deleted" present the mask is 0xFFFFFFFE, and the reflective path runs instead.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return TraktHistoryRemoveResponseDto(
                deleted = deleted,
                notFound = notFound,
            )
        }

        val localConstructor: Constructor<TraktHistoryRemoveResponseDto> = this.constructorRef ?:
            TraktHistoryRemoveResponseDto::class.java.getDeclaredConstructor(
                TraktHistoryRemoveCountDto::class.java,
                TraktHistoryRemoveNotFoundDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            deleted,
            notFound,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistoryRemoveResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deleted")
        nullableTraktHistoryRemoveCountDtoAdapter.toJson(writer, value_.deleted)
        writer.name("not_found")
        nullableTraktHistoryRemoveNotFoundDtoAdapter.toJson(writer, value_.notFound)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<TraktHistoryRemoveResponseDto>? = null
}
