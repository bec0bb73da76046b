/*
 * Converts TraktDeviceCodeResponseDto to and from JSON. fromJson walks the keys once and sends
 * each key by its index in options to the String or Int adapter. It keeps the values in nullable
 * locals and checks them only after the object closes. A JSON null is rejected as soon as it is
 * read. A missing key is rejected when the DTO is built, and an unknown key is skipped. toJson
 * writes all five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktDeviceCodeResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktDeviceCodeResponseDto>() {

    /**
     * The index of each name in this list is what selectName returns. The when branches in
     * fromJson depend on it (0 = device_code … 4 = interval), so reordering this list means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device_code",
        "user_code",
        "verification_url",
        "expires_in",
        "interval"
    )

    /**
     * One String adapter serves device_code, user_code and verification_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceCode")
    /**
     * Shared by expires_in and interval, and looked up for the primitive int type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "expiresIn")

    override fun fromJson(reader: JsonReader): TraktDeviceCodeResponseDto {
        var deviceCode: String? = null
        var userCode: String? = null
        var verificationUrl: String? = null
        // A null local means the key has not been seen yet. If a key is repeated, the later value
        // overwrites the earlier one.
        var expiresIn: Int? = null
        var interval: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceCode", "device_code", reader)
                1 -> userCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userCode", "user_code", reader)
                2 -> verificationUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("verificationUrl", "verification_url", reader)
                3 -> expiresIn = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expiresIn", "expires_in", reader)
                4 -> interval = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("interval", "interval", reader)
                -1 -> {
                    // Skipping the name and then the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are checked in constructor order. For example,
        // {"device_code":"a","user_code":"b"} fails at verification_url, the first absent
        // property.
        return TraktDeviceCodeResponseDto(
            deviceCode = deviceCode ?: throw Util.missingProperty("deviceCode", "device_code", reader),
            userCode = userCode ?: throw Util.missingProperty("userCode", "user_code", reader),
            verificationUrl = verificationUrl ?: throw Util.missingProperty("verificationUrl", "verification_url", reader),
            expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
            interval = interval ?: throw Util.missingProperty("interval", "interval", reader)
        )
    }

    /**
     * Only a non-null DTO can be written, and every key is always emitted.
     */
    override fun toJson(writer: JsonWriter, value: TraktDeviceCodeResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_code")
        stringAdapter.toJson(writer, value.deviceCode)
        writer.name("user_code")
        stringAdapter.toJson(writer, value.userCode)
        writer.name("verification_url")
        stringAdapter.toJson(writer, value.verificationUrl)
        writer.name("expires_in")
        intAdapter.toJson(writer, value.expiresIn)
        writer.name("interval")
        intAdapter.toJson(writer, value.interval)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktDeviceCodeResponseDto)"
}
