/*
 * Converts TmdbMovieReleaseDateItem to and from a JSON object with a "certification" key through
 * Moshi. fromJson reads keys in any order, skips unknown ones, and records in a bit mask whether
 * certification appeared. That mask picks the plain constructor or a reflectively found defaults
 * constructor, which is cached across calls. toJson writes the same key back.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbMovieReleaseDateItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbMovieReleaseDateItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("certification")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "certification")

    @Volatile
    private var constructorRef: Constructor<TmdbMovieReleaseDateItem>? = null

    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("TmdbMovieReleaseDateItem").append(')')
        }

    override fun fromJson(reader: JsonReader): TmdbMovieReleaseDateItem {
        var certification: String? = null
        // All bits start set, and reading certification clears bit 0. So -1 becomes -2, and -2
        // means every parameter was supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    certification = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return TmdbMovieReleaseDateItem(
                certification = certification,
            )
        } else {
            // Missing fields: let the synthetic defaults constructor fill them in
            val localConstructor = constructorRef ?:
                TmdbMovieReleaseDateItem::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Set bits in mask0 tell the defaults constructor which parameters take their declared
            // default, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                certification,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbMovieReleaseDateItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("certification")
        stringAdapter.toJson(writer, value_.certification)
        writer.endObject()
    }
}
