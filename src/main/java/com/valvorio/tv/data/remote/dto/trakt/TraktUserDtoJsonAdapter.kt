/*
 * Reads and writes TraktUserDto JSON objects with Moshi. fromJson hands "username" to a nullable
 * String adapter and "ids" to a TraktIdsDto adapter, and tracks the keys it sees in mask0. A
 * complete object goes straight to the primary constructor; an incomplete one goes through a
 * cached reflective constructor that applies defaults. toJson emits both keys in the same order
 * every time.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserDto>() {
    /**
     * Positions 0 and 1 must stay aligned with the when branches in fromJson and with the bits
     * those branches clear.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "username",
            "ids",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "username",
        )

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(
            TraktIdsDto::class.java,
            emptySet(),
            "ids",
        )

    @Volatile
    private var constructorRef: Constructor<TraktUserDto>? = null

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("TraktUserDto").append(')') }

    override fun fromJson(reader: JsonReader): TraktUserDto? {
        var username: String? = null
        var ids: TraktIdsDto? = null
        // Bit 0 tracks "username" and bit 1 tracks "ids". An object holding only "username" ends
        // at 0xFFFFFFFE, which leaves bit 1 set so ids takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, the later value overwrites the earlier one, and its bit
                    // simply stays cleared.
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters were read, so the primary constructor can be used
            return TraktUserDto(
                username = username,
                ids = ids,
            )
        }
        // Parameter types must match the defaults constructor exactly: the two fields, then the
        // int mask, then the marker type. Concurrent first calls may each do the lookup before one
        // of them stores the result.
        val localConstructor: Constructor<TraktUserDto> =
            constructorRef ?:
                TraktUserDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    TraktIdsDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        return localConstructor.newInstance(
            username,
            ids,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktUserDto?,
    ) {
        // A null root value is rejected instead of being written as JSON null; callers that want
        // null output wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }
}
