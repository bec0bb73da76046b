/*
 * Converts between JSON objects with the keys id and watched_at and TraktCheckinResponseDto.
 * fromJson reads keys in any order, ignores unknown ones and tracks in a two-bit mask which of the
 * two appeared. When both appear, the primary constructor is used; when fewer appear, the Kotlin
 * defaults constructor is used, found by reflection once and cached in constructorRef. toJson
 * writes both names in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktCheckinResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktCheckinResponseDto>() {

    @Volatile
    private var constructorRef: Constructor<TraktCheckinResponseDto>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("id", "watched_at")

    /**
     * The boxed Long type means a JSON null is read as null rather than rejected as a primitive.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "watchedAt")

    override fun toString(): String =
        "GeneratedJsonAdapter(TraktCheckinResponseDto)"

    override fun fromJson(reader: JsonReader): TraktCheckinResponseDto {
        var id: Long? = null
        var watchedAt: String? = null

        // Each property read clears its bit; any bit left set means that property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    watchedAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 2 cleared is -4. Example: {"id": 5} alone leaves the mask at -3, so
        // the defaults constructor fills watchedAt with its declared default of null.
        return if (mask0 == -4) {
            TraktCheckinResponseDto(
                id = id,
                watchedAt = watchedAt,
            )
        } else {
            val localConstructor: Constructor<TraktCheckinResponseDto> =
                this.constructorRef ?: TraktCheckinResponseDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which only distinguishes the synthetic
            // constructor's signature.
            localConstructor.newInstance(
                id,
                watchedAt,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TraktCheckinResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("watched_at")
        stringAdapter.toJson(writer, value.watchedAt)
        writer.endObject()
    }
}
