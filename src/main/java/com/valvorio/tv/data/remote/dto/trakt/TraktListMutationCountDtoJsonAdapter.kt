/*
 * Converts TraktListMutationCountDto to and from a JSON object holding five optional integer
 * counts under the keys movies, shows, seasons, episodes and people. fromJson reads the keys in
 * any order into local variables and clears one bit of a mask for each key it sees. When all five
 * keys appeared, it calls the normal constructor. Otherwise it calls a cached reflective
 * constructor that fills the missing values from their declared defaults. toJson always writes the
 * five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TraktListMutationCountDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TraktListMutationCountDto>() {
  /**
   * The position of each name here is the number selectName returns, and the when branches in
   * fromJson depend on it, so any reordering must be made in both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movies", "shows", "seasons",
      "episodes", "people")

  /**
   * The boxed Integer type lets a JSON null read as null instead of failing, and this one adapter
   * serves all five fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "movies")

  /**
   * The constructor is looked up on first use and then cached. The volatile field makes it visible
   * to other threads, and two threads racing may each look it up and store an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TraktListMutationCountDto>? = null

  /**
   * The capacity of 47 is exactly the length of the resulting text.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TraktListMutationCountDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): TraktListMutationCountDto {
    var movies: Int? = null
    var shows: Int? = null
    var seasons: Int? = null
    var episodes: Int? = null
    var people: Int? = null
    // The mask starts with all bits set, and bits 0 to 4 are cleared as movies through people are
    // seen. For example, if only movies and shows are present, the mask ends at 0xfffffffc.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movies = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          shows = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          seasons = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          episodes = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          people = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // An unknown key is skipped together with its value. A repeated known key overwrites the
          // earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this only when the low five bits are all cleared. That means every key was
    // present, even if its value was null, so no defaults are needed.
    if (mask == 0xffffffe0.toInt()) {
      return TraktListMutationCountDto(
        movies = movies,
        shows = shows,
        seasons = seasons,
        episodes = episodes,
        people = people,
      )
    } else {
      // Bits still set in the mask tell this constructor which parameters take their defaults, and
      // the trailing null fills the marker argument.
      val localConstructor: Constructor<TraktListMutationCountDto> = this.constructorRef ?:
          TraktListMutationCountDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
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

  public override fun toJson(writer: JsonWriter, value_: TraktListMutationCountDto?) {
    // A null DTO is rejected here and not written as a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null counts are still passed to the writer, and its serializeNulls setting decides whether
    // they appear.
    writer.name("movies")
    nullableIntAdapter.toJson(writer, value_.movies)
    writer.name("shows")
    nullableIntAdapter.toJson(writer, value_.shows)
    writer.name("seasons")
    nullableIntAdapter.toJson(writer, value_.seasons)
    writer.name("episodes")
    nullableIntAdapter.toJson(writer, value_.episodes)
    writer.name("people")
    nullableIntAdapter.toJson(writer, value_.people)
    writer.endObject()
  }
}
