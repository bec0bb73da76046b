/*
 * Converts TraktRefreshTokenRequestDto to and from a JSON object with five string fields, and
 * reads and writes all of them through one shared String adapter. fromJson reads the fields in any
 * order, skips unknown names and rejects explicit nulls. It then builds the object directly when
 * grant_type was present, or through a reflective constructor that leaves grantType at its default
 * when it was absent. toJson writes the five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TraktRefreshTokenRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktRefreshTokenRequestDto>() {
  /**
   * selectName returns the index of a name in this list, so the when branches 0 to 4 depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("refresh_token", "client_id",
      "client_secret", "redirect_uri", "grant_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refreshToken")

  /**
   * The reflective constructor is looked up on first use and then cached. Two threads may both
   * look it up, and either stored result is the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TraktRefreshTokenRequestDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TraktRefreshTokenRequestDto"})"

  override fun fromJson(reader: JsonReader): TraktRefreshTokenRequestDto {
    var refreshToken: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    var redirectUri: String? = null
    var grantType: String? = null
    // Every bit starts set. Only bit 4, for grantType, is ever cleared, and it is cleared only
    // when grant_type was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName gives -1 for a name not in options, so the name and its whole value are
          // consumed to keep the reader in step.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "refreshToken", "refresh_token", reader)
        }
        1 -> {
          clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "clientId", "client_id", reader)
        }
        2 -> {
          clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "clientSecret", "client_secret", reader)
        }
        3 -> {
          redirectUri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "redirectUri", "redirect_uri", reader)
        }
        4 -> {
          grantType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grantType",
              "grant_type", reader)
          mask0 = mask0 and 0b1111_1111_1111_1111_1111_1111_1110_1111.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // This is equal only when bit 4 was cleared: -1 with bit 4 cleared is 0xFFFFFFEF. A body with
    // grant_type therefore takes the direct call, and the cast below cannot fail because a null
    // was already rejected on read.
    if (mask0 == 0b1111_1111_1111_1111_1111_1111_1110_1111.toInt()) {
      return TraktRefreshTokenRequestDto(
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
            reader),
        clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
        clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret",
            reader),
        redirectUri = redirectUri ?: throw Util.missingProperty("redirectUri", "redirect_uri",
            reader),
        grantType = grantType as String,
      )
    } else {
      // Without grant_type the mask stays -1. The constructor with a trailing Int mask and marker,
      // which Kotlin provides for default parameter values, then fills grantType from its default
      // because its bit is set. The other four fields are still required.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TraktRefreshTokenRequestDto> =
          this.constructorRef ?:
              TraktRefreshTokenRequestDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
          clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
          clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader),
          redirectUri ?: throw Util.missingProperty("redirectUri", "redirect_uri", reader),
          grantType,
          mask0,
          null
      )
    }
  }

  /**
   * Every field is written, grant_type included, so the JSON this produces always carries an
   * explicit grant type.
   */
  override fun toJson(writer: JsonWriter, value_: TraktRefreshTokenRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.clientId)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value_.clientSecret)
    writer.name("redirect_uri")
    stringAdapter.toJson(writer, value_.redirectUri)
    writer.name("grant_type")
    stringAdapter.toJson(writer, value_.grantType)
    writer.endObject()
  }
}
