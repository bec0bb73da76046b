/*
 * Reads and writes AnimeSkipShow as a JSON object with a single required string id. Unknown keys
 * are skipped. A null id throws unexpectedNull, and a missing one throws missingProperty after the
 * object ends. No defaulted parameter is tracked, so construction is always direct and no mask or
 * constructor cache is kept.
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
class AnimeSkipShowJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimeSkipShow>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "AnimeSkipShow" +
      ")"

  override fun fromJson(reader: JsonReader): AnimeSkipShow {
    var id: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The missing-id check runs only after endObject, so id may appear anywhere in the object, and
    // a repeated id keeps its last value.
    reader.endObject()
    return AnimeSkipShow(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: AnimeSkipShow?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.endObject()
  }
}
