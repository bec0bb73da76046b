/*
 * Reads and writes MetaLinkDto JSON objects with Moshi. fromJson matches each key through the
 * options table, requires name and category, and records in mask0 whether url appeared. When url
 * is present it calls the constructor directly. When url is missing, a cached reflective
 * default-argument constructor lets url take its default of null. toJson writes all three keys in
 * order.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetaLinkDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MetaLinkDto>() {

    /**
     * Indices 0, 1 and 2 select the when branches below, and url's index 2 is also its mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "category", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    @Volatile
    private var constructorRef: Constructor<MetaLinkDto>? = null
    
    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("MetaLinkDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MetaLinkDto {
        var name: String? = null
        var category: String? = null
        var url: String? = null
        // Only bit 2 is ever cleared, when the "url" key appears, even if its value is JSON null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> category = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()

        // "url" was present, so the primary constructor can be used
        if (mask0 == 0xFFFFFFFB.toInt()) {
            // 0xFFFFFFFB is -5, which is -1 with bit 2 cleared, so this branch runs exactly when
            // url was read.
            return MetaLinkDto(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                category = category ?: throw Util.missingProperty("category", "category", reader),
                url = url
            )
        } else {
            // Without url, mask0 stays -1 with every bit set. The default-argument constructor
            // only consults url's bit, because name and category have no defaults, so url is left
            // null as MetaLinkDto declares.
            val localConstructor = constructorRef ?: MetaLinkDto::class
                .java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // Both required values are checked before the reflective call, so a missing one raises
            // a missingProperty error that names the key.
            val name_ = name ?: throw Util.missingProperty("name", "name", reader)
            val category_ = category ?: throw Util.missingProperty("category", "category", reader)
            return localConstructor.newInstance(
                name_,
                category_,
                url,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MetaLinkDto?) {
        // A null value is refused here; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
