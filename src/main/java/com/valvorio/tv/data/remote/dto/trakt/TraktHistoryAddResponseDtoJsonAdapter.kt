/*
 * Moshi adapter for TraktHistoryAddResponseDto that decodes the added and not_found objects
 * through two delegate adapters and encodes them back under the same JSON names. While reading, a
 * bit mask tracks which of the two keys appeared. With both present it uses the primary
 * constructor. Otherwise a cached reflective default-argument constructor fills each missing field
 * with null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * @see TraktHistoryAddResponseDto
 */
class TraktHistoryAddResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktHistoryAddResponseDto>() {
    /**
     * Index 0 is added and 1 is not_found. These must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("added", "not_found")

    private val nullableTraktHistoryRemoveCountDtoAdapter:
            JsonAdapter<TraktHistoryRemoveCountDto?> = moshi.adapter(TraktHistoryRemoveCountDto::class.java, emptySet(), "added")

    private val nullableTraktHistoryAddNotFoundDtoAdapter:
            JsonAdapter<TraktHistoryAddNotFoundDto?> = moshi.adapter(TraktHistoryAddNotFoundDto::class.java, emptySet(), "notFound")

    @Volatile
    private var constructorRef: Constructor<TraktHistoryAddResponseDto>? = null

    /**
     * 48 is the exact result length: 21 for the prefix, 26 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("TraktHistoryAddResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): TraktHistoryAddResponseDto {
        var added: TraktHistoryRemoveCountDto? = null
        var notFound: TraktHistoryAddNotFoundDto? = null
        // Bit 0 marks added as unread and bit 1 marks not_found as unread. Reading a key clears
        // its bit, even when the value is a JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    added = this.nullableTraktHistoryRemoveCountDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    notFound = this.nullableTraktHistoryAddNotFoundDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // Both fields present: no defaults needed
        if (mask0 == 0xfffffffc.toInt()) {
            return TraktHistoryAddResponseDto(
                added = added,
                notFound = notFound
            )
        } else {
            // Example: if only added is present, bit 1 stays set and the mask is 0xfffffffe, so
            // notFound takes its default null. The constructor is looked up once and then reused
            // across calls.
            val localConstructor: Constructor<TraktHistoryAddResponseDto> =
                this.constructorRef ?:
            TraktHistoryAddResponseDto::class.java.getDeclaredConstructor(TraktHistoryRemoveCountDto::class.java,
                TraktHistoryAddNotFoundDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                added,
                notFound,
                mask0,
                null
            )
        }
    }

    /**
     * A null response object throws. A null added or not_found is passed to its delegate adapter
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: TraktHistoryAddResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("added")
        this.nullableTraktHistoryRemoveCountDtoAdapter.toJson(writer, value_.added)
        writer.name("not_found")
        this.nullableTraktHistoryAddNotFoundDtoAdapter.toJson(writer, value_.notFound)
        writer.endObject()
    }
}
