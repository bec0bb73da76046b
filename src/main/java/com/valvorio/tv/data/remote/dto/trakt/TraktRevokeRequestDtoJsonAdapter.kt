/*
 * Converts TraktRevokeRequestDto to and from a JSON object whose token, client_id and
 * client_secret keys are all required non-null strings. Reading stores each matched value in a
 * local and builds the DTO only after the closing brace. Writing emits the three keys in a fixed
 * order through one shared string adapter.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TraktRevokeRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktRevokeRequestDto>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson use those
   * positions, so reordering the names means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "client_id",
      "client_secret")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Capacity 43 is the exact text length: 21 for the prefix, 21 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TraktRevokeRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): TraktRevokeRequestDto {
    var token: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is rejected here, while an absent key is only caught after the loop. A
        // repeated key overwrites the earlier value.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
            "client_id", reader)
        2 -> clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret",
            "client_secret", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TraktRevokeRequestDto(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
        clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: TraktRevokeRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("client_id")
    stringAdapter.toJson(writer, value.clientId)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value.clientSecret)
    writer.endObject()
  }
}
