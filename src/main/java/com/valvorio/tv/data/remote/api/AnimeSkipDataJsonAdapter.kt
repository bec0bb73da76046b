/*
 * Converts AnimeSkipData to and from JSON, handing each list field to a list adapter that Moshi
 * resolves for the element type. Both fields are optional. A missing key or a JSON null leaves the
 * property null, and unknown keys are skipped, so a reply that carries only one of the two query
 * results still parses.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AnimeSkipDataJsonAdapter(moshi: Moshi) : JsonAdapter<AnimeSkipData>() {
    /**
     * Positions match the when branches in fromJson: 0 is shows, 1 is episodes.
     */
    private val options = JsonReader.Options.of("findShowsByExternalId", "findEpisodesByShowId")
    private val nullableListOfAnimeSkipShowAdapter =
        moshi.adapter<List<AnimeSkipShow>?>(
            Types.newParameterizedType(List::class.java, AnimeSkipShow::class.java),
            emptySet(),
            "findShowsByExternalId"
        )
    private val nullableListOfAnimeSkipEpisodeAdapter =
        moshi.adapter<List<AnimeSkipEpisode>?>(
            Types.newParameterizedType(List::class.java, AnimeSkipEpisode::class.java),
            emptySet(),
            "findEpisodesByShowId"
        )

    /**
     * No default mask is needed here, because the class defaults are null, which is exactly what a
     * missing key leaves in these local variables.
     */
    override fun fromJson(reader: JsonReader): AnimeSkipData {
        var findShowsByExternalId: List<AnimeSkipShow>? = null
        var findEpisodesByShowId: List<AnimeSkipEpisode>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later list replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> findShowsByExternalId = nullableListOfAnimeSkipShowAdapter.fromJson(reader)
                1 -> findEpisodesByShowId = nullableListOfAnimeSkipEpisodeAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are consumed with their values so that the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AnimeSkipData(
            findShowsByExternalId = findShowsByExternalId,
            findEpisodesByShowId = findEpisodesByShowId
        )
    }

    override fun toJson(writer: JsonWriter, value: AnimeSkipData?) {
        // Null input is refused here; wrapping this adapter with nullSafe() lets a null value be
        // written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("findShowsByExternalId")
        nullableListOfAnimeSkipShowAdapter.toJson(writer, value.findShowsByExternalId)
        writer.name("findEpisodesByShowId")
        nullableListOfAnimeSkipEpisodeAdapter.toJson(writer, value.findEpisodesByShowId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnimeSkipData)"
}
