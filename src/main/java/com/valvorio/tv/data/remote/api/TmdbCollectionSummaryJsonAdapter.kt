/*
 * Converts TmdbCollectionSummary to and from JSON using the same steps as the collection response
 * adapter, over four fields. fromJson skips unknown keys, requires id, and uses a bit mask to
 * track which of name and the two image paths appeared. That mask decides between the direct
 * constructor and the default-aware one, which is cached after its first lookup.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbCollectionSummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbCollectionSummary>() {

    /**
     * Index 0 is id, 1 is name, 2 is poster_path and 3 is backdrop_path, matching the when
     * branches below.
     */
    private val options = JsonReader.Options.of("id", "name", "poster_path", "backdrop_path")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Looked up by reflection the first time a field is missing, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbCollectionSummary>? = null

    override fun fromJson(reader: JsonReader): TmdbCollectionSummary {
        var id: Int? = null
        var name: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        // Bits 1 to 3 are cleared as name, poster_path and backdrop_path are read; id's bit 0
        // stays set.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { name = stringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { posterPath = stringAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { backdropPath = stringAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
            }
        }
        reader.endObject()

        // -1 with bits 2, 4 and 8 cleared is -15, so this path means all three optional keys were
        // read.
        if (mask0 == -15) {
            return TmdbCollectionSummary(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                posterPath = posterPath,
                backdropPath = backdropPath
            )
        }

        // Some fields were absent: use the synthetic constructor so their defaults apply
        val localConstructor = constructorRef ?: TmdbCollectionSummary::class.java
            .getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // For example, with only id and poster_path present, mask0 is -5, so name and backdropPath
        // take their null defaults.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name, posterPath, backdropPath,
            mask0, null
        )
    }

    /**
     * Writes all four keys in a fixed order, including null values.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbCollectionSummary?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id");            intAdapter.toJson(writer, value_.id)
        writer.name("name");          stringAdapter.toJson(writer, value_.name)
        writer.name("poster_path");   stringAdapter.toJson(writer, value_.posterPath)
        writer.name("backdrop_path"); stringAdapter.toJson(writer, value_.backdropPath)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbCollectionSummary)"
}
