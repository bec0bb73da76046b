/*
 * Converts AnimeSkipResponse to and from a JSON object whose only known key is data, and ignores
 * any other keys when reading. The data value may be an object or JSON null, and both are
 * accepted. An absent key leaves the field at its default via a reflectively found constructor.
 * Writing always emits data, as null when the field is null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "ClassNameDecapitalized",
    "RedundantExplicitType", "LocalVariableName", "RedundantSemicolon",
    "RedundantVisibilityModifier")
class AnimeSkipResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimeSkipResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAnimeSkipDataAdapter: JsonAdapter<AnimeSkipData?> =
      moshi.adapter<AnimeSkipData?>(AnimeSkipData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<AnimeSkipResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "AnimeSkipResponse" +
      ")"

  override fun fromJson(reader: JsonReader): AnimeSkipResponse {
    var data_: AnimeSkipData? = null
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data_ = nullableAnimeSkipDataAdapter.fromJson(reader)

          // Bit 0 tracks the data parameter and is cleared whenever the key appears, even with a
          // null value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the key was present, the plain constructor runs. When it was absent, the mask stays -1,
    // so the cached constructor receives null with bit 0 set and applies the declared default.
    if (mask0 == 0xfffffffe.toInt()) {
      return AnimeSkipResponse(
        data = data_
      )
    } else {
      val localConstructor: Constructor<AnimeSkipResponse> = this.constructorRef ?:
          AnimeSkipResponse::class.java.getDeclaredConstructor(AnimeSkipData::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
        data_,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: AnimeSkipResponse?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("data")
    nullableAnimeSkipDataAdapter.toJson(writer, `value`.data)
    writer.endObject()
  }
}
