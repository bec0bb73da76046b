/*
 * Converts between JSON objects with the keys name, description and privacy and
 * TraktCreateOrUpdateListRequestDto. name is required and non-null: a JSON null for it fails at
 * once, and its absence fails after the object is closed. The two optional strings share one
 * nullable adapter and are tracked in a bitmask, so that absent ones take their declared defaults.
 * When both optional keys appear, the primary constructor is used; otherwise the Kotlin defaults
 * constructor is used, cached in constructorRef after one reflective lookup.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktCreateOrUpdateListRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktCreateOrUpdateListRequestDto>() {

    @Volatile
    private var constructorRef: Constructor<TraktCreateOrUpdateListRequestDto>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "privacy")

    /**
     * Used only for name; the nullable adapter below serves the two optional fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    override fun toString(): String =
        "GeneratedJsonAdapter(TraktCreateOrUpdateListRequestDto)"

    override fun fromJson(reader: JsonReader): TraktCreateOrUpdateListRequestDto {
        // Nullable here so that a missing name can be detected after the loop, not at the point of
        // reading.
        var name: String? = null
        var description: String? = null
        var privacy: String? = null

        // Each optional property read clears its bit; any bit left set means that property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Bit 0 is never cleared here because name has no default to fall back on.
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    privacy = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // Only bits 2 and 4 are ever cleared, so with both optional keys present the mask is -7.
        // Bit 0 stays set but has no effect, since name has no default. Example: if only name and
        // privacy appear, the mask is -3, so the defaults branch runs and description becomes
        // null.
        return if (mask0 == -7) {
            TraktCreateOrUpdateListRequestDto(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                privacy = privacy,
            )
        } else {
            val localConstructor: Constructor<TraktCreateOrUpdateListRequestDto> =
                this.constructorRef ?: TraktCreateOrUpdateListRequestDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                privacy,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TraktCreateOrUpdateListRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("privacy")
        nullableStringAdapter.toJson(writer, value.privacy)
        writer.endObject()
    }
}
