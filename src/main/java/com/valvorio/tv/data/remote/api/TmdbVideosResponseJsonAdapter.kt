/*
 * Converts TmdbVideosResponse to and from JSON with Moshi. It hands the id field to an Int adapter
 * and the results field to a list adapter, both built in the constructor. Reading walks the
 * object's keys and rejects an explicit null for either field. It also records in a bitmask
 * whether results was seen. With results present the primary constructor is used; otherwise a
 * reflected defaults constructor, cached after first use, fills it in.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbVideosResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbVideosResponse>() {
    private val options: JsonReader.Options

    private val intAdapter: JsonAdapter<Int>

    private val listOfTmdbVideoResultAdapter: JsonAdapter<List<TmdbVideoResult>>

    @Volatile
    private var constructorRef: Constructor<TmdbVideosResponse>? = null

    init {
        // Key order matters: selectName returns 0 for id and 1 for results, matching the when
        // branches below.
        val options = JsonReader.Options.of("id", "results")
        this.options = options
        val adapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
        intAdapter = adapter
        val adapter1 = moshi.adapter<List<TmdbVideoResult>>(Types.newParameterizedType(List::class.java, TmdbVideoResult::class.java), emptySet(),
            "results")
        listOfTmdbVideoResultAdapter = adapter1
    }


    override fun toString(): String {
        val builder1 = buildString(40) {
            val builder = this@buildString
            builder.append("GeneratedJsonAdapter(").append("TmdbVideosResponse").append(')')
        } 
        return builder1.toString()
    }

    override fun fromJson(reader: JsonReader): TmdbVideosResponse {
        var id: Int? = null
        var results: List<TmdbVideoResult>? = null
        // All bits start set; bit 1 (value 2) is cleared once results is read, so a set bit marks
        // a property still needing its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    results = listOfTmdbVideoResultAdapter.fromJson(reader)
                    if (results == null) {
                        throw Util.unexpectedNull("results", "results", reader)
                    }
                    // Example: -1 and ~2 gives -3, the value the fast-path test below looks for.
                    mask0 = mask0 and 0x0000000000000002L.toInt().inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == 0x0000000000000002L.toInt().inv()) {
            // id has no default, so its absence fails both paths with a missing-property error.
            val idNonNull = id ?: throw Util.missingProperty("id", "id", reader)
            return TmdbVideosResponse(idNonNull, results as List<TmdbVideoResult>)
        }
        // Otherwise go through the synthetic defaults constructor with the presence mask
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Looked up once and stored in constructorRef; the extra Int carries the mask and the
            // marker type selects the synthetic defaults constructor.
            localConstructor = TmdbVideosResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        val idNonNull = id ?: throw Util.missingProperty("id", "id", reader)
        // results is null here, and the set bit 1 in mask0 makes the constructor use the declared
        // default.
        val localInstance = localConstructor.newInstance(idNonNull, results, mask0, null)
        return localInstance
    }

    override fun toJson(writer: JsonWriter, value_: TmdbVideosResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("results")
        listOfTmdbVideoResultAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
