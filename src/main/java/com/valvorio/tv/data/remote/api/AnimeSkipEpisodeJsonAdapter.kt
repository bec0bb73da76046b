/*
 * Converts AnimeSkipEpisode to and from JSON. One nullable string adapter serves both season and
 * number, and a list adapter resolved for AnimeSkipTimestamp handles the timestamps. Every field
 * is optional: missing keys and JSON nulls both leave the property null, and unrecognised keys are
 * read and dropped.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AnimeSkipEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<AnimeSkipEpisode>() {
    private val options = JsonReader.Options.of("season", "number", "timestamps")
    /**
     * Shared by season and number, although it is created with the name season.
     */
    private val nullableStringAdapter =
        moshi.adapter<String?>(String::class.java, emptySet(), "season")
    private val nullableListOfAnimeSkipTimestampAdapter =
        moshi.adapter<List<AnimeSkipTimestamp>?>(
            Types.newParameterizedType(List::class.java, AnimeSkipTimestamp::class.java),
            emptySet(),
            "timestamps"
        )

    /**
     * Values may arrive in any order; if a key repeats, the last value read is kept.
     */
    override fun fromJson(reader: JsonReader): AnimeSkipEpisode {
        var season: String? = null
        var number: String? = null
        var timestamps: List<AnimeSkipTimestamp>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> season = nullableStringAdapter.fromJson(reader)
                1 -> number = nullableStringAdapter.fromJson(reader)
                2 -> timestamps = nullableListOfAnimeSkipTimestampAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Season and number stay as the strings that were read; nothing here parses them into
        // numbers.
        return AnimeSkipEpisode(season = season, number = number, timestamps = timestamps)
    }

    override fun toJson(writer: JsonWriter, value: AnimeSkipEpisode?) {
        // Null input is refused; a nullSafe() wrapper is needed to write a null episode.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season")
        nullableStringAdapter.toJson(writer, value.season)
        writer.name("number")
        nullableStringAdapter.toJson(writer, value.number)
        writer.name("timestamps")
        nullableListOfAnimeSkipTimestampAdapter.toJson(writer, value.timestamps)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnimeSkipEpisode)"
}
