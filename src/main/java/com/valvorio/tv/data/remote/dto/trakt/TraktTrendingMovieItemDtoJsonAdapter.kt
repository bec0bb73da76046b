/*
 * Converts a trending movie JSON object to and from TraktTrendingMovieItemDto through Moshi. Both
 * keys are optional. fromJson records which keys appeared in a bitmask and calls the plain
 * constructor only when both did. Otherwise a reflected defaults constructor, cached in
 * constructorRef, fills in the missing values.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktTrendingMovieItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktTrendingMovieItemDto>() {
    /**
     * Index 0 is watchers and index 1 is movie, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("watchers", "movie")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "watchers")

    private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> =
        moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TraktTrendingMovieItemDto").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<TraktTrendingMovieItemDto>? = null

    override fun fromJson(reader: JsonReader): TraktTrendingMovieItemDto {
        var watchers: Int? = null
        var movie: TraktMovieDto? = null
        // Bit 0 stands for watchers and bit 1 for movie, and a bit left set makes the defaults
        // constructor use the declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              watchers = nullableIntAdapter.fromJson(reader)
              // The bit is cleared even for JSON null, so an explicit null counts as present.
              mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
              movie = nullableTraktMovieDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Seeing both keys clears bits 0 and 1, so -1 becomes 0xfffffffc. With only movie present
        // the mask is 0xfffffffd: bit 0 stays set and watchers takes its default of null.
        if (mask0 == 0xfffffffc.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return TraktTrendingMovieItemDto(
              watchers = watchers,
              movie = movie
          )
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructorRef = this.constructorRef ?:
              TraktTrendingMovieItemDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              TraktMovieDto::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The mask goes in the Int slot, and null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
          return localConstructorRef.newInstance(
              watchers,
              movie,
              mask0,
              null
          )
        }
    }

    override fun toJson(writer: JsonWriter, `value_`: TraktTrendingMovieItemDto?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("watchers")
        nullableIntAdapter.toJson(writer, `value_`.watchers)
        writer.name("movie")
        nullableTraktMovieDtoAdapter.toJson(writer, `value_`.movie)
        writer.endObject()
    }
}
