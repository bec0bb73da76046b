/*
 * Converts SubtitleDto between JSON and objects with Moshi. Only id is optional, and it is tracked
 * by a one-bit mask. url and lang are required: a JSON null for either fails immediately, and an
 * absent one fails after the object is closed. When id was present the primary constructor is
 * used; otherwise a cached reflective constructor lets id take its Kotlin default.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubtitleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubtitleDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "url", "lang")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Used for url and lang, whose results are null-checked in fromJson because both properties
     * are non-null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<SubtitleDto>? = null

    override fun fromJson(reader: JsonReader): SubtitleDto? {
        // Only id has a default, so only bit 0 is ever cleared; url and lang are checked for null
        // instead.
        var mask0 = -1

        var id: String? = null
        var url: String? = null
        var lang: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    // A url that is present but null throws here with the reader's path. An absent
                    // url is caught later, as a missing property.
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }

                2 -> {
                    lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang", "lang", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFE means id was read. For example, {"url":"u","lang":"en"} leaves the mask at -1
        // and takes the reflective path, so id gets its default.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return SubtitleDto(
                id = id,
                url = url ?: throw Util.missingProperty("url", "url", reader),
                lang = lang ?: throw Util.missingProperty("lang", "lang", reader),
            )
        } else {
            val localConstructor =
                constructorRef ?: SubtitleDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

            // The required checks run while the arguments are built, before newInstance. A missing
            // url or lang therefore throws before any object is created.
            return localConstructor.newInstance(
                id,
                url ?: throw Util.missingProperty("url", "url", reader),
                lang ?: throw Util.missingProperty("lang", "lang", reader),
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SubtitleDto?,
    ) {
        // Null input throws; nullSafe() is needed to write JSON null instead.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("lang")
        stringAdapter.toJson(writer, value_.lang)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubtitleDto)"
}
