/*
 * Reads and writes TmdbMovieReleaseDatesResponse JSON through Moshi, handing the "results" array
 * to an adapter for List<TmdbMovieReleaseDateCountry>. fromJson tracks whether the key appeared in
 * a one-bit mask. It then builds through the plain constructor or a cached defaults constructor.
 * toJson always writes the key.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbMovieReleaseDatesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbMovieReleaseDatesResponse>() {
    /**
     * selectName returns 0 for "results" and -1 for any other key, and the -1 branch discards that
     * key with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * The element type goes through Types.newParameterizedType because
     * List<TmdbMovieReleaseDateCountry> cannot be written as a class literal.
     */
    private val nullableListOfTmdbMovieReleaseDateCountryAdapter:
            JsonAdapter<List<TmdbMovieReleaseDateCountry>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            TmdbMovieReleaseDateCountry::class.java), emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<TmdbMovieReleaseDatesResponse>? = null

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("TmdbMovieReleaseDatesResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): TmdbMovieReleaseDatesResponse {
        var results: List<TmdbMovieReleaseDateCountry>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = nullableListOfTmdbMovieReleaseDateCountryAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 is -2 only when "results" was read, even as JSON null, because reading it clears
        // bit 0 of the all-ones -1.
        if (mask0 == -2) {
            return TmdbMovieReleaseDatesResponse(
                results = results,
            )
        } else {
            // Missing fields: let the synthetic defaults constructor fill them in
            val localConstructor =
                constructorRef ?:
                        TmdbMovieReleaseDatesResponse::class.java.getDeclaredConstructor(
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { constructorRef = it }
            return localConstructor.newInstance(
                results,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbMovieReleaseDatesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfTmdbMovieReleaseDateCountryAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
