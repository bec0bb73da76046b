/*
 * Converts TraktDeviceCodeRequestDto to and from a JSON object with one key, client_id. fromJson
 * reads the whole object into a nullable local and builds the DTO only after endObject. A null
 * value or a missing key then fails with a Moshi error that names both the property and the JSON
 * key.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktDeviceCodeRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktDeviceCodeRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("client_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientId")

    override fun fromJson(reader: JsonReader): TraktDeviceCodeRequestDto {
        var clientId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 when the key is client_id and -1 for any other key.
            when (reader.selectName(options)) {
                0 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId", "client_id", reader)
                -1 -> {
                    // Both the name and its value must be skipped so that the next selectName
                    // lands on a key again. For example, {"client_id":"a","extra":[1,2]} still
                    // decodes.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return TraktDeviceCodeRequestDto(
            clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TraktDeviceCodeRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        stringAdapter.toJson(writer, value.clientId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktDeviceCodeRequestDto)"
}
