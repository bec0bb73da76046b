/*
 * Converts TraktReorderListsRequestDto to and from a JSON object whose only key is rank, and
 * passes the array to a Moshi List<Long> adapter. Unknown keys are skipped, and either a missing
 * rank or a null rank throws.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TraktReorderListsRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktReorderListsRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rank")

  /**
   * The adapter is built from the parameterized type List<Long>, so the array elements are decoded
   * as boxed Long values.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::
      class.java, Long::class.javaObjectType), emptySet(), "rank")

  override fun toString(): String = "GeneratedJsonAdapter(${"TraktReorderListsRequestDto"})"

  override fun fromJson(reader: JsonReader): TraktReorderListsRequestDto {
    var rank: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          rank = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank",
              reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // rank has no default value, so the plain constructor is always used and an absent key throws
    // missingProperty.
    return TraktReorderListsRequestDto(
      rank = rank ?: throw Util.missingProperty("rank", "rank", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: TraktReorderListsRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rank")
    listOfLongAdapter.toJson(writer, value_.rank)
    writer.endObject()
  }
}
