/*
 * Reads and writes AnimeSkipTimestamp as a JSON object with required keys at and type. Each value
 * goes through its own Moshi adapter, fetched at construction, and unknown keys are skipped.
 * Neither property has a default, so reading always ends in a direct constructor call. That call
 * fails if either key is missing or null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayInDataClass", "ClassNameDecapitalized",
    "RedundantExplicitType", "LocalVariableName", "RedundantSemicolon",
    "RedundantVisibilityModifier")
class AnimeSkipTimestampJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimeSkipTimestamp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("at", "type")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "at")

  private val animeSkipTimestampTypeAdapter: JsonAdapter<AnimeSkipTimestampType> =
      moshi.adapter<AnimeSkipTimestampType>(AnimeSkipTimestampType::class.java, emptySet(), "type")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "AnimeSkipTimestamp" +
      ")"

  override fun fromJson(reader: JsonReader): AnimeSkipTimestamp {
    var at: Double? = null
    var type: AnimeSkipTimestampType? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for at fails here rather than being treated as absent.
          at = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("at", "at", reader)

        }
        1 -> {
          type = animeSkipTimestampTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run after the whole object is consumed; with both keys missing, the at exception
    // fires first because it is evaluated before type.
    return AnimeSkipTimestamp(
        at = at ?: throw Util.missingProperty("at", "at", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: AnimeSkipTimestamp?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the fixed order at then type, whatever order they were read in.
    writer.beginObject()
    writer.name("at")
    doubleAdapter.toJson(writer, `value`.at)
    writer.name("type")
    animeSkipTimestampTypeAdapter.toJson(writer, `value`.type)
    writer.endObject()
  }
}
