/*
 * Converts TmdbCollectionResponse to and from JSON by hand. fromJson reads keys in any order,
 * skips unknown ones, and records in a bit mask which optional fields appeared. If all of them
 * appeared it calls the normal constructor; otherwise it calls a reflective constructor that
 * applies the declared defaults for the absent ones. toJson writes every property back under its
 * JSON key. The helper adapters and the cached constructor are built once per adapter and shared
 * across all calls.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbCollectionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbCollectionResponse>() {

    /**
     * The indices match the branches in fromJson: 0 is id through 5 is parts, and a key not listed
     * yields -1.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "overview", "poster_path", "backdrop_path", "parts"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * This one nullable string adapter serves name, overview and both image paths.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val partsAdapter: JsonAdapter<List<TmdbCollectionPart>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbCollectionPart::class.java),
        emptySet(), "parts"
    )

    /**
     * Filled by the first fromJson call that needs default handling and reused after that;
     * concurrent first calls may each do the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbCollectionResponse>? = null

    override fun fromJson(reader: JsonReader): TmdbCollectionResponse {
        var id: Int? = null
        var name: String? = null
        var overview: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var parts: List<TmdbCollectionPart>? = null
        // Every bit starts set, and bits 1 to 5 are cleared as name through parts are read. Bit 0
        // belongs to id, which has no default and is never cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A present but null id fails here, while a missing id fails later at
                // construction.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { name = stringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { overview = stringAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { posterPath = stringAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { backdropPath = stringAdapter.fromJson(reader); mask0 = mask0 and 16.inv() }
                5 -> { parts = partsAdapter.fromJson(reader); mask0 = mask0 and 32.inv() }
            }
        }
        reader.endObject()

        // -1 with bits 2, 4, 8, 16 and 32 cleared is -63, so this path runs only when all five
        // optional keys were present, even if their values were null.
        if (mask0 == -63) {
            return TmdbCollectionResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                overview = overview,
                posterPath = posterPath,
                backdropPath = backdropPath,
                parts = parts
            )
        }

        // Some fields were absent: use the synthetic constructor so their defaults apply
        val localConstructor = constructorRef ?: TmdbCollectionResponse::class.java
            .getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The mask tells the constructor which arguments to replace with defaults. If only id and
        // name arrived, mask0 is -3, so overview, both image paths and parts fall back to null.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name, overview, posterPath, backdropPath, parts,
            mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbCollectionResponse?) {
        // The six keys are written in a fixed order, and null fields are passed on as nulls for
        // the writer to handle.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id");            intAdapter.toJson(writer, value_.id)
        writer.name("name");          stringAdapter.toJson(writer, value_.name)
        writer.name("overview");      stringAdapter.toJson(writer, value_.overview)
        writer.name("poster_path");   stringAdapter.toJson(writer, value_.posterPath)
        writer.name("backdrop_path"); stringAdapter.toJson(writer, value_.backdropPath)
        writer.name("parts");         partsAdapter.toJson(writer, value_.parts)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbCollectionResponse)"
}
