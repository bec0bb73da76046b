/*
 * Converts between JSON objects and CatalogDescriptorDto, where type, id and name are required
 * strings and extra is an optional list. fromJson reads keys by their index in options. It rejects
 * a JSON null for a required key at once, and a missing required key once the object ends. Only
 * extra is tracked in the mask. toJson writes all four names through the same delegates.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogDescriptorDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CatalogDescriptorDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "name", "extra")

    /**
     * Serves all three required strings: type, id and name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Moshi's Object adapter builds each element, so JSON objects, arrays, numbers and strings
     * arrive as maps, lists, doubles and strings.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
        "extra")

    @Volatile
    private var constructorRef: Constructor<CatalogDescriptorDto>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("CatalogDescriptorDto").append(')')
        }

    override fun fromJson(reader: JsonReader): CatalogDescriptorDto? {
        var `type`: String? = null
        var id: String? = null
        var name: String? = null
        var extra: List<Any>? = null
        // Only bit 3, the position of extra in the constructor, is ever cleared, so after the loop
        // the mask is either -1 or 0xfffffff7.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    `type` = stringAdapter.fromJson(reader)
                    // An explicit null for a required key fails here with unexpectedNull; an
                    // absent key is caught later by missingProperty.
                    if (`type` == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    extra = nullableListOfAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // The defaulted "extra" property was present, so the primary constructor can be used
        if (mask0 == 0xfffffff7.toInt()) {
            return CatalogDescriptorDto(
                type = `type` ?: throw Util.missingProperty("type", "type", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                extra = extra
            )
        }
        // Reached when extra was absent: mask0 is -1 with bit 3 set, so the defaults constructor
        // gives extra its default of null. An example is {"type":"movie","id":"top","name":"Top"}.
        // The constructor is looked up once and cached in constructorRef.
        val localConstructor: Constructor<CatalogDescriptorDto> = this.constructorRef ?:
                CatalogDescriptorDto::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // The required values are checked again here, so a missing one throws before the
        // constructor runs.
        return localConstructor.newInstance(
            `type` ?: throw Util.missingProperty("type", "type", reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            extra,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CatalogDescriptorDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // extra is written even when it is null; whether it appears in the output depends on
        // serializeNulls.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("extra")
        nullableListOfAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }
}
