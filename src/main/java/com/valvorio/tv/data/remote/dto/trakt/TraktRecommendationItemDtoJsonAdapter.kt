/*
 * Converts TraktRecommendationItemDto to and from a JSON object through Moshi, using nested
 * adapters for the movie and show fields. fromJson tracks in a bit mask which of the two keys
 * appeared and uses the primary constructor only when both did. Otherwise it passes the mask to
 * the default-arguments constructor, which is found by reflection and cached after its first
 * lookup. toJson always writes both keys.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TraktRecommendationItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktRecommendationItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("movie", "show")

  private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> =
      moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")

  private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
      moshi.adapter(TraktShowDto::class.java, emptySet(), "show")

  @Volatile
  private var constructorRef: Constructor<TraktRecommendationItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TraktRecommendationItemDto"})"

  override fun fromJson(reader: JsonReader): TraktRecommendationItemDto {
    var movie: TraktMovieDto? = null
    var show: TraktShowDto? = null
    // Bit 0 tracks movie and bit 1 tracks show, and a key present with a null value still clears
    // its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movie = nullableTraktMovieDtoAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          show = nullableTraktShowDtoAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With only movie present the mask is 0xfffffffe, which fails this check, so the constructor
    // call below fills show from its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      TraktRecommendationItemDto(
        movie = movie,
        show = show
      )
    } else {
      // Fields missing from the JSON fall back to their defaults via the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TraktRecommendationItemDto::class.java.getDeclaredConstructor(TraktMovieDto::class.java,
          TraktShowDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Caching the constructor in a volatile field lets later calls skip the reflective
              // lookup, while concurrent first calls may each do the lookup, which only repeats
              // work.
              constructorRef = it
          }
      localConstructor.newInstance(
        movie,
        show,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktRecommendationItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("movie")
    nullableTraktMovieDtoAdapter.toJson(writer, value_.movie)

    writer.name("show")
    nullableTraktShowDtoAdapter.toJson(writer, value_.show)

    writer.endObject()
  }
}
