/*
 * Reads and writes the user settings response as a Moshi streaming adapter. fromJson walks the
 * object's keys, sends "user" to the nested user adapter and records in a bitmask which fields
 * were seen. When every field was seen it calls the constructor directly; otherwise it builds
 * through Kotlin's defaults constructor, found by reflection and cached. toJson writes the single
 * field back under its JSON name.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class TraktUserSettingsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserSettingsResponseDto>() {
    /**
     * Index 0 from selectName stands for "user"; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val nullableTraktUserDtoAdapter: JsonAdapter<TraktUserDto?> =
            moshi.adapter<TraktUserDto?>(TraktUserDto::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<TraktUserSettingsResponseDto>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("TraktUserSettingsResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktUserSettingsResponseDto {
        var user: TraktUserDto? = null
        // All bits set means every parameter still wants its default; reading a key clears its
        // bit, so with "user" seen mask0 becomes -1 and ~1 = -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // user
                    user = nullableTraktUserDtoAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null counts as
                    // present.
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 is cleared, that is "user" was read, so no default is needed.
        if (mask0 == -2) {
            return TraktUserSettingsResponseDto(
                user = user
            )
        } else {
            // Read once into a local so a concurrent write to the volatile cache can't change it
            // between the check and use; concurrent first calls may each do the lookup.
            var localConstructor: Constructor<TraktUserSettingsResponseDto>? = constructorRef
            if (localConstructor == null) {
                localConstructor = TraktUserSettingsResponseDto::class.java.getDeclaredConstructor(TraktUserDto::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The defaults constructor takes the mask, where a set bit means use the declared
            // default, plus a trailing marker passed as null.
            return localConstructor.newInstance(
                user,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TraktUserSettingsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableTraktUserDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
