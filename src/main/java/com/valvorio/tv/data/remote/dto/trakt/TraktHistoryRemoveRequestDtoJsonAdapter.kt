/*
 * Converts TraktHistoryRemoveRequestDto to and from a JSON object with the keys movies, shows and
 * episodes, each handled by a list adapter built from the Moshi instance. fromJson records which
 * keys arrived in a bit mask and uses it to choose either the direct constructor or a cached
 * reflective one that applies defaults. toJson emits the three keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktHistoryRemoveRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktHistoryRemoveRequestDto>() {
  /**
   * selectName returns 0, 1 or 2 in this order, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows", "episodes")

  private val nullableListOfTraktMovieDtoAdapter: JsonAdapter<List<TraktMovieDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktMovieDto::class.java),
      emptySet(), "movies")

  /**
   * Here the shows list uses TraktHistoryShowRemoveDto elements, while the not-found adapter reads
   * shows as TraktShowDto.
   */
  private val nullableListOfTraktHistoryShowRemoveDtoAdapter:
      JsonAdapter<List<TraktHistoryShowRemoveDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TraktHistoryShowRemoveDto::class.java), emptySet(), "shows")

  private val nullableListOfTraktEpisodeDtoAdapter: JsonAdapter<List<TraktEpisodeDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktEpisodeDto::class.java),
      emptySet(), "episodes")

  @Volatile
  private var constructorRef: Constructor<TraktHistoryRemoveRequestDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("TraktHistoryRemoveRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): TraktHistoryRemoveRequestDto {
    var movies: List<TraktMovieDto>? = null
    var shows: List<TraktHistoryShowRemoveDto>? = null
    var episodes: List<TraktEpisodeDto>? = null
    // All bits start set; reading a key clears its bit whether the value is a list or JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movies = nullableListOfTraktMovieDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          shows = nullableListOfTraktHistoryShowRemoveDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          episodes = nullableListOfTraktEpisodeDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has only the low three bits clear, so it matches only when all three keys were
    // read. Example: a body holding only episodes leaves mask0 at 0xfffffffb, with bits 0 and 1
    // still set, so movies and shows take their defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TraktHistoryRemoveRequestDto(
        movies = movies,
        shows = shows,
        episodes = episodes
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TraktHistoryRemoveRequestDto> = this.constructorRef ?:
          TraktHistoryRemoveRequestDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          movies,
          shows,
          episodes,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktHistoryRemoveRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null lists are still passed to the writer, which keeps or drops them according to its
    // serializeNulls setting.
    writer.name("movies")
    nullableListOfTraktMovieDtoAdapter.toJson(writer, value_.movies)
    writer.name("shows")
    nullableListOfTraktHistoryShowRemoveDtoAdapter.toJson(writer, value_.shows)
    writer.name("episodes")
    nullableListOfTraktEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.endObject()
  }
}
