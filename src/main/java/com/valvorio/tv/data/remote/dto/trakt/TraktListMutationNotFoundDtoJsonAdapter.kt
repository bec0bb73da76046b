/*
 * Converts TraktListMutationNotFoundDto to and from a JSON object with five optional arrays under
 * the keys movies, shows, seasons, episodes and people. Each key has its own list adapter, which
 * Moshi builds from a parameterized List type at construction. fromJson collects the lists and
 * tracks the keys it sees in a bit mask. When every key was seen, it uses the plain constructor.
 * Otherwise it uses a cached reflective constructor that leaves the absent lists at their null
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TraktListMutationNotFoundDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TraktListMutationNotFoundDto>() {
  /**
   * The index of each name is the branch number used in fromJson, and it maps to the same bit in
   * the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows", "seasons",
      "episodes", "people")

  /**
   * Each adapter is requested for List<T>, and a JSON null yields a null list.
   */
  private val nullableListOfTraktMovieDtoAdapter: JsonAdapter<List<TraktMovieDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktMovieDto::class.java),
      emptySet(), "movies")

  private val nullableListOfTraktShowDtoAdapter: JsonAdapter<List<TraktShowDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktShowDto::class.java),
      emptySet(), "shows")

  private val nullableListOfTraktListSeasonDtoAdapter:
      JsonAdapter<List<TraktListSeasonDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktListSeasonDto::class.java),
      emptySet(), "seasons")

  private val nullableListOfTraktEpisodeDtoAdapter:
      JsonAdapter<List<TraktEpisodeDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktEpisodeDto::class.java),
      emptySet(), "episodes")

  private val nullableListOfTraktListPersonDtoAdapter:
      JsonAdapter<List<TraktListPersonDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TraktListPersonDto::class.java),
      emptySet(), "people")

  /**
   * The constructor is resolved on the first read that lacks some key, then cached. The volatile
   * field publishes it across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TraktListMutationNotFoundDto>? = null

  /**
   * The capacity of 50 matches the length of the text built.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("TraktListMutationNotFoundDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): TraktListMutationNotFoundDto {
    var movies: List<TraktMovieDto>? = null
    var shows: List<TraktShowDto>? = null
    var seasons: List<TraktListSeasonDto>? = null
    var episodes: List<TraktEpisodeDto>? = null
    var people: List<TraktListPersonDto>? = null
    // The mask starts with every bit set, and bits 0 to 4 are cleared for movies through people.
    // For example, a body holding only episodes ends with the mask at 0xfffffff7.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movies = nullableListOfTraktMovieDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          shows = nullableListOfTraktShowDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          seasons = nullableListOfTraktListSeasonDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          episodes = nullableListOfTraktEpisodeDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          people = nullableListOfTraktListPersonDtoAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // An unrecognized key is skipped together with its value. A duplicate known key replaces
          // the earlier list.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask reaches 0xffffffe0 only when all five keys were read, even as explicit nulls.
    if (mask == 0xffffffe0.toInt()) {
      return TraktListMutationNotFoundDto(
        movies = movies,
        shows = shows,
        seasons = seasons,
        episodes = episodes,
        people = people,
      )
    } else {
      // Any low bit still set in the mask makes the constructor use that parameter's default,
      // which is null for every list. The final argument, null, occupies the marker slot.
      val localConstructor: Constructor<TraktListMutationNotFoundDto> = this.constructorRef ?:
          TraktListMutationNotFoundDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          movies,
          shows,
          seasons,
          episodes,
          people,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TraktListMutationNotFoundDto?) {
    // A null input throws instead of writing null, which is why callers wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // A null list is handed to the writer, and its serializeNulls setting decides whether the key
    // appears.
    writer.name("movies")
    nullableListOfTraktMovieDtoAdapter.toJson(writer, value_.movies)
    writer.name("shows")
    nullableListOfTraktShowDtoAdapter.toJson(writer, value_.shows)
    writer.name("seasons")
    nullableListOfTraktListSeasonDtoAdapter.toJson(writer, value_.seasons)
    writer.name("episodes")
    nullableListOfTraktEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.name("people")
    nullableListOfTraktListPersonDtoAdapter.toJson(writer, value_.people)
    writer.endObject()
  }
}
