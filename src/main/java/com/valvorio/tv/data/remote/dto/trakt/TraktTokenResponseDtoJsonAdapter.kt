/*
 * Converts the token JSON object, with snake_case keys, to and from TraktTokenResponseDto through
 * Moshi. fromJson reads each key against a fixed option list and hands its value to a type adapter
 * taken from Moshi at construction. Five fields are required and non-null, and only scope may be
 * absent or null. Whether scope appeared decides between the plain constructor and a reflected
 * defaults constructor cached in constructorRef.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktTokenResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktTokenResponseDto>() {
    /**
     * The position of each key sets the index selectName returns, from 0 for access_token up to 5
     * for created_at.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token",
        "token_type",
        "expires_in",
        "refresh_token",
        "scope",
        "created_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "expiresIn")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "scope")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "createdAt")

    /**
     * 43 is the exact length of the text built: 21 + 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TraktTokenResponseDto").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<TraktTokenResponseDto>? = null

    override fun fromJson(reader: JsonReader): TraktTokenResponseDto {
        var accessToken: String? = null
        var tokenType: String? = null
        var expiresIn: Int? = null
        var refreshToken: String? = null
        var scope: String? = null
        var createdAt: Long? = null
        // All bits start set, and a set bit makes the defaults constructor use the declared
        // default for that parameter position.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            // An explicit JSON null for a required key fails here with unexpectedNull, while a key
            // that never appears fails only after endObject, through missingProperty.
            0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
                "access_token", reader)
            1 -> tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
                "token_type", reader)
            2 -> expiresIn = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
                "expires_in", reader)
            3 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
                "refresh_token", reader)
            4 -> {
              scope = nullableStringAdapter.fromJson(reader)
              // This clears bit 4, the position of scope as the fifth parameter. It does so even
              // when the value is JSON null, so an explicit null is kept rather than replaced by
              // the default.
              mask0 = mask0 and 0xffffffef.toInt()
            }
            5 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                "created_at", reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // Unknown keys are discarded, both name and value, so the reader stays positioned on
              // the next key.
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // This is true only if scope appeared: -1 with 0x10 cleared is 0xffffffef. When scope is
        // absent the mask stays -1, and the else branch lets its default apply.
        if (mask0 == 0xffffffef.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return TraktTokenResponseDto(
              accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
              tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
              expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
              refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
                  reader),
              scope = scope,
              createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader)
          )
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructorRef = this.constructorRef ?:
              TraktTokenResponseDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The arguments follow the synthetic signature: the six properties, then the mask, then
          // null in the DEFAULT_CONSTRUCTOR_MARKER slot.
          return localConstructorRef.newInstance(
              accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
              tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
              expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
              refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
              scope,
              createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
              mask0,
              null
          )
        }
    }

    override fun toJson(writer: JsonWriter, `value_`: TraktTokenResponseDto?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in option order through the same adapters that fromJson uses.
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, `value_`.accessToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, `value_`.tokenType)
        writer.name("expires_in")
        intAdapter.toJson(writer, `value_`.expiresIn)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, `value_`.refreshToken)
        writer.name("scope")
        nullableStringAdapter.toJson(writer, `value_`.scope)
        writer.name("created_at")
        longAdapter.toJson(writer, `value_`.createdAt)
        writer.endObject()
    }
}
