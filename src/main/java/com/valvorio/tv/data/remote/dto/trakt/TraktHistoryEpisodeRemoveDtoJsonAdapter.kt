/*
 * Converts between TraktHistoryEpisodeRemoveDto and a JSON object whose only key is the required
 * integer number. It skips unknown keys. It needs no defaults constructor: a JSON null or a
 * missing number throws an exception instead of producing an object. toJson always writes the
 * number key.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktHistoryEpisodeRemoveDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktHistoryEpisodeRemoveDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("number")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "number")

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("TraktHistoryEpisodeRemoveDto").append(')')
        }

    override fun fromJson(reader: JsonReader): TraktHistoryEpisodeRemoveDto {
        // This local is nullable so the code can tell after the loop that the key never appeared.
        var number: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    number = intAdapter.fromJson(reader)
                    // A JSON null fails here, with an error naming both the property and its JSON
                    // key.
                    if (number == null) {
                        throw Util.unexpectedNull("number", "number", reader)
                    }
                }
            }
        }
        reader.endObject()

        // Reaching this point with null means the key was absent from the object.
        if (number == null) {
            throw Util.missingProperty("number", "number", reader)
        }

        return TraktHistoryEpisodeRemoveDto(number = number)
    }

    override fun toJson(writer: JsonWriter, value_: TraktHistoryEpisodeRemoveDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
