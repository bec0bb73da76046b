/*
 * Maps TmdbNetwork to and from JSON objects with "name" and "logo_path" keys, using one shared
 * String adapter for both fields. fromJson clears one mask bit per key seen. It uses the plain
 * constructor when both keys appeared and otherwise the cached defaults constructor, so a missing
 * key keeps its declared default. toJson writes both keys in a fixed order.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbNetworkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbNetwork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "logo_path")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<TmdbNetwork>? = null

    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("TmdbNetwork").append(')')
        }

    override fun fromJson(reader: JsonReader): TmdbNetwork {
        var name: String? = null
        var logoPath: String? = null
        // Bit 0 stands for name and bit 1 for logoPath. Reading both gives -1 & ~1 & ~2 = -4,
        // while reading only name leaves -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    logoPath = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown keys are consumed whole so the loop stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -4) {
            return TmdbNetwork(
                name = name,
                logoPath = logoPath,
            )
        } else {
            // Missing fields: let the synthetic defaults constructor fill them in
            val localConstructor = constructorRef ?:
                TmdbNetwork::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // With mask -2, bit 1 is still set, so logoPath takes its default of null while name
            // keeps the value read.
            return localConstructor.newInstance(
                name,
                logoPath,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbNetwork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("logo_path")
        stringAdapter.toJson(writer, value_.logoPath)
        writer.endObject()
    }
}
