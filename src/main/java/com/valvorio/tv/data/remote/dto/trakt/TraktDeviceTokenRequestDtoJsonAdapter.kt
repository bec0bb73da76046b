/*
 * Converts TraktDeviceTokenRequestDto to and from a JSON object with the keys code, client_id and
 * client_secret. All three strings are decoded by one String adapter. Unknown keys are skipped.
 * The DTO is built only after the object closes, so any absent or null key aborts decoding.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktDeviceTokenRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktDeviceTokenRequestDto>() {

    /**
     * selectName returns 0, 1 or 2 in this order, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "client_id", "client_secret")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): TraktDeviceTokenRequestDto {
        var code: String? = null
        var clientId: String? = null
        var clientSecret: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails right away, before the rest of the object is read.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId", "client_id", reader)
                2 -> clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret", "client_secret", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For {"code":"x","client_id":"y"}, the loop ends with clientSecret still null, so
        // construction throws and names client_secret.
        return TraktDeviceTokenRequestDto(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
            clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader)
        )
    }

    /**
     * Writes all three keys in declaration order. Nothing is optional on output, so clientSecret
     * is always included.
     */
    override fun toJson(writer: JsonWriter, value: TraktDeviceTokenRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("client_id")
        stringAdapter.toJson(writer, value.clientId)
        writer.name("client_secret")
        stringAdapter.toJson(writer, value.clientSecret)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktDeviceTokenRequestDto)"
}
