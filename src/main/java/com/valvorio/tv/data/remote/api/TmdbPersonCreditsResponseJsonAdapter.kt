/*
 * Reads a JSON object with optional "cast" and "crew" arrays into a TmdbPersonCreditsResponse, and
 * writes one back out. The constructor asks Moshi once for the two list adapters, and fromJson and
 * toJson pass each array to them. While reading, a bit mask records which of the two keys
 * appeared. That mask then decides whether the plain constructor or a cached reflective
 * constructor, which fills in defaults, builds the result.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbPersonCreditsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbPersonCreditsResponse>() {
  /**
   * Each index here matches a when branch in fromJson: 0 is cast and 1 is crew.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cast", "crew")

  private val nullableListOfTmdbPersonCreditCastAdapter:
      JsonAdapter<List<TmdbPersonCreditCast>?>

  private val nullableListOfTmdbPersonCreditCrewAdapter:
      JsonAdapter<List<TmdbPersonCreditCrew>?>

  /**
   * This is looked up on the first read that lacks a key, then reused; a thread that still sees
   * null looks it up itself and stores the result.
   */
  @Volatile
  private var constructorRef: Constructor<TmdbPersonCreditsResponse>? = null

  init {
    val tmdbPersonCreditCastType = Types.newParameterizedType(List::class.java,
        TmdbPersonCreditCast::class.java)
    val emptySet = emptySet<Annotation>()
    nullableListOfTmdbPersonCreditCastAdapter = moshi.adapter(tmdbPersonCreditCastType, emptySet,
        "cast")
    val tmdbPersonCreditCrewType = Types.newParameterizedType(List::class.java,
        TmdbPersonCreditCrew::class.java)
    nullableListOfTmdbPersonCreditCrewAdapter = moshi.adapter(tmdbPersonCreditCrewType, emptySet,
        "crew")
  }

  override fun fromJson(reader: JsonReader): TmdbPersonCreditsResponse {
    var cast: List<TmdbPersonCreditCast>? = null
    var crew: List<TmdbPersonCreditCrew>? = null
    // A cleared bit marks a property that was present; the others take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // When selectName finds no match it returns -1 without consuming the key, so both the
          // name and its value must be skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cast = nullableListOfTmdbPersonCreditCastAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          crew = nullableListOfTmdbPersonCreditCrewAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, which means both keys were seen. For example,
    // {"cast":[]} leaves mask0 at -2, so the else branch runs.
    return if (mask0 == -4) {
      TmdbPersonCreditsResponse(
        cast = cast,
        crew = crew
      )
    } else {
      val localConstructor: Constructor<TmdbPersonCreditsResponse> =
          this.constructorRef ?:
              TmdbPersonCreditsResponse::class.java.getDeclaredConstructor(
                  List::class.java, List::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The Kotlin default-arguments constructor uses the class's own default for each property
      // whose bit in mask0 is still set; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          cast,
          crew,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbPersonCreditsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cast")
    nullableListOfTmdbPersonCreditCastAdapter.toJson(writer, value_.cast)
    writer.name("crew")
    nullableListOfTmdbPersonCreditCrewAdapter.toJson(writer, value_.crew)
    writer.endObject()
  }

  /**
   * The capacity 47 is the exact length of the label built here.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TmdbPersonCreditsResponse").append(')') }
}
