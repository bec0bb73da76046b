/*
 * Converts StreamResponseDto between JSON and objects with Moshi, reading only the "streams" key.
 * Each list element goes to the StreamDto adapter that Moshi resolves. A one-bit mask records
 * whether the key was present. If it was, the primary constructor is used; otherwise a cached
 * reflective constructor applies the property's Kotlin default. toJson writes the single key back.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamResponseDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("streams")

    private val nullableListOfStreamDtoAdapter: JsonAdapter<List<StreamDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StreamDto::class.java),
            emptySet(),
            "streams",
        )

    @Volatile
    private var constructorRef: Constructor<StreamResponseDto>? = null

    override fun fromJson(reader: JsonReader): StreamResponseDto? {
        // Bit 0 stays set only when "streams" is absent; an explicit null still clears it.
        var mask0 = -1

        var streams: List<StreamDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    streams = nullableListOfStreamDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFE means "streams" was read, so its value goes straight to the primary
        // constructor.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return StreamResponseDto(
                streams = streams,
            )
        } else {
            val localConstructor =
                constructorRef ?: StreamResponseDto::class.java
                    .getDeclaredConstructor(
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

            // For example, {} leaves the mask at -1, so bit 0 is set and the constructor
            // substitutes the default for streams instead of using the null local.
            return localConstructor.newInstance(
                streams,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: StreamResponseDto?,
    ) {
        // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("streams")
        nullableListOfStreamDtoAdapter.toJson(writer, value_.streams)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StreamResponseDto)"
}
