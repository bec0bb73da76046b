/*
 * Converts JSON objects to and from TmdbRecommendationsResponse for Moshi, handling only the
 * "results" key. fromJson reads the object once, skipping every other key. When "results" appears,
 * it keeps the list and clears bit 0 of a presence mask. If the key was seen, the plain
 * constructor is used. Otherwise a reflective constructor, cached after its first lookup, takes
 * the mask and supplies the property's default. toJson writes the key through the same list
 * adapter.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class TmdbRecommendationsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbRecommendationsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val nullableListOfTmdbRecommendationResultAdapter: JsonAdapter<List<TmdbRecommendationResult>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TmdbRecommendationResult::class.java),
            emptySet(),
            "results"
        )

    /**
     * Concurrent first calls may each look up the constructor and store an equivalent value here.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbRecommendationsResponse>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TmdbRecommendationsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TmdbRecommendationsResponse {
        var mask0 = -1

        var results: List<TmdbRecommendationResult>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = nullableListOfTmdbRecommendationResultAdapter.fromJson(reader)
                    // -1 and 0xfffffffe gives 0xfffffffe (-2), which marks results as present even
                    // when its JSON value was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask0 == 0xfffffffe.toInt()) {
            return TmdbRecommendationsResponse(results)
        }

        // Absent properties: the synthetic constructor applies their defaults from the mask
        val localConstructor: Constructor<TmdbRecommendationsResponse> =
            this.constructorRef ?: TmdbRecommendationsResponse::class.java
                .getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }

        // Here mask0 is still -1, so bit 0 tells the constructor to use the default for results,
        // and the trailing null fills the marker parameter.
        return localConstructor.newInstance(results, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbRecommendationsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("results")
        nullableListOfTmdbRecommendationResultAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
