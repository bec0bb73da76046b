/*
 * Converts between JSON objects with the keys movies, shows, seasons, episodes and ids and
 * TraktHistoryRemoveNotFoundDto. fromJson routes each key through the options table to one of five
 * list adapters taken from the Moshi instance at construction. It records which keys appeared in a
 * bit mask, then uses that mask to choose between the plain constructor and a cached reflective
 * one that fills in defaults. toJson writes all five keys in a fixed order through the same
 * adapters.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktHistoryRemoveNotFoundDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktHistoryRemoveNotFoundDto>() {
  /**
   * The order of these names sets the indexes that selectName returns, from 0 for "movies" to 4
   * for "ids", and the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movies",
      "shows",
      "seasons",
      "episodes",
      "ids")

  private val nullableListOfTraktMovieDtoAdapter: JsonAdapter<List<TraktMovieDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktMovieDto::class.java),
      emptySet(), "movies")

  private val nullableListOfTraktShowDtoAdapter: JsonAdapter<List<TraktShowDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktShowDto::class.java),
      emptySet(), "shows")

  /**
   * Seasons stay as untyped maps, so each value comes back in whatever shape Moshi's built-in
   * adapter for Any produces.
   */
  private val nullableListOfMapOfStringNullableAnyAdapter: JsonAdapter<List<Map<String,
      Any?>>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)),
      emptySet(), "seasons")

  private val nullableListOfTraktEpisodeDtoAdapter: JsonAdapter<List<TraktEpisodeDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktEpisodeDto::class.java),
      emptySet(), "episodes")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "ids")

  /**
   * Filled after the first reflective lookup; if two threads race, each finds the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TraktHistoryRemoveNotFoundDto>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("TraktHistoryRemoveNotFoundDto").append(')') }

  override fun fromJson(reader: JsonReader): TraktHistoryRemoveNotFoundDto {
    var movies: List<TraktMovieDto>? = null
    var shows: List<TraktShowDto>? = null
    var seasons: List<Map<String, Any?>>? = null
    var episodes: List<TraktEpisodeDto>? = null
    var ids: List<Long>? = null
    // Starts with every bit set; each recognised key clears its own bit, even when its value is
    // JSON null or the key repeats, in which case the later value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movies = nullableListOfTraktMovieDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          shows = nullableListOfTraktShowDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          seasons = nullableListOfMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          episodes = nullableListOfTraktEpisodeDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          ids = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has only the low five bits clear, so it matches only when all five keys appeared.
    // Example: input with just movies and ids leaves mask0 at 0xffffffee, so bits 1 to 3 stay set
    // and the defaults constructor supplies shows, seasons and episodes.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TraktHistoryRemoveNotFoundDto(
        movies = movies,
        shows = shows,
        seasons = seasons,
        episodes = episodes,
        ids = ids
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TraktHistoryRemoveNotFoundDto> = this.constructorRef ?:
          TraktHistoryRemoveNotFoundDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Set bits in the mask tell this constructor which arguments to replace with their declared
      // defaults; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          movies,
          shows,
          seasons,
          episodes,
          ids,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktHistoryRemoveNotFoundDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its list is null; whether that null reaches the output
    // depends on the writer's serializeNulls setting.
    writer.name("movies")
    nullableListOfTraktMovieDtoAdapter.toJson(writer, value_.movies)
    writer.name("shows")
    nullableListOfTraktShowDtoAdapter.toJson(writer, value_.shows)
    writer.name("seasons")
    nullableListOfMapOfStringNullableAnyAdapter.toJson(writer, value_.seasons)
    writer.name("episodes")
    nullableListOfTraktEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.name("ids")
    nullableListOfLongAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
