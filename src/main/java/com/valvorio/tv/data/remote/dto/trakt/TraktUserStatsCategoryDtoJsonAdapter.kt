/*
 * Converts one stats category object between JSON and its data class. fromJson matches the keys
 * "watched" and "minutes" and reads both through one shared nullable Int adapter. It keeps a
 * bitmask of which keys appeared: a full set goes to the plain constructor, anything less to the
 * Kotlin defaults constructor. That constructor is looked up by reflection on first need and
 * cached in a volatile field. toJson always writes both names in that order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class TraktUserStatsCategoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserStatsCategoryDto>() {
    /**
     * Positions fix the indices selectName returns: 0 for watched, 1 for minutes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("watched", "minutes")

    /**
     * One adapter serves both fields because both are nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "watched")

    @Volatile
    private var constructorRef: Constructor<TraktUserStatsCategoryDto>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TraktUserStatsCategoryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): TraktUserStatsCategoryDto {
        var watched: Int? = null
        var minutes: Int? = null
        // Bit 0 tracks watched and bit 1 minutes; a set bit means not yet read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // watched
                    watched = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // minutes
                    minutes = nullableIntAdapter.fromJson(reader)
                    // With both keys read, -1 and ~1 and ~2 leaves -4.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value are consumed so the loop resumes at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only "watched" present gives mask0 -2, not -4, so the else branch runs and the still-set
        // bit 1 makes minutes take its default null.
        if (mask0 == -4) {
            return TraktUserStatsCategoryDto(
                watched = watched,
                minutes = minutes
            )
        } else {
            var localConstructor: Constructor<TraktUserStatsCategoryDto>? = constructorRef
            if (localConstructor == null) {
                // The parameter list must mirror the primary constructor followed by the Int mask
                // and the marker, or the lookup throws.
                localConstructor = TraktUserStatsCategoryDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                watched,
                minutes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TraktUserStatsCategoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("watched")
        nullableIntAdapter.toJson(writer, value_.watched)
        writer.name("minutes")
        nullableIntAdapter.toJson(writer, value_.minutes)
        writer.endObject()
    }
}
