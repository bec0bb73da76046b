/*
 * Converts a movie entry for a list request between JSON and TraktListMovieRequestItemDto,
 * handling title, year and ids through nullable Moshi adapters. fromJson tracks which keys are
 * present in a bit mask and uses the plain constructor only when all three appeared. Otherwise a
 * cached reflective constructor fills in the defaults. toJson always writes the three keys in the
 * same order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktListMovieRequestItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListMovieRequestItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "year", "ids")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "title")

    /**
     * Uses the boxed Integer class so that a JSON null year can be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "year")

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter<TraktIdsDto?>(TraktIdsDto::class.java, emptySet(), "ids")

    @Volatile
    private var constructorRef: Constructor<TraktListMovieRequestItemDto>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("TraktListMovieRequestItemDto").append(')')
        }

    override fun fromJson(reader: JsonReader): TraktListMovieRequestItemDto {
        var title: String? = null
        var year: Int? = null
        var ids: TraktIdsDto? = null
        reader.beginObject()
        // Bits 0, 1 and 2 stand for title, year and ids. Reading a key clears its bit, even when
        // its value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
        when (reader.selectName(options)) {
            -1 -> {
                  reader.skipName()
                  reader.skipValue()
            }
            0 -> {
              title = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
              year = nullableIntAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
              ids = nullableTraktIdsDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffb.toInt()
            }
            else -> {
            }
        }
        } 
        reader.endObject()
        // 0xfffffff8 means all three low bits were cleared. For example, JSON holding only title
        // leaves the mask at 0xfffffffe, so the reflective path gives year and ids their declared
        // defaults.
        if (mask0 == 0xfffffff8.toInt()) {
        return TraktListMovieRequestItemDto(title, year, ids)
        }
        // Looked up once by reflection and kept in constructorRef; the trailing Int parameter
        // receives the mask, and null is passed for the marker.
        val localConstructor: Constructor<TraktListMovieRequestItemDto> =
                this.constructorRef ?: TraktListMovieRequestItemDto::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, TraktIdsDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
                }
        return localConstructor.newInstance(title, year, ids, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TraktListMovieRequestItemDto?) {
        if (value_ == null) {
        throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }
}
