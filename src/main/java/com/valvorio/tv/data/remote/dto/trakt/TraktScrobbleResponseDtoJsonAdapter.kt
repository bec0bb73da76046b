/*
 * Reads and writes TraktScrobbleResponseDto as a JSON object. The only key it keeps is the
 * optional action string, and every other key is skipped.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TraktScrobbleResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktScrobbleResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "action")

  /**
   * Capacity 46 matches the built text: 21 + 24 + 1 characters.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TraktScrobbleResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): TraktScrobbleResponseDto {
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing action and an explicit null both leave action null, so {} and {"action":null}
        // both parse without error.
        0 -> action = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TraktScrobbleResponseDto(
        action = action
    )
  }

  public override fun toJson(writer: JsonWriter, value: TraktScrobbleResponseDto?) {
    // A null DTO is refused instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.endObject()
  }
}
