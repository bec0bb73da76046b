/*
 * Converts external-ID JSON to TmdbExternalIdsResponse and back with Moshi. fromJson reads keys by
 * their index in options. id has no default, so it gets no mask bit, and a JSON null or a missing
 * id raises an error. imdb_id and tvdb_id clear the bit values 2 and 4. The final mask picks
 * either the plain constructor or a cached reflective defaults constructor.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbExternalIdsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbExternalIdsResponse>() {

    /**
     * Order must match the cases 0 to 2 in fromJson and the bit values 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "imdb_id",
        "tvdb_id"
    )

    /**
     * This non-null Int adapter can still return null for a JSON null, which is why its result is
     * checked in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imdbId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "tvdbId")

    @Volatile
    private var constructorRef: Constructor<TmdbExternalIdsResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbExternalIdsResponse)"

    override fun fromJson(reader: JsonReader): TmdbExternalIdsResponse {
        // id is boxed so that a missing key can be detected after the loop.
        var id: Int? = null
        var imdbId: String? = null
        var tvdbId: Int? = null
        // Each bit cleared marks an optional property that was present in the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null id fails here at once; a missing id is only caught after
                    // endObject.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    imdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    tvdbId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -7 is -1 with the bit values 2 and 4 cleared, so both optional keys were present. With
        // only imdb_id present, the mask is -1 and ~2 = -3, and the defaults path is taken.
        return if (mask == -7) {
            TmdbExternalIdsResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                imdbId = imdbId,
                tvdbId = tvdbId
            )
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor.
            val localConstructor = constructorRef ?: TmdbExternalIdsResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

            // The mask bit for id is never cleared, but id has no default, so the constructor uses
            // the passed id regardless of that bit.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                imdbId,
                tvdbId,
                mask,
                null
            )
        }
    }

    /**
     * Rejects null instead of writing JSON null, then writes id, imdb_id and tvdb_id in options
     * order.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbExternalIdsResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdbId)

        writer.name("tvdb_id")
        nullableIntAdapter.toJson(writer, value_.tvdbId)
        writer.endObject()
    }
}
